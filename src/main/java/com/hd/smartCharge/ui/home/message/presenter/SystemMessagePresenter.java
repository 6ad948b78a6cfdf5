/*
 * Drives the system-message page with two requests through the MessageApi singleton.
 * loadSystemMessages fetches one page and sends it to showMessageList, while markRead fetches one
 * message by uuid and sends it to showMessageDetail. Each request gets its own fresh callback,
 * which looks up the presenter's current view when the reply arrives and does nothing if no view
 * is attached.
 */
package com.hd.smartCharge.ui.home.message.presenter;

import com.hd.smartCharge.ui.home.message.contract.SystemMessageContract;
import com.hd.smartCharge.ui.home.message.manager.MessageApi;
import com.hd.smartCharge.ui.home.message.net.response.SystemMessageBean;
import com.hd.smartCharge.ui.home.message.net.response.SystemMessageListBean;

/**
 * 系统消息页面 presenter
 */
public final class SystemMessagePresenter extends SystemMessageContract.SystemMessagePresenter {

    @Override
    public void loadSystemMessages(int currentPage, int pageSize) {
        // Both page arguments go to the API unchanged, and the reply is handed to the view as one
        // SystemMessageListBean.
        MessageApi.INSTANCE.getApi().loadSystemMessageList(currentPage, pageSize, new SystemMessageListCallback());
    }

    /**
     * The only request made here is loadSystemMessageDetail for the given uuid, and on success the
     * returned bean goes to showMessageDetail.
     */
    public void markRead(String uuid) {
        MessageApi.INSTANCE.getApi().loadSystemMessageDetail(uuid, new SystemMessageCallback());
    }

    /**
     * 系统消息列表回调
     */
    private final class SystemMessageListCallback extends PresenterCallback<SystemMessageListBean> {

        public SystemMessageListCallback() {
            super();
        }

        @Override
        public void onSuccess(SystemMessageListBean data) {
            // The view is null-checked before and after it is copied into a local, so
            // showMessageList runs only while a view is attached.
            if (SystemMessagePresenter.this.view != null) {
                SystemMessageContract.SystemMessageView view = SystemMessagePresenter.this.view;
                if (view != null) {
                    view.showMessageList(data);
                }
            }
        }

        @Override
        public void handleFailure(String code, String message) {
            // A failure loading the list goes to showError.
            SystemMessageContract.SystemMessageView view = SystemMessagePresenter.this.view;
            if (view != null) {
                view.showError(code, message);
            }
        }
    }

    /**
     * 系统消息回调
     */
    private final class SystemMessageCallback extends PresenterCallback<SystemMessageBean> {

        public SystemMessageCallback() {
            super();
        }

        @Override
        public void onSuccess(SystemMessageBean data) {
            SystemMessageContract.SystemMessageView view = SystemMessagePresenter.this.view;
            if (view != null) {
                view.showMessageDetail(data);
            }
        }

        /**
         * A failure loading one message's detail goes to showFailure, not showError, so the view
         * can handle the two kinds of failure differently.
         */
        @Override
        public void handleFailure(String code, String message) {
            SystemMessageContract.SystemMessageView view = SystemMessagePresenter.this.view;
            if (view != null) {
                view.showFailure(code, message);
            }
        }
    }

}
