/*
 * One page of system messages, holding the total message count, the page size, the current page,
 * the total number of pages, a user uuid and the messages themselves in param.
 * SystemMessagePresenter passes the whole object to the view's showMessageList.
 */
package com.hd.smartCharge.ui.home.message.net.response;

import com.hd.smartCharge.base.bean.IBaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息返回实体
 *
 * @property count Int
 * @property pageSize Int
 * @property currentPage Int
 * @property pages Int
 * @property param List<SystemMessageBean>
 */
public final class SystemMessageListBean implements IBaseBean {

    /**
     * 消息总数量
     */
    private int count;

    /**
     * 每页显示消息数量
     */
    private int pageSize;

    /**
     * 当前页
     */
    private int currentPage;

    /**
     * 总页数
     */
    private int pages;

    /**
     * 用户uuid
     */
    private String userUuid = "";

    /**
     * 消息列表
     */
    private List<SystemMessageBean> param = new ArrayList<SystemMessageBean>();

    public final int getCount() {
        return count;
    }

    public final int getCurrentPage() {
        return currentPage;
    }

    public final int getPageSize() {
        return pageSize;
    }

    public final int getPages() {
        return pages;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes show up in this
     * bean. After setParam(null), the result is null.
     */
    public final List<SystemMessageBean> getParam() {
        return param;
    }

    public final String getUserUuid() {
        return userUuid;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public final void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public final void setPages(int pages) {
        this.pages = pages;
    }

    public final void setParam(List<SystemMessageBean> param) {
        this.param = param;
    }

    public final void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }
}
