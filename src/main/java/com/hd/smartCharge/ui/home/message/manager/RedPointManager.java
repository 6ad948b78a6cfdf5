package com.hd.smartCharge.ui.home.message.manager;

import cn.alrebex.it.logger.Logger;

import com.hd.smartCharge.base.net.ResponseCallback;
import com.hd.smartCharge.ui.home.message.net.response.UnreadMessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页消息红点：查询未读消息数，通知监听者是否显示红点
 */
public final class RedPointManager {

    private static volatile RedPointManager instance;

    private final List<RedPointListener> listeners = new ArrayList<>();

    public interface RedPointListener {
        void onRedPointChanged(boolean showPoint);
    }

    private RedPointManager() {
    }

    public static RedPointManager getInstance() {
        if (instance == null) {
            synchronized (RedPointManager.class) {
                if (instance == null) {
                    instance = new RedPointManager();
                }
            }
        }
        return instance;
    }

    public void addListener(RedPointListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(RedPointListener listener) {
        listeners.remove(listener);
    }

    /**
     * Asks the server for the unread counts; any unread message shows the point.
     */
    public void queryUnreadMsgCount(final String from) {
        MessageApi.INSTANCE.getApi().loadUnreadCount(new ResponseCallback<UnreadMessageBean>() {
            @Override
            public void onSuccess(UnreadMessageBean data) {
                Logger.d("RedPointManager", "queryUnreadMsgCount from " + from + " result " + data);
                notifyListeners(data != null && (data.getNewMsgCount() > 0 || data.getNotificationCount() > 0));
            }

            @Override
            public void onFailure(String code, String message) {
                Logger.d("RedPointManager", "queryUnreadMsgCount from " + from + " failed " + code + " " + message);
            }
        });
    }

    private void notifyListeners(boolean showPoint) {
        for (RedPointListener listener : new ArrayList<>(listeners)) {
            listener.onRedPointChanged(showPoint);
        }
    }
}
