/*
 * Shows a paged, swipe-refreshable list of system messages on top of BaseSwipeRefreshActivity.
 * loadFirstPage and loadNextPage ask the presenter for a page. showMessageList replaces the rows
 * for page 1 and appends them for later pages, then sets hasMore. Every onResume reloads from page
 * 1. Tapping a row opens a web page for that message's uuid and records selectPosition, and a
 * result with request code 1004 carrying message JSON replaces that row. currentPage and
 * selectPosition are kept in the saved instance state.
 */
package com.hd.smartCharge.ui.home.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrebex.it.common.ui.adapter.BaseMultiTypeAdapter;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.widget.refresh.BaseSwipeRefreshActivity;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.ui.home.message.adapter.SystemMessageAdapter;
import com.hd.smartCharge.ui.home.message.contract.SystemMessageContract;
import com.hd.smartCharge.ui.home.message.presenter.SystemMessagePresenter;
import com.hd.smartCharge.ui.home.message.net.response.SystemMessageBean;
import com.hd.smartCharge.ui.home.message.net.response.SystemMessageListBean;

import java.util.List;

/**
 * @description 消息中心主页面——系统消息列表页面
 */
@Route(path = "/charge/system_message_list")
public final class SystemMessageListActivity extends BaseSwipeRefreshActivity implements SystemMessageContract.SystemMessageView {

    public static final Companion Companion = new Companion();
    /**
     * Index of the last tapped row; onActivityResult writes the returned message back at this
     * index.
     */
    private int selectPosition;

    @Override
    protected void initPresenter() {
        super.initPresenter();
        showLoading();
    }

    @Override
    protected String getEmptyText() {
        String string = getString(R.string.message_no_more_msg);
        return string;
    }

    @Override
    protected int getEmptyIcon() {
        return R.drawable.icon_no_info;
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // Each call builds a new adapter and stores it in the base class's adapter field.
        return createAdapter();
    }

    @Override
    protected void loadFirstPage() {
        // The page is reset before the request, and the value reported in the response then
        // overwrites it.
        this.currentPage = 1;
        ((SystemMessageContract.SystemMessagePresenter) this.presenter).loadSystemMessages(1, this.pageSize);
    }

    @Override
    public BasePresenter createPresenter() {
        return (BasePresenter) newPresenter();
    }

    /**
     * currentPage only advances when a response arrives, so repeated calls before a reply request
     * the same page.
     */
    @Override
    protected void loadNextPage() {
        ((SystemMessageContract.SystemMessagePresenter) this.presenter).loadSystemMessages(this.currentPage + 1, this.pageSize);
    }

    protected SystemMessageContract.SystemMessagePresenter newPresenter() {
        return new SystemMessagePresenter();
    }

    protected SystemMessageAdapter createAdapter() {
        this.adapter = new SystemMessageAdapter(this, R.layout.item_view_system_msg);
        ((SystemMessageAdapter) this.adapter).setOnItemClickListener(new BaseMultiTypeAdapter.OnItemClickListener() {

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                SystemMessageAdapter adapter = (SystemMessageAdapter) SystemMessageListActivity.this.adapter;
                List<SystemMessageBean> data = adapter.getData();
                // A null data list is treated as no item, and the tap is ignored.
                SystemMessageBean systemMessageBean = data != null ? data.get(position) : null;
                if (systemMessageBean != null) {
                    SystemMessageListActivity.this.selectPosition = position;
                    // The uuid goes in the query string; the tapped index is saved first so a
                    // later result can update this row.
                    ChargeRouter.openWebPage(SystemMessageListActivity.this.context, "sysNotificationView.html?uuid=" + systemMessageBean.getUuid());
                }
            }
        });
        return (SystemMessageAdapter) this.adapter;
    }

    @Override
    public void showMessageDetail(SystemMessageBean systemMessageBean) {
    }

    @Override
    public void showMessageList(SystemMessageListBean systemMessageListBean) {
        if (systemMessageListBean != null) {
            // The page number comes from the response, so page 1 replaces the list and any other
            // page appends to it.
            this.currentPage = systemMessageListBean.getCurrentPage();
            if (this.currentPage == 1) {
                ((SystemMessageAdapter) this.adapter).setData(systemMessageListBean.getParam());
            } else {
                ((SystemMessageAdapter) this.adapter).addData(systemMessageListBean.getParam());
            }
            // A full page means more may follow: with page size 20, a page of 20 rows sets hasMore
            // to true and 13 rows sets it to false.
            this.hasMore = systemMessageListBean.getParam().size() == systemMessageListBean.getPageSize();
            ((SystemMessageAdapter) this.adapter).notifyDataSetChanged();
        }
        ((SystemMessageAdapter) this.adapter).notifyDataSetChanged();
        // Ends the swipe indicator for both first-page and next-page loads.
        stopRefresh();
        hideLoading();
    }

    @Override
    public void showError(String code, String msg) {
        ((SystemMessageAdapter) this.adapter).notifyDataSetChanged();
        stopRefresh();
        hideLoading();
        // msg is passed as the format string with no arguments.
        ToastUtils.showFormatted(msg, new Object[0]);
    }

    @Override
    public void showFailure(String code, String msg) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is Activity.RESULT_OK; only a result with request code 1004 and an intent is applied.
        if (resultCode == -1 && requestCode == 1004 && intent != null) {
            SystemMessageBean bean = (SystemMessageBean) new Gson().fromJson(intent.getStringExtra("KEY_SYSTEM_MSG_JSON"), SystemMessageBean.class);
            if (bean != null) {
                ((SystemMessageAdapter) this.adapter).getData().set(this.selectPosition, bean);
                ((SystemMessageAdapter) this.adapter).notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            // getInt returns 0 for a missing key, so an older bundle restores page 0 and the first
            // row.
            this.currentPage = bundle.getInt("CURRENT_PAGE");
            this.selectPosition = bundle.getInt("KEY_SELECT_POSITION");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from a message, but it also
        // drops any pages appended beyond the first.
        loadFirstPage();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saved so a recreated activity restores the paging position and the tapped row index in
        // onCreate.
        bundle.putInt("CURRENT_PAGE", this.currentPage);
        bundle.putInt("KEY_SELECT_POSITION", this.selectPosition);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleText(R.string.message_type_system_msg);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
