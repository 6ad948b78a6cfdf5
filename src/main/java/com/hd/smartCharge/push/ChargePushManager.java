/*
 * Turns JPush notification extras into app reactions through a lazily created singleton. The
 * extras carry a JSON string whose "method" field picks a case. When a notification arrives, the
 * matching case posts an EventBus event and then refreshes the unread message count. When the user
 * taps it, the matching case opens a screen through ChargeRouter, in one case after an
 * asynchronous account lookup. Malformed JSON, or JSON without a method field, is caught and only
 * printed, so nothing is posted or opened.
 */
package com.hd.smartCharge.push;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.alrebex.it.logger.Logger;
import com.hd.smartCharge.base.net.ResponseCallback;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.ui.activity.MainActivity;
import com.hd.smartCharge.ui.charge.net.response.ChargeAccountBean;
import com.hd.smartCharge.ui.charge.data.ChargeRepository;
import com.hd.smartCharge.ui.home.message.manager.RedPointManager;
import com.hd.smartCharge.ui.me.pay.meta.PayMeta;
import com.hd.smartCharge.ui.me.pile.constant.PileConstants;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ChargePushManager {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile ChargePushManager instance;

    private ChargePushManager() {

    }

    public static ChargePushManager getInstance() {
        if (instance == null) {
            synchronized (ChargePushManager.class) {
                if (instance == null) {
                    instance = new ChargePushManager();
                }
            }
        }
        return instance;
    }

    /**
     * Asks RedPointManager to re-query the unread count; handleMessage calls this only after a
     * recognised arrival case.
     */
    private void refreshMessageCenter() {
        // 刷新红点
        RedPointManager.getInstance()
                .queryUnreadMsgCount("push");
    }

    // 处理消息
    void handleMessage(Context context, Bundle extras, String action) {
        String msgExtra = extras.getString("cn.jpush.android.EXTRA");
        // Notifications without the extra JSON string are ignored before any parsing or logging.
        if (TextUtils.isEmpty(msgExtra)) return;
        Logger.d("ChargePushManager", "handleMessage extras is " +
                msgExtra + "@" + "action is " + action);
        try {
            JSONObject jsonObject = new JSONObject(msgExtra);
            // getString throws JSONException when "method" is missing, which lands in the catch
            // below.
            String pushAction = jsonObject.getString("method");
            // 通知到达：发送对应事件并刷新消息中心
            if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(action)) {
                // Cases that merely break still reach refreshMessageCenter; unrecognised methods,
                // including debugComplete, return early, so the unread count is not refreshed.
                switch (pushAction) {
                    case "plugAndCharge":
                    case "orderStartCharing":
                    case "orderStartCharingFail":
                        break;
                    // Both limit-power methods post the same LimitPowerEvent type, told apart only
                    // by its enabled flag.
                    case "startLimitPower": {
                        LimitPowerEvent event = new LimitPowerEvent();
                        event.enabled = true;
                        EventBus.getDefault().post(event);
                        break;
                    }
                    case "stopLimitPower": {
                        LimitPowerEvent event = new LimitPowerEvent();
                        event.enabled = false;
                        EventBus.getDefault().post(event);
                        break;
                    }
                    // Only this arrival case passes data with its PushEvent: the order's tradeNo,
                    // which must be present or getString throws.
                    case "finishCharging":
                        String tradeNo = jsonObject.getString("tradeNo");
                        EventBus.getDefault().post(new PushEvent(105, tradeNo));
                        break;
                    case "chargingError":
                        EventBus.getDefault().post(new PushEvent(106));
                        break;
                    case "chargingStop":
                        EventBus.getDefault().post(new PushEvent(107));
                        break;
                    case "recharge":
                        break;
                    case "checkBanlance":
                        break;
                    case "applicationPay":
                        EventBus.getDefault().post(new PayMeta());
                        break;
                    case "reviewPass":
                        EventBus.getDefault().post(new PileConstants());
                        break;
                    default:
                        return;
                }
                refreshMessageCenter();
            // 通知被点击：打开对应页面
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)) {
                switch (pushAction) {
                    case "plugAndCharge":
                    case "orderStartCharing":
                        String tradeNo = jsonObject.getString("tradeNo");
                        // ownerType is fixed at 1 for these two methods; the JSON is not
                        // consulted.
                        int ownerType = 1;
                        ChargeRouter.openChargeData(context, tradeNo, ownerType);
                        break;
                    case "finishCharging":
                    case "chargingStop":
                        // tradeNo and ownerType are declared in the case above but scoped to the
                        // whole switch block, so this case assigns both before reading them.
                        // ownerType falls back to 1 when the payload omits it, e.g.
                        // {"method":"chargingStop","tradeNo":"T1"} opens the bill detail with
                        // ownerType 1.
                        tradeNo = jsonObject.getString("tradeNo");
                        if (jsonObject.has("ownerType")) {
                            ownerType = jsonObject.getInt("ownerType");
                        } else {
                            ownerType = 1;
                        }
                        // The bill page opens only for a non-empty tradeNo; a missing tradeNo key
                        // has already thrown at getString.
                        if (!TextUtils.isEmpty(tradeNo))
                            ChargeRouter.openBillDetail(context, tradeNo, 2, true,
                                    ownerType);
                        break;
                    // 查询当前充电订单后打开
                    case "startLimitPower":
                    case "stopLimitPower":
                        // The payload carries no order id here, so the current charge account is
                        // fetched and the charge page opens for its charging order and owner type;
                        // a null account, an empty order id or a failed request opens nothing.
                        ChargeRepository.getInstance()
                                .fetchChargeAccount(new ResponseCallback<ChargeAccountBean>() {
                                    @Override
                                    public void onSuccess(ChargeAccountBean chargeAccountBean) {
                                        if (chargeAccountBean == null) return;
                                        if (TextUtils.isEmpty(chargeAccountBean.getChargingOrderId()))
                                            return;
                                        ChargeRouter.openChargeData(context, chargeAccountBean.getChargingOrderId(),
                                                chargeAccountBean.getOwnerType());
                                    }

                                    @Override
                                    public void onFailure(String errorCode, String errorMessage) {
                                    }
                                });
                        break;
                    case "recharge":
                        ChargeRouter.openPaymentPage(context);
                        break;
                    case "checkBanlance":
                        ChargeRouter.openPaymentPage(context);
                        break;
                    case "applicationPay":
                    case "reviewPass":
                        ChargeRouter.openBuildPileRecord(context, false);
                        break;
                    case "debugComplete":
                        MainActivity.start(context);
                        break;
                    default:
                        break;
                }
            } else {
                Logger.d("ChargePushManager", "Unhandled intent - " + action);
            }
        } catch (JSONException e) {
            // Parse failures are printed and swallowed, so the receiver never gets an exception
            // from here.
            e.printStackTrace();
        }

    }
}
