/*
 * Lists the user's cars, with a blank entry at the end for adding one, and carries out the actions
 * chosen by CarInfoHolder events that arrive on the EventBus. initPresenter requests both the car
 * list and the incompatible-car list. The presenter answers through the CarInfoContract.View
 * callbacks, which refill the adapter, hide the loading state and show toasts. Adding or deleting
 * a car, and a return from request 1002 with RESULT_OK, each trigger a fresh loadCarInfos.
 * Incompatible cars are collected into a StringBuilder that the title bar's right button shows in
 * a dialog, and the EmptyRecyclerView reports its empty and shown states through onEmpty and
 * onContentShown.
 */
package com.hd.smartCharge.ui.me.car.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import cn.alrebex.it.common.ui.adapter.BaseMultiTypeAdapter;
import cn.alrebex.it.hdtoolkits.display.DisplayUtils;
import cn.alrebex.it.hdtoolkits.network.NetworkUtils;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.widget.CommonDialogFragment;
import com.hd.smartCharge.base.widget.EmptyRecyclerView;
import com.hd.smartCharge.base.widget.GridSpacingItemDecoration;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.ui.me.car.adapter.CarInfoAdapter;
import com.hd.smartCharge.ui.me.car.contract.CarInfoContract;
import com.hd.smartCharge.ui.me.car.net.CarInfoBean;
import com.hd.smartCharge.ui.me.car.net.IncompatibleCarBean;
import com.hd.smartCharge.ui.me.car.presenter.CarInfoPresenter;
import com.hd.smartCharge.ui.me.car.selection.CarInfoHolder;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的爱车列表页
 */

@Route(path = "/charge/my_car_list")
public final class MyCarListActivity extends BaseChargeMvpActivity
        implements BaseMultiTypeAdapter.OnItemClickListener, EmptyRecyclerView.EmptyListener,
        CarInfoContract.View {

    /**
     * Maps view ids to the views found by findCachedView, and is created on the first lookup.
     */
    private HashMap viewCache;

    /**
     * Created in initViews; every load callback reads and fills it.
     */
    private CarInfoAdapter listAdapter;

    /**
     * Gains a newline, the brand, a space and the vehicle name for each incompatible car; created
     * in initPresenter and read by onHeadRightClick.
     */
    private StringBuilder incompatibleCarText;

    public static final CarInfoContract.Presenter getPresenter(MyCarListActivity activity) {
        return (CarInfoContract.Presenter) activity.presenter;
    }

    /**
     * Creates the builder before the incompatible-car request, so its callback finds one; the
     * loading state shown here is hidden by onCarInfoLoaded or onCarInfoError.
     */
    @Override
    protected void initPresenter() {
        super.initPresenter();
        this.incompatibleCarText = new StringBuilder();
        showLoading();
        ((CarInfoContract.Presenter) this.presenter).loadCarInfos();
        //不兼容车辆信息
        ((CarInfoContract.Presenter) presenter).loadIncompatibleCars();
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    public BasePresenter createPresenter() {
        return applyBackgroundColor();
    }

    protected CarInfoContract.Presenter applyBackgroundColor() {
        return new CarInfoPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1002 with RESULT_OK reloads; any other result, including a cancel,
        // leaves the list as it is.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            CarInfoContract.Presenter presenter = (CarInfoContract.Presenter) this.presenter;
            if (presenter != null) {
                presenter.loadCarInfos();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches this activity as the recycler view's empty listener once the base destroy has
        // run.
        super.onDestroy();
        EmptyRecyclerView emptyRecyclerView = (EmptyRecyclerView) findCachedView(R.id.recycler_view);
        if (emptyRecyclerView != null) {
            emptyRecyclerView.setListener(null);
        }
    }

    /**
     * Runs on the main thread, and the selected index picks the action: 1 opens the car-info
     * update route with the car turned into JSON by Gson, 2 asks for confirmation before deleting,
     * 3 resubmits the car through addCar, and any other index does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(CarInfoHolder event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        switch (event.getSelectedIndex()) {
            case 1:
                ChargeRouter.updateCarInfo(this, new Gson().toJson(event.getCarInfo()), "", true);
                break;
            case 2:
                CommonDialogFragment.Companion.newInstance()
                        .setContent(getString(R.string.car_info_delete_confirm_content))
                        .setOnButtonClickListener(new CommonDialogFragment.OnButtonClickListener() {
                            @Override
                            public void onButtonClick(int which) {
                                // Only button index 0 starts the delete; every other index does
                                // nothing here.
                                switch (which) {
                                    case 0:
                                        showLoading();
                                        // Sends the car's uuid and default flag; onCarDeleted or
                                        // onDeleteCarError hides the loading shown above.
                                        getPresenter(MyCarListActivity.this).deleteCar(event.getCarInfo().getUuid(), event.getCarInfo().isDefault());
                                        break;
                                }
                            }
                        })
                        .show(getSupportFragmentManager(), "charging_dialog");
                break;

            case 3:
                // Only a car whose isDefault() is 1 is sent, and every field, uuid and default
                // flag included, goes to addCar unchanged; onCarAdded or onAddCarError hides the
                // loading.
                if (event.getCarInfo().isDefault() == 1) {
                    showLoading();
                    ((CarInfoContract.Presenter) presenter).addCar(
                            event.getCarInfo().getVehicleUuid(),
                            event.getCarInfo().getVehicleName(),
                            event.getCarInfo().getBrandName(),
                            event.getCarInfo().getLicensePlate(),
                            event.getCarInfo().getImage(),
                            event.getCarInfo().getUuid(),
                            event.getCarInfo().isDefault(),
                            event.getCarInfo().getVin(),
                            event.getCarInfo().getEsn());
                }
                break;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_only_with_recyclerview;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The right title button stays invisible until onIncompatibleCarsLoaded receives a
        // non-empty list.
        setTitleText(R.string.car_info_my_car_list_title);

        //标题栏右侧按钮先不显示
        titleRightView.setVisibility(View.INVISIBLE);

        //设置RecyclerView
        EmptyRecyclerView recyclerView = (EmptyRecyclerView) findCachedView(R.id.recycler_view);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recycler_view");
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ((EmptyRecyclerView) findCachedView(R.id.recycler_view)).addItemDecoration(new GridSpacingItemDecoration(6, DisplayUtils.dpToPx(12.0F)));
        // The activity is the item click listener, and onItemClick acts only on the add entry.
        listAdapter = new CarInfoAdapter(this);
        listAdapter.setOnItemClickListener((BaseMultiTypeAdapter.OnItemClickListener) this);
        EmptyRecyclerView recyclerView1 = (EmptyRecyclerView) findCachedView(R.id.recycler_view);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView1, "recycler_view");
        recyclerView1.setAdapter(listAdapter);

        //设置空列表浏览监听
        EmptyRecyclerView recyclerView2 = (EmptyRecyclerView) findCachedView(R.id.recycler_view);
        if (recyclerView2 != null) {
            // After this, onEmpty and onContentShown receive the recycler view's state changes.
            recyclerView2.setListener(this);
        }

        //刷新浏览状态
        EmptyRecyclerView recyclerView3 = (EmptyRecyclerView) findCachedView(R.id.recycler_view);
        if (recyclerView3 != null) {
            // Works out the empty state right after the adapter is attached.
            recyclerView3.refreshEmptyState();
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        // Only an item whose uuid is empty opens the add-car page; a tap on a car that has a uuid
        // does nothing here.
        CarInfoBean itemData = listAdapter.getItem(position);
        //点击我没有的车，跳转到添加车辆页
        if (itemData != null && itemData.getUuid().length() == 0) {
            ChargeRouter.openUpdateCarInfo(this, true);
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        return false;
    }

    @Override
    public void onContentShown() {
        showContent();
    }

    @Override
    public void onCarInfoLoaded(List<CarInfoBean> list) {
        // Old rows are cleared before the new ones are added, so each load replaces the list: with
        // two cars the adapter ends with three items, the last one the blank add entry.
        List<CarInfoBean> listData = listAdapter.getData();
        if (listData != null) {
            listAdapter.clear();
        }
        if (list != null) {
            listAdapter.addData(list);
        } else {
            // A null list shows an error toast, yet the add entry below is still appended.
            ToastUtils.show(R.string.unknown_error);
        }
        hideLoading();
        //列表末尾添加一条空数据，作为添加车辆的入口
        listAdapter.add(new CarInfoBean());
    }

    @Override
    public void onCarInfoError(String code, String errorMsg) {
        Intrinsics.checkParameterIsNotNull(code, "code");
        Intrinsics.checkParameterIsNotNull(errorMsg, "errorMsg");
        hideLoading();
        EmptyRecyclerView recyclerView = (EmptyRecyclerView) findCachedView(R.id.recycler_view);
        if (recyclerView != null) {
            recyclerView.refreshEmptyState();
        }
        List<CarInfoBean> listData = listAdapter.getData();
        if (listData != null && listData.size() == 0) {
            // The blank entry is added only to an empty list: after a good load the list holds
            // [car, blank], size 2, so nothing is added and the entry is not doubled.
            listAdapter.add(new CarInfoBean());
        }
        ToastUtils.showFormatted(errorMsg);
    }

    @Override
    public void onAddCarError(String code, String errorMsg) {
        Intrinsics.checkParameterIsNotNull(code, "code");
        Intrinsics.checkParameterIsNotNull(errorMsg, "errorMsg");
        hideLoading();
        ToastUtils.showFormatted(errorMsg);
    }

    @Override
    public void onDeleteCarError(String code, String errorMsg) {
        Intrinsics.checkParameterIsNotNull(code, "code");
        Intrinsics.checkParameterIsNotNull(errorMsg, "errorMsg");
        hideLoading();
        ToastUtils.showFormatted(errorMsg);
    }

    @Override
    public void onCarAdded(String s) {
        hideLoading();
        // A null or empty result skips both the success toast and the reload; loading is hidden in
        // either case.
        if (s != null && s.length() > 0) {
            ToastUtils.showFormatted(getString(R.string.setting_success));
            CarInfoContract.Presenter presenter = (CarInfoContract.Presenter) this.presenter;
            if (presenter != null) {
                presenter.loadCarInfos();
            }
        }
    }

    @Override
    public void onCarDeleted(String s) {
        // An empty result skips the reload; hideLoading runs in both cases.
        if (s != null && s.length() > 0) {
            ((CarInfoContract.Presenter) presenter).loadCarInfos();
        }
        hideLoading();
    }

    @Override
    public void onEmpty() {
        // When connected, the no-info empty page is shown; offline, the network error page is
        // shown instead.
        if (NetworkUtils.isNetworkConnected()) {
            showEmpty(R.drawable.icon_no_info, getString(R.string.car_no_info));

        } else {
            showNetworkError();
        }
    }

    @Override
    public void onIncompatibleCarsLoaded(List<IncompatibleCarBean> list) {
        // A null or empty list changes nothing, so the help button stays invisible as initViews
        // left it.
        if (!(list == null || list.isEmpty())) {
            titleRightView.setVisibility(View.VISIBLE);
            setRightButton(R.string.empty_text, R.drawable.icon_help);
            for (IncompatibleCarBean bean : list) {
                StringBuilder sb = this.incompatibleCarText;
                if (sb == null) {
                    // Raised only if this callback runs before initPresenter has created the
                    // builder.
                    Intrinsics.throwUninitializedPropertyAccessException("mIncompatibleCar");
                }
                sb.append("\n");
                // A null bean makes both names appear as the text "null", because
                // StringBuilder.append writes "null" for a null String.
                sb.append(bean != null ? bean.getBrandName() : null);
                sb.append(" ");
                sb.append(bean != null ? bean.getVehicleName() : null);
            }
        }
    }

    @Override
    public void onIncompatibleCarsError(String code, String errorMsg) {
        Intrinsics.checkParameterIsNotNull(code, "code");
        // Falls back to the generic load-error string when the message is null or empty.
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.showFormatted(errorMsg);
        } else {
            ToastUtils.show(R.string.notice_load_err);
        }
    }

    @Override
    protected void onHeadRightClick() {
        super.onHeadRightClick();
        // The builder is the format argument of car_incompatible_tip, so the lines gathered so far
        // are placed into that string resource.
        CommonDialogFragment.Companion.newInstance()
                .setContentLayout(R.layout.dialog_incompatible_car)
                .setUseContentLayout(true)
                .setShowCancelButton(false)
                .setTitle(getString(R.string.car_incompatible_title))
                .setConfirmText(getString(R.string.know_that))
                .setContent(getString(R.string.car_incompatible_tip, new Object[]{this.incompatibleCarText}))
                .setStyle(0)
                .show(getSupportFragmentManager(), "charging_dialog");
    }

    /**
     * Same lookup cache as the feedback page: a hit returns the stored view, while a miss or an
     * earlier null result calls findViewById again.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
}
