/*
 * Pairs the personal-message view, which receives a batch of messages with a flag for whether more
 * remain, or an error code and message, with a presenter adding nothing to BasePresenter.
 */
package com.hd.smartCharge.ui.home.message.contract;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.home.message.net.response.UserMessageBean;

import java.util.List;

/**
 * 用户消息 contract
 */
public interface UserMessageContract {

    interface UserMessageView extends BaseView {

        void showError(String code, String msg);

        void showUserMessages(List<UserMessageBean> beans, boolean hasMore);
    }

    abstract class UserMessagePresenter extends BasePresenter<UserMessageView> {
    }
}
