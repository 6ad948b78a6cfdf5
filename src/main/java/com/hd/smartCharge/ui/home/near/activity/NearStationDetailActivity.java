/*
 * Shows one charging station: a paged, pull-to-refresh list of its piles, with location and
 * fee-rule views added as headers above it, an operator header when ownerType is 2, and a collect
 * toggle on the right header button. Loads go through StationDetailPresenter.setStationStatus with
 * a page number, and responses come back to showStationDetail. That method updates paging, builds
 * the headers on the first page-1 response, and on later page-1 responses only refreshes the
 * collect state. The toggle calls collectStation: hideLoading3 applies a success and
 * showDetailEmpty reports a failure. Fee rules are cached in ChargeRepository for the life of the
 * screen and cleared in onDestroy.
 */
package com.hd.smartCharge.ui.home.near.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import cn.alrebex.it.common.ui.adapter.pull.PullLayoutAdapter;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;
import cn.alrebex.it.logger.Logger;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.widget.EmptyRecyclerView;
import com.hd.smartCharge.base.widget.refresh.BaseSwipeRefreshActivity;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.ui.charge.data.ChargeRepository;
import com.hd.smartCharge.ui.charge.net.response.ChargeRulesBean;
import com.hd.smartCharge.ui.home.near.city.ChargeStationPileAdapter;
import com.hd.smartCharge.ui.home.near.contract.StationDetailContract;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationBean;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationDetailBean;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationPileBean;
import com.hd.smartCharge.ui.home.near.model.StationWithIndex;
import com.hd.smartCharge.ui.home.near.presenter.StationDetailPresenter;
import com.hd.smartCharge.ui.home.near.view.ChargeStationFeeRuleView;
import com.hd.smartCharge.ui.home.near.view.ChargeStationLocationView;
import com.hd.smartCharge.ui.home.near.view.ChargeStationOperatorView;
import com.hd.smartCharge.usercenter.manager.LoginManager;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Title: 电站详情页
 */
@Route(path = "/charge/pile/detail")
public final class NearStationDetailActivity extends BaseSwipeRefreshActivity implements StationDetailContract.StationDetailView {
    private static String TAG = "NearStationDetailActivity";
    /**
     * 充电站ID
     */
    @Autowired(name = "charge_station_uuid")
    public String stationUuid;

    /**
     * 从哪个界面进来的
     */
    @Autowired(name = "charge_detail_from_page")
    public int fromPage;
    /**
     * The inner pile adapter, wrapped by the PullLayoutAdapter held in super.adapter;
     * createAdapter sets it, and the show methods throw if it is unset.
     */
    private ChargeStationPileAdapter adapter;
    /**
     * The last station info received; null until the first detail response, and read by the
     * collect success and failure callbacks.
     */
    private ChargeStationBean station;

    public static final NearStationDetailActivity.Companion Companion = new NearStationDetailActivity.Companion(null);

    /**
     * Each call builds a new pile adapter and replaces the adapter field.
     */
    @Override
    public RecyclerView.Adapter getAdapter() {
        return createAdapter();
    }

    public BasePresenter getPresenter() {
        return createPresenter();
    }

    /**
     * When logged in, asks the presenter to toggle this station's collect state. Otherwise it
     * opens login with request code 4096, which onActivityResult handles.
     */
    @Override
    protected void onHeadRightClick() {
        // 收藏
        if (LoginManager.getInstance().isLoggedIn()) {
            String stationUuid = this.stationUuid;
            if (stationUuid != null) {
                StationDetailPresenter stationDetailPresenter = (StationDetailPresenter) presenter;
                if (stationDetailPresenter != null) {
                    stationDetailPresenter.collectStation(stationUuid);
                }
            }
        } else {
            // 去登录
            ChargeRouter.openUserCenterLogin(this, 4096);
        }
    }

    @Override
    protected void loadFirstPage() {
        String stationUuid = this.stationUuid;
        if (stationUuid != null) {
            // Reset before the request so a pull-to-refresh starts from page 1 again.
            currentPage = 1;
            StationDetailPresenter stationDetailPresenter = (StationDetailPresenter) presenter;
            if (stationDetailPresenter != null) {
                stationDetailPresenter.setStationStatus(currentPage, stationUuid);
            }
        }
    }

    @Override
    protected void loadNextPage() {
        String stationUuid = this.stationUuid;
        if (stationUuid != null) {
            StationDetailPresenter stationDetailPresenter = (StationDetailPresenter) presenter;
            if (stationDetailPresenter != null) {
                // currentPage moves forward only when the response reaches showPileInfo, so a
                // failed request leaves it unchanged.
                stationDetailPresenter.setStationStatus(currentPage + 1, stationUuid);
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        pullLayout.setPullEnabled(2, false);
        setTitleText(R.string.near_detail_title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is Activity.RESULT_OK; cancelled or failed results change nothing.
        if (resultCode != -1) {
            return;
        }
        // After a successful login, reloads page 1 after 500 ms. Because the headers already
        // exist, showStationDetail then only updates the collect icon with the logged-in user's
        // state.
        if (requestCode == 4096) {
            // 登录返回
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showLoading();
                    loadFirstPage();
                }
            }, 500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放规则
        ChargeRepository companion = ChargeRepository.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(companion, "ChargeManager.getInstance()");
        // Clears the cached fee rules so they do not outlive this screen.
        companion.setChargeRules(null);
    }

    /**
     * Runs for the first page-1 response only; a second call would add another location header.
     */
    private final void showStation(ChargeStationBean chargeStation) {
        station = chargeStation;
        if (chargeStation != null) {
            // A collect value of 1 means collected; any other value shows the uncollected icon.
            updateCollectIcon(chargeStation.isCollect() == 1);
            ChargeStationPileAdapter chargeStationPileAdapter = adapter;
            if (chargeStationPileAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            }
            chargeStationPileAdapter.setChargeStation(chargeStation);
            PullLayoutAdapter pullLayoutAdapter = (PullLayoutAdapter) super.adapter;
            ChargeStationLocationView chargeStationLocationView = new ChargeStationLocationView(this);
            chargeStationLocationView.bindStation(chargeStation);
            pullLayoutAdapter.addHeaderView((View) chargeStationLocationView);
        }
    }

    /**
     * Takes paging from the response, for example currentPage 2 of 3 pages gives hasMore true, and
     * page 3 of 3 gives false. A null bean leaves paging and rows unchanged.
     */
    private final void showPileInfo(ChargeStationPileBean chargeStationPileBean) {
        if (chargeStationPileBean != null) {
            currentPage = chargeStationPileBean.getCurrentPage();
            hasMore = chargeStationPileBean.getPages() > currentPage;
            ChargeStationPileAdapter chargeStationPileAdapter = adapter;
            if (chargeStationPileAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            }
            // Page 1 replaces the rows; later pages are appended.
            if (currentPage == 1) {
                chargeStationPileAdapter.setData(chargeStationPileBean.getRows());
            } else {
                chargeStationPileAdapter.addData(chargeStationPileBean.getRows());
            }
        }
    }

    /**
     * Stores the rules in ChargeRepository, where onDestroy clears them, then adds them as a
     * header view that is also given the list's RecyclerView.
     */
    private final void showFeeRules(List<ChargeRulesBean> list) {
        // 缓存规则
        ChargeRepository companion = ChargeRepository.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(companion, "ChargeManager.getInstance()");
        companion.setChargeRules(list);
        PullLayoutAdapter pullLayoutAdapter = (PullLayoutAdapter) super.adapter;
        ChargeStationFeeRuleView chargeStationFeeRuleView = new ChargeStationFeeRuleView(this);
        chargeStationFeeRuleView.setFeeRules(list);
        EmptyRecyclerView emptyRecyclerView = recyclerView;
        Intrinsics.checkExpressionValueIsNotNull(emptyRecyclerView, "mEmptyRecyclerView");
        chargeStationFeeRuleView.setRecyclerView(emptyRecyclerView);
        pullLayoutAdapter.addHeaderView((View) chargeStationFeeRuleView);
    }

    private final void showOperator(ChargeStationBean chargeStationBean) {
        // Adds the operator header only for ownerType 2; any other value, or a null station, adds
        // nothing.
        if (chargeStationBean != null && chargeStationBean.getOwnerType() == 2) {
            PullLayoutAdapter pullLayoutAdapter = (PullLayoutAdapter) super.adapter;
            ChargeStationOperatorView chargeStationOperatorView = new ChargeStationOperatorView(this);
            chargeStationOperatorView.bindOperator(chargeStationBean);
            pullLayoutAdapter.addHeaderView((View) chargeStationOperatorView);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Loading starts as soon as data init runs; showStationDetail or showDetailError ends the
        // refresh state.
        showLoading();
        loadFirstPage();
    }
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker gVar) {
            this();
        }
    }

    protected StationDetailPresenter createPresenter() {
        return new StationDetailPresenter();
    }

    /**
     * The PullLayoutAdapter wrapper lets header views sit above the pile rows.
     */
    protected PullLayoutAdapter createAdapter() {
        Context context = this.context;
        Intrinsics.checkExpressionValueIsNotNull(context, "mContext");
        adapter = new ChargeStationPileAdapter(context);
        ChargeStationPileAdapter chargeStationPileAdapter = adapter;
        if (chargeStationPileAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        return new PullLayoutAdapter(chargeStationPileAdapter);
    }

    /**
     * Redraws the list and stops the refresh spinner without changing currentPage, so the next
     * load retries the same page.
     */
    @Override
    public void showDetailError() {
        PullLayoutAdapter pullLayoutAdapter = (PullLayoutAdapter) super.adapter;
        if (pullLayoutAdapter != null) {
            pullLayoutAdapter.notifyDataSetChanged();
        }
        stopRefresh();
    }

    /**
     * Flips the local collect flag (1 becomes 0, anything else becomes 1), shows the matching
     * toast and icon, then posts the station with fromPage on the default EventBus. Nothing
     * happens while station is null.
     */
    @Override
    public void hideLoading3() {
        ChargeStationBean chargeStationBean = station;
        if (chargeStationBean != null) {
            int collect = chargeStationBean.isCollect();
            if (collect == 1) {
                chargeStationBean.setCollect(0);
                ToastUtils.show(R.string.near_cancel_collect_station_success);
            } else {
                chargeStationBean.setCollect(1);
                ToastUtils.show(R.string.near_collect_station_success);
            }
            updateCollectIcon(chargeStationBean.isCollect() == 1);
            // 发送收藏EventBus
            EventBus eventBus = EventBus.getDefault();
            StationWithIndex stationWithIndex = new StationWithIndex(chargeStationBean, fromPage);
            eventBus.post(stationWithIndex);
        }
    }

    /**
     * The flag has not been flipped on failure, so a value of 1 means removing the station from
     * collections failed.
     */
    @Override
    public void showDetailEmpty() {
        ChargeStationBean station2 = station;
        if (station2 != null) {
            if (station2.isCollect() == 1) {
                // 取消收藏失败
                ToastUtils.show(R.string.near_cancel_collect_station_error);
            } else {
                // 收藏失败
                ToastUtils.show(R.string.near_collect_station_error);
            }
        }
    }

    /**
     * Handles the response to every page request.
     */
    @Override
    public void showStationDetail(ChargeStationDetailBean chargeStationDetailBean) {
        if (chargeStationDetailBean != null) {
            // This must run first: it sets currentPage from the response, and the page-1 check
            // below depends on that value.
            showPileInfo(chargeStationDetailBean.getDeviceInfo());
            // Page 1 with headers already present means a reload, so only the station and icon are
            // refreshed; without headers, the headers are built once.
            if (currentPage == 1 && ((PullLayoutAdapter) super.adapter).getHeaderCount() > 0) {
                // A reload (after login) keeps the headers already shown and takes the new
                // collect state.
                station = chargeStationDetailBean.getStationInfo();
                if (station != null) {
                    updateCollectIcon(station.isCollect() == 1);
                }
            } else if (currentPage == 1) {
                showStation(chargeStationDetailBean.getStationInfo());
                showFeeRules(chargeStationDetailBean.getFeeRuleInfo());
                showOperator(chargeStationDetailBean.getStationInfo());
            }
            PullLayoutAdapter pullLayoutAdapter = (PullLayoutAdapter) super.adapter;
            if (pullLayoutAdapter != null) {
                pullLayoutAdapter.notifyDataSetChanged();
            }
        }
        // Runs even for a null response so the spinner always stops.
        stopRefresh();
    }

    private final void updateCollectIcon(boolean isCollect) {
        Logger.d(TAG, "setHeadRight isCollect is " + isCollect);
        // The button shows no text, only the collected or uncollected icon.
        setRightButton(R.string.empty_text, isCollect ? R.drawable.icon_map_collected : R.drawable.icon_map_collect);
    }
}
