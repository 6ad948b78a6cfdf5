/*
 * Pairs the system-message view, which can show one message's detail, a page of the list, or two
 * kinds of error code and message, with a presenter that must load a page by page number and page
 * size.
 */
package com.hd.smartCharge.ui.home.message.contract;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.home.message.net.response.SystemMessageBean;
import com.hd.smartCharge.ui.home.message.net.response.SystemMessageListBean;

/**
 * 系统消息 contract
 */
public interface SystemMessageContract {

    interface SystemMessageView extends BaseView {

        void showMessageDetail(SystemMessageBean bean);

        void showMessageList(SystemMessageListBean bean);

        void showError(String code, String msg);

        void showFailure(String code, String msg);
    }

    abstract class SystemMessagePresenter extends BasePresenter<SystemMessageView> {

        public abstract void loadSystemMessages(int currentPage, int pageSize);
    }
}
