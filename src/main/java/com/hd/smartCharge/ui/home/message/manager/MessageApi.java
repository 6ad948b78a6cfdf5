/*
 * Wraps the message endpoints behind one shared Api object reached through INSTANCE.getApi(). Each
 * method builds a ChargeRequest for its path, attaches an empty body, a request body or a query
 * parameter, and executes it. Every reply goes through deliver on success and fail on error, so
 * all calls report the same way. Results arrive only through the passed ResponseCallback, and no
 * state is kept between requests.
 */
package com.hd.smartCharge.ui.home.message.manager;

import cn.alrebex.it.common.http.HttpCallback;

import com.hd.smartCharge.base.net.EmptyRequestBody;
import com.hd.smartCharge.base.net.ResponseCallback;
import com.hd.smartCharge.base.resp.BaseChargeResponse;
import com.hd.smartCharge.base.resp.ChargeRequest;
import com.hd.smartCharge.ui.home.message.net.request.MessageRequest;
import com.hd.smartCharge.ui.home.message.net.request.SystemMessageListRequest;
import com.hd.smartCharge.ui.home.message.net.response.MessageCenterBean;
import com.hd.smartCharge.ui.home.message.net.response.SystemMessageBean;
import com.hd.smartCharge.ui.home.message.net.response.SystemMessageListBean;
import com.hd.smartCharge.ui.home.message.net.response.SystemNoticeBean;
import com.hd.smartCharge.ui.home.message.net.response.UnreadMessageBean;
import com.hd.smartCharge.ui.home.message.net.response.UserMessageBean;

import java.util.List;

/**
 * 消息相关接口
 */
public final class MessageApi {

    /**
     * Single instance; the constructor is private, so all callers go through it.
     */
    public static final MessageApi INSTANCE = new MessageApi();

    /**
     * Created once with the singleton, so every caller shares the same Api, which has no fields of
     * its own.
     */
    private final Api api = new Api();

    private MessageApi() {
    }

    public Api getApi() {
        return api;
    }

    /**
     * Hands the reply's data to the callback.
     */
    private static <T> void deliver(ResponseCallback<T> callback, BaseChargeResponse<T> response) {
        // A null callback drops the result; a null response is passed on as null data, so success
        // callbacks must accept null.
        if (callback != null) {
            callback.onSuccess(response != null ? response.getData() : null);
        }
    }

    /**
     * Hands the failure code to the callback as text.
     */
    private static void fail(ResponseCallback<?> callback, int errorCode, String errorInfo) {
        // The int code becomes its decimal text, e.g. -1 arrives as "-1"; the error text is passed
        // through as given.
        if (callback != null) {
            callback.onFailure(String.valueOf(errorCode), errorInfo);
        }
    }

    /**
     * One method per endpoint, each sending its request and forwarding the reply through deliver
     * or fail.
     */
    public static final class Api {

        /**
         * 各类消息的未读统计
         */
        public void loadMessageStatistics(ResponseCallback<List<MessageCenterBean>> callback) {
            // Sends an empty body; the reply is a list of MessageCenterBean, the rows the
            // message-center list shows.
            new ChargeRequest<List<MessageCenterBean>>("api/charging/message/queryMessageStatistics")
                    .setBody(new EmptyRequestBody())
                    .execute(new HttpCallback<BaseChargeResponse<List<MessageCenterBean>>>() {
                        @Override
                        public void onSuccess(BaseChargeResponse<List<MessageCenterBean>> response) {
                            // Success and failure go through the shared helpers, so the null
                            // checks and code conversion live in one place for every endpoint.
                            deliver(callback, response);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorInfo) {
                            fail(callback, errorCode, errorInfo);
                        }
                    });
        }

        /**
         * 系统消息列表
         */
        public void loadSystemMessageList(int currentPage, int pageSize, ResponseCallback<SystemMessageListBean> callback) {
            // Page number and page size go into the request body as given, with no range check
            // here.
            SystemMessageListRequest request = new SystemMessageListRequest();
            request.setCurrentPage(currentPage);
            request.setPageSize(pageSize);
            new ChargeRequest<SystemMessageListBean>("api/charging/message/querySystemMessageList")
                    .setBody(request)
                    .execute(new HttpCallback<BaseChargeResponse<SystemMessageListBean>>() {
                        @Override
                        public void onSuccess(BaseChargeResponse<SystemMessageListBean> response) {
                            deliver(callback, response);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorInfo) {
                            fail(callback, errorCode, errorInfo);
                        }
                    });
        }

        /**
         * 系统消息详情，读取后即为已读
         */
        public void loadSystemMessageDetail(String uuid, ResponseCallback<SystemMessageBean> callback) {
            // Unlike the other calls, the message id goes as a uuid parameter and no body is set.
            new ChargeRequest<SystemMessageBean>("api/charging/message/querySystemMessageDetail")
                    .addParam("uuid", uuid)
                    .execute(new HttpCallback<BaseChargeResponse<SystemMessageBean>>() {
                        @Override
                        public void onSuccess(BaseChargeResponse<SystemMessageBean> response) {
                            deliver(callback, response);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorInfo) {
                            fail(callback, errorCode, errorInfo);
                        }
                    });
        }

        /**
         * 个人消息列表，从 lastId 之后取 pageSize 条
         */
        public void loadMessages(int lastId, int pageSize, ResponseCallback<List<UserMessageBean>> callback) {
            // Unlike the system list, which pages by page number, this list pages by the lastId
            // cursor, packed into a MessageRequest together with pageSize.
            new ChargeRequest<List<UserMessageBean>>("api/charging/message/queryUserMessageList")
                    .setBody(new MessageRequest(lastId, pageSize))
                    .execute(new HttpCallback<BaseChargeResponse<List<UserMessageBean>>>() {
                        @Override
                        public void onSuccess(BaseChargeResponse<List<UserMessageBean>> response) {
                            deliver(callback, response);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorInfo) {
                            fail(callback, errorCode, errorInfo);
                        }
                    });
        }

        /**
         * 首页系统公告
         */
        public void loadSystemAnnouncement(ResponseCallback<SystemNoticeBean> callback) {
            // Empty body; the reply is a single SystemNoticeBean, not a list.
            new ChargeRequest<SystemNoticeBean>("api/charging/message/querySystemAnnouncement")
                    .setBody(new EmptyRequestBody())
                    .execute(new HttpCallback<BaseChargeResponse<SystemNoticeBean>>() {
                        @Override
                        public void onSuccess(BaseChargeResponse<SystemNoticeBean> response) {
                            deliver(callback, response);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorInfo) {
                            fail(callback, errorCode, errorInfo);
                        }
                    });
        }

        /**
         * 未读消息数量
         */
        public void loadUnreadCount(ResponseCallback<UnreadMessageBean> callback) {
            // Empty body; the reply is one UnreadMessageBean.
            new ChargeRequest<UnreadMessageBean>("api/charging/message/queryUnreadCount")
                    .setBody(new EmptyRequestBody())
                    .execute(new HttpCallback<BaseChargeResponse<UnreadMessageBean>>() {
                        @Override
                        public void onSuccess(BaseChargeResponse<UnreadMessageBean> response) {
                            deliver(callback, response);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorInfo) {
                            fail(callback, errorCode, errorInfo);
                        }
                    });
        }
    }
}
