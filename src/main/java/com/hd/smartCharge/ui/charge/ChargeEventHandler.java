/*
 * Handles cross-module calls for module 2000, dispatching on a method id. The calls clear sign-in
 * state, react to sign-in or token failure, read or clear a pending scheme, get or set two shared
 * charge state strings, and open pages. Parameters arrive untyped in an Object array, and most
 * cases check length and type before use. Only 3005, 2001 and 2002 return a value; every other
 * call, and any call whose first argument is not 2000, returns an empty string.
 */
package com.hd.smartCharge.ui.charge;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralsalio.analytics.android.sdk.RalsaLioAPI;
import com.hd.smartCharge.ChargeStateHolder;
import com.hd.smartCharge.base.AppInfo;
import com.hd.smartCharge.base.module.ModuleBridgeBase;
import com.hd.smartCharge.base.module.ModuleRouter;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.stack.ActivityStack;
import com.hd.smartCharge.push.JPushUtils;
import com.hd.smartCharge.ui.activity.MainActivity;
import com.hd.smartCharge.ui.ble.command.BleChargeManager;
import com.hd.smartCharge.ui.charge.data.ChargeRepository;
import com.hd.smartCharge.ui.charge.data.UserActivityTracker;
import com.hd.smartCharge.ui.charge.util.ChargeLocalStore;
import com.hd.smartCharge.ui.start.scheme.SchemeDataHolder;
import com.hd.smartCharge.usercenter.manager.LoginManager;

import cn.alrebex.it.logger.Logger;

public class ChargeEventHandler extends ModuleBridgeBase {

    @Override
    public int getModuleId() {
        return 2000;
    }

    @Override
    public String handle(int fromModuleId, int sourceModuleMethodId, int selfMethodId, Object... params) {
        Logger.debug("ChargeEventCenter", "onDispatch toModuleId is " + fromModuleId + "@eventId is " +
                sourceModuleMethodId);
        String result = "";
        if (fromModuleId != getModuleId()) {
            return result;
        }
        switch (sourceModuleMethodId) {
            // Sign-out cleanup: clears account and local data, blanks push tags or aliases of both
            // types, logs out analytics, and clears the BLE token and the logger's user id.
            case 1:
                ChargeRepository.getInstance().setAccountInfo(null);
                ChargeLocalStore.clearAll();
                JPushUtils.setTagAlias(2, "");
                JPushUtils.setTagAlias(3, "");
                RalsaLioAPI.sharedInstance().logout();
                BleChargeManager.Companion.getInstance().setBluetoothToken("");
                Logger.setUserId("");
                break;
            // Expects context, push alias, then an optional route path and Bundle. The alias and
            // navigation steps are each skipped when their entries are absent, but the server time
            // sync and logger user id still run.
            case 3001:
                if (params != null && params.length > 1 && params[1] instanceof String) {
                    JPushUtils.setTagAlias(2, (String) params[1]);
                }
                if (params != null && params.length > 0 && params[0] instanceof Context) {
                    Context context = (Context) params[0];
                    if (!TextUtils.isEmpty(SchemeDataHolder.getInstance().getScheme())
                            && context instanceof Activity) {
                        ChargeRouter.openScannerWithQuery(context);
                    }
                    if (params.length > 3 && params[2] instanceof String) {
                        String schemePath = (String) params[2];
                        if (!TextUtils.isEmpty(schemePath)) {
                            // params[3] is cast without a check, so it must be a Bundle or null.
                            ChargeRouter.navigateByPath(context, schemePath, (Bundle) params[3]);
                        }
                    }
                }
                UserActivityTracker.getInstance().syncServerTime();
                Logger.setUserId(LoginManager.getInstance().getUnionId());
                break;
            case 3002:
                if (params != null && params.length > 1 && params[0] instanceof Context
                        && params[1] instanceof String) {
                    Context failureContext = (Context) params[0];
                    Logger.info("ChargeEventCenter", "token failure code is " + (String) params[1]);
                    // Passes 1, the same id this handler uses for sign-out cleanup, to
                    // ModuleRouter.invokeAll before sending the user to login.
                    ModuleRouter.getInstance().invokeAll(1);
                    ChargeRouter.launchUserCenterLogin(failureContext);
                }
                break;
            case 3005:
                result = SchemeDataHolder.getInstance().getScheme();
                break;
            case 3006:
                SchemeDataHolder.getInstance().setScheme("");
                break;
            case 2001:
                result = ChargeStateHolder.firstState;
                break;
            case 2002:
                result = ChargeStateHolder.secondState;
                break;
            case 2003:
                // Both values are cast without a type check and must be Strings or null; any other
                // count leaves the state unchanged.
                if (params != null && params.length == 2) {
                    ChargeStateHolder.firstState = (String) params[0];
                    ChargeStateHolder.secondState = (String) params[1];
                }
                break;
            case 2004:
                if (params != null && params.length > 1 && params[0] instanceof Context
                        && params[1] instanceof Boolean) {
                    Context startContext = (Context) params[0];
                    boolean scanPage = (Boolean) params[1];
                    // MainActivity is started unless the caller is the scan page and MainActivity
                    // is already on the activity stack. For example, scanPage true with it present
                    // does nothing, while scanPage false always starts it.
                    if (!scanPage
                            || !ActivityStack.getInstance().containsActivity(MainActivity.class)) {
                        MainActivity.start(startContext);
                    }
                }
                break;
            case 3007:
                // Opened with the application context, not a caller's.
                ChargeRouter.openLoginGuardedPage(AppInfo.getInstance().getApplication());
                break;
            default:
                break;
        }
        return result;
    }

}
