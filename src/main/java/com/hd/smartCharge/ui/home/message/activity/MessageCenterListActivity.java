/*
 * Shows the message center as a list of message categories that MessageCenterPresenter loads into
 * MessageCenterAdapter, inside an EmptyRecyclerView that calls back onEmpty or onContentShown.
 * Each onResume reloads the list and shows or hides a banner that asks the user to turn on
 * notifications. Tapping a row of type 1 opens the system message list, type 2 opens the user
 * message list, and any other type does nothing. The loading indicator is shown in initPresenter
 * and hidden when showMessages or showError arrives. Views are looked up once per id and cached by
 * findCachedView.
 */
package com.hd.smartCharge.ui.home.message.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrebex.it.common.ui.adapter.BaseMultiTypeAdapter;
import cn.alrebex.it.hdtoolkits.app.AppUtils;
import cn.alrebex.it.hdtoolkits.app.IntentUtils;
import cn.alrebex.it.hdtoolkits.network.NetworkUtils;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.widget.EmptyRecyclerView;
import com.hd.smartCharge.base.widget.DividerItemDecoration;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.ui.home.message.adapter.MessageCenterAdapter;
import com.hd.smartCharge.ui.home.message.contract.MessageContract;
import com.hd.smartCharge.ui.home.message.presenter.MessageCenterPresenter;
import com.hd.smartCharge.ui.home.message.net.response.MessageCenterBean;

import java.util.HashMap;
import java.util.List;

/**
 * @description 消息中心主页面
 */
@Route(path = "/charge/message_center_list")
public final class MessageCenterListActivity extends BaseChargeMvpActivity implements EmptyRecyclerView.EmptyListener, MessageContract.MessageCenterView {

    /**
     * Maps a boxed view id to its View; it stays null until the first findCachedView call creates
     * it.
     */
    private HashMap _$_findViewCache;
    /**
     * Built in initViews; showMessages and showError dereference it, so they depend on initViews
     * having run first.
     */
    private MessageCenterAdapter mListAdapter;

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // The spinner stays up until the presenter answers through showMessages or showError, both
        // of which call hideLoading.
        showLoading();
    }

    @Override
    public BasePresenter createPresenter() {
        // The base class keeps this as presenter, and onResume casts it back to
        // MessageCenterPresenter to start loading.
        return (BasePresenter) newPresenter();
    }

    @Override
    public void showError(String code, String msg) {
        // The adapter is redrawn with the data it already holds, so the list or empty state
        // repaints after a failed load.
        ToastUtils.showFormatted("%s", new Object[]{msg});
        this.mListAdapter.notifyDataSetChanged();
        hideLoading();
    }

    @Override
    public void showMessages(List<MessageCenterBean> list) {
        // A null list keeps the rows from the previous load, but the spinner is still hidden.
        if (list != null) {
            this.mListAdapter.setData(list);
            this.mListAdapter.notifyDataSetChanged();
        }
        hideLoading();
    }

    @Override
    public void onContentShown() {
        showContent();
    }

    @Override
    public void onEmpty() {
        // An empty list while online shows the no-messages placeholder; offline, the network error
        // screen is shown instead.
        if (NetworkUtils.isNetworkConnected()) {
            showEmpty(R.drawable.icon_no_info, getString(R.string.message_no_msg));
        } else {
            showNetworkError();
        }
    }

    /**
     * On a miss it calls findViewById and stores the result. A null result is stored too, but
     * because get then returns null again, the next call repeats the lookup.
     */
    public View findCachedView(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this._$_findViewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    protected MessageCenterPresenter newPresenter() {
        return new MessageCenterPresenter();
    }

    @Override
    protected void onResume() {
        ConstraintLayout constraintLayout;
        int visibility;
        super.onResume();
        // Checked on every resume because the user can change notification permission in system
        // settings, which the open button leads to.
        if (AppUtils.isNotificationEnabled(this)) {
            constraintLayout = (ConstraintLayout) findCachedView(R.id.message_allow_notification_layout);
            visibility = View.GONE;
        } else {
            constraintLayout = (ConstraintLayout) findCachedView(R.id.message_allow_notification_layout);
            visibility = View.VISIBLE;
        }
        // Permission can change in system settings while this screen is paused, so the banner
        // state is decided again on every resume.
        constraintLayout.setVisibility(visibility);
        ((MessageCenterPresenter) this.presenter).loadMessages();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleText(R.string.message_center_title);
        ((ImageView) findCachedView(R.id.message_allow_notification_close_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            @RalsaLioInstrumented
            public final void onClick(View view) {
                // Closing only hides the banner until the next onResume, which sets its visibility
                // again from the current permission.
                ConstraintLayout constraintLayout = (ConstraintLayout) MessageCenterListActivity.this.findCachedView(R.id.message_allow_notification_layout);
                constraintLayout.setVisibility(View.GONE);
                RalsaLioAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ((TextView) findCachedView(R.id.message_allow_notification_open_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            @RalsaLioInstrumented
            public final void onClick(View view) {
                // Opens the system notification settings for this app; when the user returns,
                // onResume re-checks the permission.
                MessageCenterListActivity.this.startActivity(IntentUtils.notificationSettingIntent(MessageCenterListActivity.this));
                RalsaLioAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ((EmptyRecyclerView) findCachedView(R.id.emptyRecyclerView)).setListener(this);
        EmptyRecyclerView emptyRecyclerView = (EmptyRecyclerView) findCachedView(R.id.emptyRecyclerView);
        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
        emptyRecyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        this.mListAdapter = new MessageCenterAdapter(this, R.layout.item_view_message_center);
        this.mListAdapter.setOnItemClickListener(new BaseMultiTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // getItem can return null for a position the adapter cannot resolve, and that case
                // is ignored.
                MessageCenterBean bean = (MessageCenterBean) mListAdapter.getItem(position);
                if (bean != null) {
                    // Each message type opens its own page
                    int type = bean.getType();
                    if (type != 1) {
                        if (type == 2) {
                            ChargeRouter.openUserMessageList(MessageCenterListActivity.this);
                        }
                    } else {
                        ChargeRouter.openSystemMessageList(MessageCenterListActivity.this);
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
        EmptyRecyclerView emptyRecyclerView2 = (EmptyRecyclerView) findCachedView(R.id.emptyRecyclerView);
        // The adapter is attached only after its click listener is set, so the first bound rows
        // already react to taps.
        emptyRecyclerView2.setAdapter(this.mListAdapter);
        ((EmptyRecyclerView) findCachedView(R.id.emptyRecyclerView)).addItemDecoration(new DividerItemDecoration(this, getDrawable(R.drawable.line_divider_android_default_bg), 1, getResources().getDimensionPixelSize(R.dimen.dimen_16dp)));
    }
}
