/*
 * Pairs the message-center view, which receives the category list or an error code and message,
 * with an abstract presenter that adds nothing to BasePresenter.
 */
package com.hd.smartCharge.ui.home.message.contract;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.home.message.net.response.MessageCenterBean;

import java.util.List;

/**
 * 消息中心 contract
 */
public interface MessageContract {

    interface MessageCenterView extends BaseView {

        void showMessages(List<MessageCenterBean> list);

        void showError(String code, String msg);
    }

    abstract class MessageCenterPresenter extends BasePresenter<MessageCenterView> {
    }
}
