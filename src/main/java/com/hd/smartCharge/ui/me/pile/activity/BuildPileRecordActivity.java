/*
 * Shows the user's build-pile application records as a paged, swipe-refreshable list and lets each
 * row be opened, modified, cancelled, confirmed, uploaded or paid. Reloads from onResume,
 * onNewIntent, the two EventBus events and the edit and delete callbacks each ask the presenter
 * for page 1, and the presenter answers through showRecord or showDialog. currentPage and hasMore
 * are shared with the base refresh activity: loadNextPage requests currentPage + 1, and showRecord
 * overwrites currentPage from the response. Cancel and confirm go through a dialog before the
 * presenter is called.
 */
package com.hd.smartCharge.ui.me.pile.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrebex.it.common.ui.adapter.BaseMultiTypeAdapter;
import cn.alrebex.it.hdtoolkits.display.DisplayUtils;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.widget.CommonDialogFragment;
import com.hd.smartCharge.base.widget.GridSpacingItemDecoration;
import com.hd.smartCharge.base.widget.refresh.BaseSwipeRefreshActivity;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.ui.me.pay.meta.PayMeta;
import com.hd.smartCharge.ui.me.pile.adapter.BuildPileRecordAdapter;
import com.hd.smartCharge.ui.me.pile.bean.ApplyBuildPileRecord;
import com.hd.smartCharge.ui.me.pile.bean.ApplyBuildPileRequest;
import com.hd.smartCharge.ui.me.pile.contract.ApplyBuildPileRecordContract;
import com.hd.smartCharge.ui.me.pile.constant.PileConstants;
import com.hd.smartCharge.ui.me.pile.apply.BuildPileRecordPresenter;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/charge/build_pile_record")
public final class BuildPileRecordActivity extends BaseSwipeRefreshActivity implements BaseMultiTypeAdapter.OnItemClickListener, BuildPileRecordAdapter.BuildPileActionListener, ApplyBuildPileRecordContract.View {

    /**
     * Filled from the intent extra of the same name by the ARouter injector. When true, the first
     * loaded page opens the build-pile select screen if the presenter allows a submission, and
     * showRecord then clears it so later reloads do not reopen that screen.
     */
    @Autowired(
            name = "key_build_pile_from_outer"
    )
    public boolean buildPileFromOuter ;
    /**
     * Lazily created map from view id to the view found for it; see getViewById.
     */
    private HashMap viewCache ;

    /**
     * Static accessors that the anonymous listeners below use to reach the presenter and the
     * context.
     */
    public static final ApplyBuildPileRecordContract.Presenter getPresenter(BuildPileRecordActivity activity) {
        return (ApplyBuildPileRecordContract.Presenter)activity.presenter;
    }

    public static final Context getContext(BuildPileRecordActivity activity) {
        return activity.context;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // Paging is reset before the first refresh so the list starts from page 1.
        this.currentPage = 1;
        this.startRefresh();
    }

    @Override
    protected String getEmptyText() {
        String text = this.getString(R.string.build_pile_record_empty);
        return text;
    }

    @Override
    protected int getEmptyIcon() {
        return R.drawable.icon_build_pile_record_empty;
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // The 12 dp spacing is converted to pixels for the current screen density before it is
        // handed to the decoration.
        return (RecyclerView.ItemDecoration)(new GridSpacingItemDecoration(2, DisplayUtils.dpToPx(12.0F)));
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // Each call builds a new adapter through createAdapter, with this activity registered as
        // both the action listener and the item-click listener.
        return (RecyclerView.Adapter)this.createAdapter();
    }

    @Override
    protected void loadFirstPage() {
        this.currentPage = 1;
        ApplyBuildPileRecordContract.Presenter recordPresenter = (ApplyBuildPileRecordContract.Presenter)this.presenter;
        if(recordPresenter != null) {
            // Results arrive through showRecord; nothing is requested while the presenter is null.
            recordPresenter.loadRecords(this.currentPage, this.pageSize);
        }

    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    public BasePresenter createPresenter() {
        return (BasePresenter)this.createRecordPresenter();
    }

    @Override
    protected void loadNextPage() {
        ApplyBuildPileRecordContract.Presenter recordPresenter = (ApplyBuildPileRecordContract.Presenter)this.presenter;
        if(recordPresenter != null) {
            // Requests the page after the last one shown, e.g. currentPage 2 asks for page 3;
            // currentPage itself only advances when showRecord reads the page number from the
            // response.
            recordPresenter.loadRecords(this.currentPage + 1, this.pageSize);
        }

    }

    protected ApplyBuildPileRecordContract.Presenter createRecordPresenter() {
        return (ApplyBuildPileRecordContract.Presenter)(new BuildPileRecordPresenter());
    }

    protected BuildPileRecordAdapter createAdapter() {
        BuildPileRecordAdapter recordAdapter = new BuildPileRecordAdapter(this);
        recordAdapter.setListener((BuildPileRecordAdapter.BuildPileActionListener)this);
        recordAdapter.setOnItemClickListener((BaseMultiTypeAdapter.OnItemClickListener)this);
        return recordAdapter;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Opens the detail screen with the record's uuid and reject mark; a null item does
        // nothing.
        ApplyBuildPileRecord.BuildPileRecordItem item = (ApplyBuildPileRecord.BuildPileRecordItem)((BuildPileRecordAdapter)this.adapter).getItem(position);
        if(item != null) {
            ChargeRouter.openBuildPileDetail(this, item.getUuid(), item.getRejectMark());
        }

    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Long clicks are not consumed.
        return false;
    }

    @Override
    public void onModify(final ApplyBuildPileRecord.BuildPileRecordItem bean) {
        final ApplyBuildPileRecordContract.Presenter recordPresenter = (ApplyBuildPileRecordContract.Presenter)this.presenter;
        if (recordPresenter != null) {
            // The presenter converts the row into a request; if it returns null, the modify screen
            // is not opened.
            final ApplyBuildPileRequest request = recordPresenter.convertToRequest(bean);
            if (request != null) {
                ChargeRouter.modifyBuildPile(this, request, request.getPileType());
            }
        }
    }

    @Override
    public void onCancel(final ApplyBuildPileRecord.BuildPileRecordItem item, final int position) {
        // Asks for confirmation before cancelling. Only which == 0 calls deleteItem, and the
        // presenter reports back through showDeleteItem, which reloads page 1.
        CommonDialogFragment.Companion.builder().setTitle(this.getString(R.string.build_pile_dialog_title)).setContent(this.getString(R.string.build_pile_cancel_dialog_message)).setRightButtonText(this.getString(R.string.confirm)).setButtonClickListener(new CommonDialogFragment.OnButtonClickListener() {
            @Override
            public void onButtonClick(int which) {
                if(which == 0) {
                    ApplyBuildPileRecordContract.Presenter presenter = BuildPileRecordActivity.getPresenter(BuildPileRecordActivity.this);
                    if(presenter != null) {
                        presenter.deleteItem(item, position);
                    }
                }

            }
        }).show(this.getSupportFragmentManager(), "cancelDialog");
    }

    @Override
    public void showRecord(ApplyBuildPileRecord record) {
        // The refresh indicator is stopped first, so it ends even when record is null.
        this.stopRefresh();
        if(record != null) {
            this.currentPage = record.getCurrentPage();
            // Example: pages 3 with currentPage 2 gives true, so another page can be loaded;
            // currentPage 3 gives false.
            this.hasMore = record.getPages() > record.getCurrentPage();
            // Page 1 replaces the list contents; later pages are appended.
            if(this.currentPage == 1) {
                BuildPileRecordAdapter firstPageAdapter = (BuildPileRecordAdapter)this.adapter;
                if(firstPageAdapter != null) {
                    firstPageAdapter.setData(record.getRows());
                }

                // Opens the select screen on its own only when the activity was launched with the
                // outer flag and the presenter says a new application may be submitted.
                if(this.buildPileFromOuter && ((ApplyBuildPileRecordContract.Presenter)this.presenter).canSubmit()) {
                    ChargeRouter.openBuildPileSelect(this.context);
                }
            } else {
                BuildPileRecordAdapter nextPageAdapter = (BuildPileRecordAdapter)this.adapter;
                if(nextPageAdapter != null) {
                    nextPageAdapter.addData(record.getRows());
                }
            }
        }

        // Cleared on every call, even for a null record, so later reloads never reopen the select
        // screen.
        this.buildPileFromOuter = false;
        // showDialog restores the right button and the background the same way, so the success
        // path and the error path leave the screen in the same state.
        Button rightButton = (Button)this.getViewById(R.id.build_pile_right_button);
        if(rightButton != null) {
            rightButton.setVisibility(View.VISIBLE);
        }

        this.rootLayout.setBackgroundColor(this.getResources().getColor(this.getBackgroundColorRes()));
    }

    @Override
    public void showEditItem(ApplyBuildPileRecord.BuildPileRecordItem record, int position) {
        // Edit and delete results are not patched into the list. Page 1 is reloaded instead, which
        // also drops any later pages that were shown.
        loadFirstPage();
    }

    @Override
    public void showDeleteItem(ApplyBuildPileRecord.BuildPileRecordItem record, int position) {
        loadFirstPage();
    }

    @Override
    public void showDialog(String title, String message) {
        this.stopRefresh();
        // Errors reach the user as a toast of the message.
        ToastUtils.showFormatted(message);
        Button rightButton = (Button)this.getViewById(R.id.build_pile_right_button);
        if(rightButton != null) {
            rightButton.setVisibility(View.VISIBLE);
        }

        this.rootLayout.setBackgroundColor(this.getResources().getColor(this.getBackgroundColorRes()));
    }

    @Override
    public void onUpload(ApplyBuildPileRecord.BuildPileRecordItem bean) {
        UploadPileInfoActivity.companion.start(this.context, bean.getUuid(), bean.getPileType());
    }

    @Override
    public void onMakeSure(final ApplyBuildPileRecord.BuildPileRecordItem item, final int position) {
        CommonDialogFragment.Companion.builder().setTitle(this.getString(R.string.build_pile_title)).setContent(this.getString(R.string.build_pile_make_sure_dialog_message)).setRightButtonText(this.getString(R.string.confirm)).setButtonClickListener(new CommonDialogFragment.OnButtonClickListener() {
            @Override
            public void onButtonClick(int which) {
            if(which == 0) {
                ApplyBuildPileRecordContract.Presenter presenter = BuildPileRecordActivity.getPresenter(BuildPileRecordActivity.this);
                if(presenter != null) {
                    presenter.editItem(item, position);
                }
            }

        }
        }).show(this.getSupportFragmentManager(), "charging_dialog");
    }

    @Override
    public void onPay(ApplyBuildPileRecord.BuildPileRecordItem bean) {
        String uuid = bean.getUuid();
        Float amount = bean.getAmount();
        // A null amount is sent as 0.0F, so the pay screen always receives a number.
        ChargeRouter.payPileService(this, uuid, amount != null ? amount.floatValue() : 0.0F, bean.getAmountName());
    }

    public View getViewById(int id) {
        // Views are cached by id. A view that findViewById cannot find is stored as null, and
        // because get then returns null, the lookup is retried on each call.
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(Integer.valueOf(id));
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_build_pile_list;
    }

    /**
     * Both EventBus handlers run on the main thread and reload page 1; they are subscribed because
     * needEventBus returns true.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onApplyPileReviewPass(PileConstants applyBuildPileReviewPassEvent){
        this.loadFirstPage();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-entering through a new intent shows the refresh indicator and reloads from page 1.
        this.startRefresh();
        this.currentPage = 1;
        ApplyBuildPileRecordContract.Presenter recordPresenter = (ApplyBuildPileRecordContract.Presenter)this.presenter;
        if(recordPresenter != null) {
            recordPresenter.loadRecords(this.currentPage, this.pageSize);
        }

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onPayFinished(PayMeta payFinishedEvent) {
        this.loadFirstPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads page 1, so returning from the detail, modify or pay screens shows
        // fresh data.
        this.currentPage = 1;
        ApplyBuildPileRecordContract.Presenter recordPresenter = (ApplyBuildPileRecordContract.Presenter)this.presenter;
        if(recordPresenter != null) {
            recordPresenter.loadRecords(this.currentPage, this.pageSize);
        }

    }

    @Override
    protected void initViews() {
        super.initViews();
        this.setTitleText(R.string.build_pile_info);
        // The header right button shows a help icon with empty text; tapping it opens the notice
        // page through onHeadRightClick.
        this.setRightButton(R.string.empty_text, R.drawable.icon_help);
        Button rightButton = (Button)this.getViewById(R.id.build_pile_right_button);
        if(rightButton != null) {
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @RalsaLioInstrumented
                public final void onClick(View view) {
                    ApplyBuildPileRecordContract.Presenter presenter = BuildPileRecordActivity.getPresenter(BuildPileRecordActivity.this);
                    if(presenter != null) {
                        // When the presenter reports that no new application can be submitted, a
                        // tip is shown instead of opening the select screen. With a null presenter
                        // nothing happens, but the click is still tracked.
                        if(!presenter.canSubmit()) {
                            ToastUtils.show(R.string.build_pile_no_valid_tips);
                        } else {
                            ChargeRouter.openBuildPileSelect(BuildPileRecordActivity.getContext(BuildPileRecordActivity.this));
                        }
                    }
                    RalsaLioAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        // Every loadRecords call in this class passes this page size.
        this.pageSize = 10;
    }

    @Override
    protected void onHeadRightClick() {
        super.onHeadRightClick();

        // Opens the notice section of the protocol web page.
        ChargeRouter.openWebUrl(this, "Protocals.html#/notice");
    }

}
