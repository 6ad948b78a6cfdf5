/*
 * Static entry points that open app pages by ARouter path, each putting the extras a page expects
 * under fixed keys. Every ARouter route not marked greenChannel goes through LoginInterceptor and
 * any other interceptors. Routes that also pass a LoginNavigationCallback respond to an
 * interruption by handing the route's path and extras to the user center SDK, so the user is sent
 * to log in instead of the navigation silently stopping. Methods that take an Activity and a
 * request code open the page for a result. A few methods bypass ARouter entirely and call the user
 * center SDK or BillDetailActivity directly.
 */
package com.hd.smartCharge.router;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.hd.smartCharge.ui.charge.net.response.ChargeRulesBean;
import com.hd.smartCharge.ui.me.bill.activity.BillDetailActivity;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceHeadItemBean;
import com.hd.smartCharge.ui.me.pay.activity.RechargeActivity;
import com.hd.smartCharge.ui.me.pile.bean.ApplyBuildPileRequest;
import com.hd.smartCharge.ui.me.repair.net.response.RepairRowBean;
import com.hd.smartCharge.usercenter.manager.LoginManager;
import com.hd.smartCharge.usercenter.net.bean.response.UpgradeResponseBean;
import com.hd.smartCharge.usercenter.sdk.HDSdkManager;
import com.hd.smartCharge.usercenter.sdk.LoginParam;

/**
 * Has no fields and is never instantiated here; the only shared state touched is the static
 * RechargeActivity.sourceType written by openPayment.
 */
public class ChargeRouter {

    /**
     * Generic route with a caller-chosen path and bundle; with no callback, if an interceptor
     * blocks the route nothing in this class sends the user to log in.
     */
    public static void navigateByPath(Context context, String path, Bundle bundle) {
        ARouter.getInstance().build(path)
                .with(bundle)
                .navigation(context);
    }

    /**
     * Login-checked route: when LoginInterceptor interrupts, LoginNavigationCallback.onInterrupt
     * launches the user center with this path.
     */
    public static void openInvoiceOrderChoose(Context context) {
        ARouter.getInstance().build("/charge/invoice_order_choose")
                .navigation(context, new LoginNavigationCallback(context));
    }

    /**
     * No callback is passed, so if LoginInterceptor blocks a logged-out user, navigation just ends
     * without a login prompt.
     */
    public static void openInvoiceDetail(Context context, String invoiceNo, boolean isAddStatus) {
        ARouter.getInstance().build("/charge/invoice_detail")
                .withString("invoice_uuid", invoiceNo)
                .withBoolean("INVOICE_CREATE", isAddStatus)
                .navigation(context);
    }

    /**
     * greenChannel skips every interceptor, so the ad page opens whether or not the user is logged
     * in.
     */
    public static void openHomeAd(Context context) {
        ARouter.getInstance().build("/charge/home_ad")
                .greenChannel()
                .navigation(context);
    }

    /**
     * ARouter starts the page for a result when requestCode is zero or more; no login callback is
     * attached.
     */
    public static void chooseInvoiceCompany(Activity activity, int requestCode,
                                            String companyName) {
        ARouter.getInstance().build("/charge/invoice_company_choose")
                .withString("COMPANY_NO", companyName)
                .navigation(activity, requestCode);
    }

    public static void createInvoiceHead(Activity activity,
                                         InvoiceHeadItemBean data,
                                         int requestCode) {
        // Defaults to an empty string so the extra is always present; only a non-null bean is
        // serialized to JSON with Gson.
        String invoiceJson = "";
        if (data != null) {
            Gson gson = new Gson();
            invoiceJson = gson.toJson(data);
        }
        ARouter.getInstance().build("/charge/invoice_create_head")
                .withString("select_invoice_head_item", invoiceJson)
                .navigation(activity, requestCode);
    }

    public static void openCarModelFeedback(Context activity, String brandName){
        ARouter.getInstance().build("/charge/car_model_feedback")
                .withString("KEY_BRAND_NAME", brandName)
                .navigation(activity, new LoginNavigationCallback(activity));
    }

    /**
     * Passes both a request code and the login callback, so the page returns a result, and a
     * blocked logged-out user is still sent to the user center.
     */
    public static void applyBuildPile(Activity context, ApplyBuildPileRequest applyBuildPileRequest, int buildType, int requestCode){
        ARouter.getInstance().build("/charge/apply_build_pile")
                .withParcelable("extra_apply_request_data", applyBuildPileRequest)
                .withInt("extra_apply_build_type", buildType)
                .navigation(context, requestCode, new LoginNavigationCallback(context));
    }

    public static void chooseCarBrandModel(Activity context, String brandUuid, String brandName) {
        ARouter.getInstance().build("/charge/car_brand_model_list")
                .withString("KEY_BRAND_UUID", brandUuid)
                .withString("KEY_BRAND_NAME", brandName)
                .navigation(context, new LoginNavigationCallback(context));
    }

    /**
     * Opens the same page as openUpdateCarInfo but also passes the uuid and the brand model string
     * as extras.
     */
    public static void updateCarInfo(
            Activity context,
            String uuid,
            String brandModelInfo,
            boolean isAdd
    ) {
        ARouter.getInstance().build("/charge/update_car_info")
                .withString("KEY_CAR_INFO_JSON", uuid)
                .withString("KEY_CAR_BRAND_MODEL_INFO_JSON", brandModelInfo)
                .navigation(
                        context,
                        isAdd ? 1002 : -1,
                        new LoginNavigationCallback(context));
    }

    /**
     * Same route and request-code rule as updateCarInfo, without any car extras.
     */
    public static void openUpdateCarInfo(Activity context, boolean isAdd) {
        ARouter.getInstance().build("/charge/update_car_info")
                .navigation(
                        context,
                        isAdd ? 1002 : -1,
                        new LoginNavigationCallback(context));
    }

    /**
     * Both refund routes pass no callback, so a logged-out interruption is not redirected to
     * login.
     */
    public static void openRefundRecord(Context context) {
        ARouter.getInstance().build("/charge/refundRecord")
                .navigation(context);
    }

    public static void openRefund(Context context) {
        ARouter.getInstance().build("/charge/refund")
                .navigation(context);
    }

    /**
     * Differs from launchUserCenterSdk only in its LoginParam: empty path, null extras and the
     * flag set to true; the param is queued before the personal center opens.
     */
    public static void launchUserCenterLogin(Context context) {
        LoginParam loginParam = new LoginParam(context, "", true, null);
        HDSdkManager.Companion.getInstance().pushPendingParam(loginParam);
        HDSdkManager.Companion.getInstance().openPersonalCenter();
    }

    /**
     * Reached from LoginNavigationCallback.onInterrupt with the blocked route's path and extras,
     * and from openLoginGuardedPage with an empty path and null extras.
     */
    public static void launchUserCenterSdk(Context context, String path, Bundle extras) {
        LoginParam loginParam = new LoginParam(context, path, false, extras);
        HDSdkManager.Companion.getInstance().pushPendingParam(loginParam);
        HDSdkManager.Companion.getInstance().openPersonalCenter();
    }

    public static void navigateBalance(Context context) {
        ARouter.getInstance().build("/charge/balance")
                .navigation(context, new LoginNavigationCallback(context));
    }

    public static void navigateEnvProtection(Context context) {
        ARouter.getInstance().build("/charge/env_protection")
                .navigation(context, new LoginNavigationCallback(context));
    }

    public static void openPayment(Context context, int fromPage) {
        // A static field, not an extra, so it must be assigned before navigating, and the value
        // stays set for later openings until something overwrites it.
        RechargeActivity.sourceType = fromPage;
        ARouter.getInstance().build("/charge/payment")
                .navigation(context, new LoginNavigationCallback(context));
    }

    /**
     * Shorthand for openPayment with source type 1, so it also overwrites
     * RechargeActivity.sourceType.
     */
    public static void openPaymentPage(Context context) {
        openPayment(context, 1);
    }

    /**
     * User and system message lists take no callback, while openMessageCenterList below is
     * login-checked.
     */
    public static void openUserMessageList(Context context) {
        ARouter.getInstance().build("/charge/user_message_list")
                .navigation(context);
    }

    public static void openSystemMessageList(Context context) {
        ARouter.getInstance().build("/charge/system_message_list")
                .navigation(context);
    }

    public static void openMessageCenterList(Context context) {
        ARouter.getInstance().build("/charge/message_center_list")
                .navigation(context,
                        new LoginNavigationCallback(context));
    }

    /**
     * Shares its route with openCompletePileInfoWithUuid, which differs only by adding the pile
     * uuid extra.
     */
    public static void openCompletePileInfo(Context context, int status, int buildPileType) {
        ARouter.getInstance().build("/charge/complete_pile_info")
                .withInt("KEY_COMPLETE_PILE_INFO_STATUS", status)
                .withInt("key_build_pile_type", buildPileType)
                .navigation(context,
                        new LoginNavigationCallback(context));
    }

    /**
     * No callback; applyType and uuid are passed straight through as extras.
     */
    public static void showApplySuccess(Context context, int applyType, String uuid) {
        ARouter.getInstance().build("/charge/applySuccess")
                .withInt("apply_success_message", applyType)
                .withString("apply_success_uuid", uuid)
                .navigation(context);
    }

    public static void openCompletePileInfoWithUuid(Context context, int status, String pileUuid, int buildPileType) {
        ARouter.getInstance().build("/charge/complete_pile_info")
                .withInt("KEY_COMPLETE_PILE_INFO_STATUS", status)
                .withInt("key_build_pile_type", buildPileType)
                .withString("KEY_APPLY_PILE_UUID", pileUuid)
                .navigation(context,
                        new LoginNavigationCallback(context));
    }

    public static void openBuildPileSelect(Context context) {
        ARouter.getInstance().build("/charge/build_pile_select")
                .navigation(context,
                        new LoginNavigationCallback(context));
    }

    /**
     * Same route as applyBuildPile, plus the modify flag set to true, but opened without a request
     * code, so no result comes back.
     */
    public static void modifyBuildPile(Context context, ApplyBuildPileRequest applyBuildPileRequest, int buildPileType) {
        ARouter.getInstance().build("/charge/apply_build_pile")
                .withParcelable("extra_apply_request_data", applyBuildPileRequest)
                .withInt("extra_apply_build_type", buildPileType)
                .withBoolean("extra_apply_from_modify", true)
                .navigation(context,
                        new LoginNavigationCallback(context));
    }

    public static void openRepairService(Context context) {
        ARouter.getInstance().build("/charge/repair_service")
                .navigation(context,
                        new LoginNavigationCallback(context));
    }

    public static void openRepairList(Context context) {
        ARouter.getInstance().build("/charge/repair_list")
                .navigation(context,
                        new LoginNavigationCallback(context));
    }

    public static void openCouponList(Context context) {
        ARouter.getInstance().build("/charge/coupon_list")
                .navigation(context,
                        new LoginNavigationCallback(context));
    }

    /**
     * The bean travels as a Serializable extra, so RepairRowBean must be serializable for the
     * extra to be written.
     */
    public static void openRepairDetail(Context context, RepairRowBean repairRowBean) {
        ARouter.getInstance().build("/charge/repair_detail")
                .withSerializable("key_repair_detail", repairRowBean)
                .navigation(context,
                        new LoginNavigationCallback(context));
    }

    /**
     * greenChannel lets the upgrade page open for logged-out users, since no interceptor runs.
     */
    public static void openAppUpgrade(Context context, UpgradeResponseBean responseBean) {
        ARouter.getInstance().build("/charge/app_upgrade")
                .withSerializable("setting_app_upgrade_bean", responseBean)
                .greenChannel()
                .navigation(context);
    }

    public static void openCarBrandList(Context context) {
        ARouter.getInstance().build("/charge/car_brand_list")
                .navigation(context,
                        new LoginNavigationCallback(context));
    }

    public static void openMyCarList(Context context) {
        ARouter.getInstance().build("/charge/my_car_list")
                .navigation(context,
                        new LoginNavigationCallback(context));
    }

    public static void openCollect(Context context) {
        ARouter.getInstance().build("/charge/collect")
                .navigation(context,
                        new LoginNavigationCallback(context));
    }

    /**
     * Takes an already serialized JSON string; no callback, so nothing handles a logged-out
     * interruption.
     */
    public static void openBillItem(Context context, String json) {
        ARouter.getInstance().build("/charge/bill/item")
                .withString("charge_bill_info", json)
                .navigation(context);
    }

    /**
     * The amount is sent as a float extra alongside the pile uuid and the title.
     */
    public static void payPileService(Context context, String uuid, float money,
                                      String title) {
        ARouter.getInstance().build("/charge/pile_service_payment")
                .withString("KEY_APPLY_PILE_UUID", uuid)
                .withFloat("KEY_APPLY_PILE_MONEY", money)
                .withString("KEY_PILE_SERVICE_AMOUNT_TITLE", title)
                .navigation(context, new LoginNavigationCallback(context));
    }

    /**
     * The number-input route with the query flag set to true; openNumberInput opens the same route
     * for a result with the flag set to false.
     */
    public static void openNumberWithQuery(Context context) {
        ARouter.getInstance().build("/charge/number")
                .withBoolean("qr_code_need_query", true)
                .navigation(context, new LoginNavigationCallback(context));
    }

    /**
     * A logged-in user goes straight to the login profile; otherwise the user center opens with an
     * empty path and no extras, so there is no route to resume.
     */
    public static void openLoginGuardedPage(Context context) {
        if (LoginManager.getInstance().isLoggedIn()) {
            HDSdkManager.Companion.getInstance().openLoginProfile();
        } else {
            launchUserCenterSdk(context, "", null);
        }
    }

    /**
     * The scanner route with the query flag set to true and no request code; openScanner is the
     * for-result variant with the flag set to false.
     */
    public static void openScannerWithQuery(Context context) {
        ARouter.getInstance().build("/charge/scanner")
                .withBoolean("qr_code_need_query", true)
                .navigation(context, new LoginNavigationCallback(context));
    }

    public static void openChargeData(Context context, String chargingOrderId, int fromType) {
        ARouter.getInstance().build("/charge/data")
                .withString("chargingOrderId", chargingOrderId)
                .withInt("owner_type", fromType)
                .navigation(context, new LoginNavigationCallback(context));
    }

    /**
     * Same route as openChargeData plus a unit price extra, but with no login callback attached.
     */
    public static void openChargeDataWithPrice(Context context, String chargingOrderId,
                                               String price, int fromType) {
        ARouter.getInstance().build("/charge/data")
                .withString("chargingOrderId", chargingOrderId)
                .withString("CHARGING_CURRENT_UNIT_PRICE", price)
                .withInt("owner_type", fromType)
                .navigation(context);
    }

    /**
     * greenChannel skips interceptors, so the URL opens whatever the login state.
     */
    public static void openWebUrl(Context context, String url) {
        ARouter.getInstance().build("/charge/webUrl")
                .withString("web_url", url)
                .greenChannel()
                .navigation(context);
    }

    /**
     * Same route and extra as openWebUrl but goes through the interceptors with the login
     * callback.
     */
    public static void openWebPage(Context context, String url) {
        ARouter.getInstance().build("/charge/webUrl")
                .withString("web_url", url)
                .navigation(context, new LoginNavigationCallback(context));
    }

    /**
     * Picks the route by flag: true goes through the login check via openWebPage, false opens the
     * URL directly via openWebUrl.
     */
    public static void openWebUrlByFlag(Context context, String url, boolean isLogin) {
        if (isLogin) {
            openWebPage(context, url);
        } else {
            openWebUrl(context, url);
        }
    }

    /**
     * No callback; deviceType is passed under page_type and fromPage under owner_type.
     */
    public static void openPile(Context context, String pileNo, int deviceType, int fromPage) {
        ARouter.getInstance().build("/charge/pile")
                .withString("pileNo", pileNo)
                .withInt("page_type", deviceType)
                .withInt("owner_type", fromPage)
                .navigation(context);
    }

    /**
     * greenChannel lets the station detail page open while logged out.
     */
    public static void openPileStationDetail(Context context, String uuid, int fromPage) {
        ARouter.getInstance().build("/charge/pile/detail")
                .withString("charge_station_uuid", uuid)
                .withInt("charge_detail_from_page", fromPage)
                .greenChannel()
                .navigation(context);
    }

    /**
     * The rules bean is added as a Serializable extra; with no callback, a logged-out interruption
     * just ends navigation.
     */
    public static void confirmSmartCharge(Context context,
                                          String deviceNo,
                                          int price,
                                          String stationUuid,
                                          float chargePower,
                                          ChargeRulesBean chargeRulesBean) {
        ARouter.getInstance().build("/charge/smart_charge_confirm")
                .withString("DEVICE_NO", deviceNo)
                .withInt("PILE_STATUS", price)
                .withString("STATION_UUID", stationUuid)
                .withFloat("charge_power", chargePower)
                .withSerializable("RULE_ITEM", chargeRulesBean)
                .navigation(context);
    }

    public static void openBillingHistory(Context context) {
        ARouter.getInstance().build("/charge/billing_history")
                .navigation(context, new LoginNavigationCallback(context));
    }

    /**
     * Opened for a result with the login callback, so a logged-out user is still redirected even
     * when a result was requested.
     */
    public static void openScanner(Activity context, int requestCode) {
        ARouter.getInstance().build("/charge/scanner")
                .withBoolean("qr_code_need_query", false)
                .navigation(context, requestCode,
                        new LoginNavigationCallback(context));
    }

    public static void openBuildPileRecord(Context context, boolean fromOuter) {
        ARouter.getInstance().build("/charge/build_pile_record")
                .withBoolean("key_build_pile_from_outer", fromOuter)
                .navigation(context,
                        new LoginNavigationCallback(context));
    }

    /**
     * Opened for a result, with no login callback and no green channel.
     */
    public static void openAreaSelect(Activity context, int requestCode) {
        ARouter.getInstance().build("/charge/area_select")
                .navigation(context, requestCode);
    }

    /**
     * statusSignature is auto-unboxed for withShort, so a null value throws NullPointerException;
     * deviceType is stored under DEVICE_NO.
     */
    public static void openTimePick(Context context, String startTime,
                                    String endTime, Short statusSignature,
                                    String deviceType) {
        ARouter.getInstance().build("/charge/time_pick")
                .withString("KEY_START_TIME", startTime)
                .withString("KEY_END_TIME", endTime)
                .withShort("KEY_STATUS_SIGNATURE", statusSignature)
                .withString("DEVICE_NO", deviceType)
                .greenChannel()
                .navigation(context);
    }

    public static void openNumberInput(Activity activity, int requestCode) {
        ARouter.getInstance().build("/charge/number")
                .withBoolean("qr_code_need_query", false)
                .navigation(activity, requestCode, new LoginNavigationCallback(activity));
    }

    /**
     * About and settings pages use greenChannel and stay reachable without login.
     */
    public static void openAboutApp(Context context) {
        ARouter.getInstance().build("/charge/about_app")
                .greenChannel()
                .navigation(context);
    }

    public static void openSetting(Context context) {
        ARouter.getInstance().build("/charge/setting")
                .greenChannel()
                .navigation(context);
    }

    /**
     * Calls the SDK directly for a result; ARouter and its interceptors are not involved.
     */
    public static void openUserCenterLogin(Activity activity, int requestCode) {
        HDSdkManager.Companion.getInstance().openProfileForResult(activity, requestCode);
    }

    /**
     * The route is outside the charge group but is still login-checked through the callback.
     */
    public static void openPasswordPage(Context context, String phone) {
        ARouter.getInstance().build("/uuc/password_modify")
                .withString("KEY_PHONE", phone)
                .navigation(context, new LoginNavigationCallback(context));
    }

    public static void openMonthlyBill(Context context) {
        ARouter.getInstance().build("/charge/monthly_bill")
                .navigation(context, new LoginNavigationCallback(context));
    }

    public static void openAnnualBill(Context context) {
        ARouter.getInstance().build("/charge/annual_bill")
                .navigation(context, new LoginNavigationCallback(context));
    }

    /**
     * Passes the pile uuid and mark as string extras through a login-checked route.
     */
    public static void openBuildPileDetail(Context context, String pileUuid, String pileMark) {
        ARouter.getInstance().build("/charge/build_pile_detail")
                .withString("KEY_APPLY_PILE_UUID", pileUuid)
                .withString("KEY_APPLY_PILE_MARK", pileMark)
                .navigation(context, new LoginNavigationCallback(context));
    }

    /**
     * Step and station search routes use greenChannel, so no interceptor runs.
     */
    public static void openStep(Context context) {
        ARouter.getInstance().build("/charge/step")
                .greenChannel()
                .navigation(context);
    }

    public static void openPersonalPile(Context context) {
        ARouter.getInstance().build("/charge/personal_pile")
                .navigation(context, new LoginNavigationCallback(context));
    }

    public static void openStationSearch(Context context) {
        ARouter.getInstance().build("/charge/station_search")
                .greenChannel()
                .navigation(context);
    }

    public static void openBillDetail(Context context,
                                      String billItem,
                                      int dealType,
                                      boolean needScan,
                                      int billType) {
        // Starts the activity directly instead of through ARouter, so LoginInterceptor never sees
        // this navigation.
        BillDetailActivity.start(context, billItem, dealType, needScan, billType);
    }

}
