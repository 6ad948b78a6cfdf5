/*
 * Loads one page of the user's own messages and tells the view whether more pages may follow.
 * loadUserMessages sends the request through the MessageApi singleton with a callback that
 * remembers the page size it asked for. That callback compares the number of items returned with
 * the requested size to choose the flag passed to showUserMessages.
 */
package com.hd.smartCharge.ui.home.message.presenter;

import com.hd.smartCharge.ui.home.message.contract.UserMessageContract;
import com.hd.smartCharge.ui.home.message.manager.MessageApi;
import com.hd.smartCharge.ui.home.message.net.response.UserMessageBean;

import java.util.List;

/**
 * 用户个人消息列表 presenter
 */
public final  class UserMessagePresenter extends UserMessageContract.UserMessagePresenter {

    public void loadUserMessages(int currentPage, final int pageSize) {
        MessageApi.INSTANCE.getApi().loadMessages(currentPage, pageSize, new UserMessageCallback(pageSize));
    }

    /**
     * 消息列表回调
     *
     * @property pageSize Int
     */
    private final class UserMessageCallback extends PresenterCallback<List<UserMessageBean>> {
        /**
         * Each callback keeps the page size of its own request, so every reply is checked against
         * the size that request used.
         */
        private final int pageSize;

        public UserMessageCallback(int pageSize) {
            super();
            this.pageSize = pageSize;
        }

        @Override
        public void onSuccess(List<UserMessageBean> data) {
            if (UserMessagePresenter.this.view != null) {
                if (data != null) {
                    UserMessageContract.UserMessageView view = UserMessagePresenter.this.view;
                    // The flag stays true only when a full page comes back. With pageSize 10, a
                    // reply of 10 items gives true and one of 7 gives false, so a full last page
                    // still reports true.
                    boolean z = true;
                    if (data.size() < pageSize) {
                        z = false;
                    }
                    view.showUserMessages(data, z);
                } else {
                    // A null reply is passed on as a null list with the flag set to false.
                    UserMessagePresenter.this.view.showUserMessages(null, false);
                }
            }
        }

        @Override
        public void handleFailure(String code, String message) {
            // Errors are passed to showError only while a view is attached.
            if (UserMessagePresenter.this.view != null) {
                UserMessagePresenter.this.view.showError(code, message);
            }
        }
    }

}
