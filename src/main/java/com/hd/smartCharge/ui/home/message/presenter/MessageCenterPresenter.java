/*
 * Fetches the message-center statistics and pushes the outcome to the view. loadMessages sends the
 * request through the MessageApi singleton with a new MessageCenterCallback, and that callback
 * later either hands the list to showMessages or passes the error code and text to showError.
 */
package com.hd.smartCharge.ui.home.message.presenter;

import com.hd.smartCharge.ui.home.message.contract.MessageContract;
import com.hd.smartCharge.ui.home.message.manager.MessageApi;
import com.hd.smartCharge.ui.home.message.net.response.MessageCenterBean;

import java.util.List;

/**
 * 消息中心 presenter
 */
public final class MessageCenterPresenter extends MessageContract.MessageCenterPresenter {

    public void loadMessages() {
        MessageApi.INSTANCE.getApi().loadMessageStatistics(new MessageCenterCallback());
    }

    /**
     * 消息中心回调
     */
    public final class MessageCenterCallback extends PresenterCallback<List<MessageCenterBean>> {

        public MessageCenterCallback() {
            super();
        }

        @Override
        public void onSuccess(List<MessageCenterBean> data) {
            // The view is read into a local first, so the null check and the call use the same
            // reference. If no view is attached when the reply arrives, the result is dropped.
            MessageContract.MessageCenterView view = MessageCenterPresenter.this.view;
            if (view != null) {
                view.showMessages(data);
            }
        }

        @Override
        public void handleFailure(String code, String message) {
            MessageContract.MessageCenterView view = MessageCenterPresenter.this.view;
            if (view != null) {
                view.showError(code, message);
            }
        }
    }

}
