/*
 * Answers module-bridge events addressed to the user-centre module, whose id is 3000. It clears
 * the stored login on one event and returns the access token or the union id on two others.
 */
package com.hd.smartCharge.usercenter;

import com.hd.smartCharge.base.module.ModuleBridgeBase;
import com.hd.smartCharge.usercenter.manager.LoginManager;
import com.hd.smartCharge.usercenter.sdk.HDSdkManager;
import com.hd.smartCharge.usercenter.storage.LoginStorage;

import cn.alrebex.it.logger.Logger;

public class UserCenterModule extends ModuleBridgeBase {
    @Override
    public int getModuleId() {
        return 3000;
    }

    @Override
    public String handle(int fromModuleId, int eventId, int param0, Object... params) {
        Logger.debug("UUCEventCenter", "onDispatch toModuleId is " + fromModuleId + "@eventId is " + eventId);
        // Only events whose sender id matches this module's own id are handled; any other sender,
        // and any unlisted event, yields an empty string.
        if (fromModuleId == getModuleId()) {
            switch (eventId) {
                case 1:
                    // Clears the in-memory login, then the stored owner info, before telling the
                    // SDK that the account changed.
                    LoginManager.getInstance().clearLoginInfo();
                    LoginStorage.saveOwnerInfo(null);
                    HDSdkManager.Companion.getInstance().notifyAccountChanged();
                    break;
                case 3003:
                    return LoginManager.getInstance().getAccessToken();
                case 3004:
                    return LoginManager.getInstance().getUnionId();
                default:
                    break;
            }
        }
        return "";
    }
}
