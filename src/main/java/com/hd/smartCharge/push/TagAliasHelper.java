/*
 * Forwards alias requests to JPush through one shared instance, choosing the call by the bean's
 * action code and passing the caller's sequence number through unchanged.
 */
package com.hd.smartCharge.push;

import android.content.Context;

import cn.alrebex.it.logger.Logger;
import cn.jpush.android.api.JPushInterface;

/**
 * Passes alias requests to JPush: action 2 sets the alias, action 3 deletes it.
 */
public class TagAliasHelper {

    public static final int ACTION_SET = 2;
    public static final int ACTION_DELETE = 3;

    private static final TagAliasHelper INSTANCE = new TagAliasHelper();

    private TagAliasHelper() {
    }

    public static TagAliasHelper getInstance() {
        return INSTANCE;
    }

    public void handleAction(Context context, int sequence, TagAliasBean bean) {
        // Requests without a context, without a bean, or not marked as alias actions are dropped
        // silently.
        if (context == null || bean == null || !bean.isAliasAction) {
            return;
        }
        switch (bean.action) {
            case ACTION_SET:
                JPushInterface.setAlias(context, sequence, bean.alias);
                break;
            case ACTION_DELETE:
                JPushInterface.deleteAlias(context, sequence);
                break;
            // Any other action code is only logged; nothing is sent to JPush.
            default:
                Logger.d("TagAliasHelper", "unsupported alias action " + bean.action);
                break;
        }
    }

    public static class TagAliasBean {
        public int action;
        public String alias;
        public boolean isAliasAction;
    }
}
