/*
 * Shows the user's messages in a pull-to-refresh list, paged by the id of the last shown message.
 * initData shows loading and requests the first page, and the presenter then calls
 * showUserMessages or showError. Each incoming message has its JSON content parsed into a content
 * object. Results replace the list when lastId is 0 and are appended otherwise. Both callbacks
 * mark the adapter as loaded and stop the refresh indicator.
 */
package com.hd.smartCharge.ui.home.message.activity

import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import cn.alrebex.it.hdtoolkits.toast.ToastUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.hd.smartCharge.R
import com.hd.smartCharge.base.presenter.BasePresenter
import com.hd.smartCharge.base.widget.GridSpacingItemDecoration
import com.hd.smartCharge.base.widget.refresh.BaseSwipeRefreshActivity
import com.hd.smartCharge.ui.home.message.adapter.UserMessageAdapter
import com.hd.smartCharge.ui.home.message.contract.UserMessageContract
import com.hd.smartCharge.ui.home.message.presenter.UserMessagePresenter
import com.hd.smartCharge.ui.home.message.net.response.UserMessageBean
import com.hd.smartCharge.ui.home.message.net.response.UserMessageContent

/**
 * The type User message activity.
 *
 *
 */
@Route(path = "/charge/user_message_list")
class UserMessageActivity : BaseSwipeRefreshActivity(), UserMessageContract.UserMessageView {

    /**
     * Id of the last loaded message, used as the paging cursor. A value of 0 means the first page
     * and also decides replace versus append in showUserMessages.
     */
    private var lastId = 0

    override fun initData() {
        super.initData()
        showLoading()
        loadFirstPage()
    }

    override fun getEmptyText(): String {
        return getString(R.string.message_no_data)
    }

    override fun getEmptyIcon(): Int {
        return R.drawable.icon_no_info
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration? {
        return GridSpacingItemDecoration(4, resources.getDimensionPixelSize(R.dimen.dimen_16dp))
    }

    override fun getAdapter(): RecyclerView.Adapter<*> {
        return createAdapter()
    }

    override fun loadFirstPage() {
        // Reset before the request so the result replaces the list rather than being appended.
        lastId = 0
        (presenter as UserMessagePresenter).loadUserMessages(lastId, pageSize)
    }

    override fun createPresenter(): BasePresenter<*> {
        return newPresenter()
    }

    override fun loadNextPage() {
        // The cursor comes from the adapter's last item, and the cast requires that item to be a
        // UserMessageBean.
        val lastItem = (adapter as UserMessageAdapter).getLastItem() as UserMessageBean
        lastId = lastItem.getId()
        (presenter as UserMessagePresenter).loadUserMessages(lastId, pageSize)
    }

    protected fun newPresenter(): UserMessagePresenter {
        return UserMessagePresenter()
    }

    protected fun createAdapter(): UserMessageAdapter {
        return UserMessageAdapter(this)
    }

    /**
     * An empty message falls back to a generic load-error toast. The adapter and refresh state are
     * then finished the same way as on success.
     */
    override fun showError(code: String, errMsg: String) {
        if (!TextUtils.isEmpty(errMsg)) {
            ToastUtils.showFormatted(errMsg)
        } else {
            ToastUtils.show(R.string.notice_load_err)
        }
        val adapter = adapter as UserMessageAdapter?
        adapter?.notifyLoaded()
        stopRefresh()
    }

    override fun showUserMessages(beans: List<UserMessageBean>?, hasMore: Boolean) {
        // hasMore is stored before the null check, so it updates even when beans is null.
        this.hasMore = hasMore
        if (beans != null) {
            var bean: UserMessageBean
            var content: String?
            for (element in beans) {
                bean = element
                content = bean.getContent()
                if (!TextUtils.isEmpty(content)) {
                    try {
                        // Content that fails to parse is ignored, and that message is left without
                        // parsed content.
                        bean.setmMessageContent(
                            Gson().fromJson(content, UserMessageContent::class.java)
                        )
                    } catch (e: Exception) {
                    }
                }
            }
            // lastId of 0 means this result answers loadFirstPage, so it replaces the list.
            if (lastId == 0) {
                val adapter = adapter as UserMessageAdapter?
                adapter?.setData(beans)
            } else {
                val adapter = adapter as UserMessageAdapter?
                adapter?.addData(beans)
            }
        }
        val adapter = adapter as UserMessageAdapter?
        adapter?.notifyLoaded()
        stopRefresh()
    }

    override fun initViews() {
        super.initViews()
        setTitleText(R.string.mien_news)
    }

}
