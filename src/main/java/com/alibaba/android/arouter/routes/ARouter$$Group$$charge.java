/*
 * Fills a route table for the group "charge": loadInto puts one RouteMeta per path string into the
 * map it is handed. Each RouteMeta ties that path to an Activity class, plus an optional map of
 * extra names to integer codes. The class keeps no state of its own, so each call builds fresh
 * RouteMeta objects and fresh param maps and writes them into the caller's map. ARouter$$Root$$app
 * lists this class under the name "charge". The order of the puts would matter only if a key
 * repeated, and none does.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.hd.smartCharge.ui.activity.ChargeWebActivity;
import com.hd.smartCharge.ui.charge.activity.ChargeConfirmActivity;
import com.hd.smartCharge.ui.charge.activity.ChargeInfoActivity;
import com.hd.smartCharge.ui.charge.activity.ChargeQueryCodeActivity;
import com.hd.smartCharge.ui.charge.activity.ChargeQueryNumActivity;
import com.hd.smartCharge.ui.charge.activity.ChargeStepActivity;
import com.hd.smartCharge.ui.charge.activity.SmartChargeConfirmActivity;
import com.hd.smartCharge.ui.home.ad.HomeAdWebActivity;
import com.hd.smartCharge.ui.home.message.activity.MessageCenterListActivity;
import com.hd.smartCharge.ui.home.message.activity.SystemMessageDetailActivity;
import com.hd.smartCharge.ui.home.message.activity.SystemMessageListActivity;
import com.hd.smartCharge.ui.home.message.activity.UserMessageActivity;
import com.hd.smartCharge.ui.home.near.activity.ChargeStationSearchActivity;
import com.hd.smartCharge.ui.home.near.activity.NearStationDetailActivity;
import com.hd.smartCharge.ui.home.near.activity.StationCollectActivity;
import com.hd.smartCharge.ui.me.activity.EnvProtectionActivity;
import com.hd.smartCharge.ui.me.activity.RepairServiceActivity;
import com.hd.smartCharge.ui.me.bill.activity.AnnualBillActivity;
import com.hd.smartCharge.ui.me.bill.activity.ApplySuccessActivity;
import com.hd.smartCharge.ui.me.bill.activity.BalanceActivity;
import com.hd.smartCharge.ui.me.bill.activity.BillHistoryActivity;
import com.hd.smartCharge.ui.me.bill.activity.GetBillInfoItemActivity;
import com.hd.smartCharge.ui.me.bill.activity.MonthlyBillH5Activity;
import com.hd.smartCharge.ui.me.bill.activity.RefundFilterActivity;
import com.hd.smartCharge.ui.me.bill.activity.RefundRecordActivity;
import com.hd.smartCharge.ui.me.car.activity.CarBrandListActivity;
import com.hd.smartCharge.ui.me.car.activity.CarBrandModelListActivity;
import com.hd.smartCharge.ui.me.car.activity.CarFeedbackActivity;
import com.hd.smartCharge.ui.me.car.activity.MyCarListActivity;
import com.hd.smartCharge.ui.me.car.activity.UpdateCarInfoActivity;
import com.hd.smartCharge.ui.me.coupon.activity.CouponListActivity;
import com.hd.smartCharge.ui.me.invoice.activity.InvoiceApplyActivity;
import com.hd.smartCharge.ui.me.invoice.activity.InvoiceCompanyChooseActivity;
import com.hd.smartCharge.ui.me.invoice.activity.InvoiceDetailActivity;
import com.hd.smartCharge.ui.me.invoice.activity.InvoiceHeadCreateActivity;
import com.hd.smartCharge.ui.me.invoice.activity.InvoiceOrderChooseActivity;
import com.hd.smartCharge.ui.me.pay.activity.PileInfoServicePaymentActivity;
import com.hd.smartCharge.ui.me.pay.activity.RechargeActivity;
import com.hd.smartCharge.ui.me.pile.activity.ApplyBuildPileActivity;
import com.hd.smartCharge.ui.me.pile.activity.BuildPileDetailActivity;
import com.hd.smartCharge.ui.me.pile.activity.BuildPileRecordActivity;
import com.hd.smartCharge.ui.me.pile.activity.BuildPileSelectActivity;
import com.hd.smartCharge.ui.me.pile.activity.CompletePileInfoActivity;
import com.hd.smartCharge.ui.me.pile.activity.FastChargePickerItemPickActivity;
import com.hd.smartCharge.ui.me.pile.activity.PersonalPileInfoActivity;
import com.hd.smartCharge.ui.me.pile.activity.SelectAreaActivity;
import com.hd.smartCharge.ui.me.repair.activity.RepairDetailActivity;
import com.hd.smartCharge.ui.me.repair.activity.RepairListActivity;
import com.hd.smartCharge.ui.me.setting.activity.AboutAppActivity;
import com.hd.smartCharge.ui.me.setting.activity.SettingActivity;
import com.hd.smartCharge.ui.me.setting.activity.UpgradeActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements IRouteGroup with its one method. Every entry here is RouteType.ACTIVITY with group
 * "charge" and the same last two arguments, -1 and -2147483648 (Integer.MIN_VALUE). A new route
 * copied from a neighbouring line keeps those values unless they are changed on purpose.
 */
public class ARouter$$Group$$charge implements IRouteGroup {
  // Each param map holds extra names and the type codes of their values.
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The path is passed twice, once as the map key and once inside the RouteMeta, and for this
    // entry the two strings match exactly; null here means the route declares no extras.
    atlas.put("/charge/about_app", RouteMeta.build(RouteType.ACTIVITY, AboutAppActivity.class, "/charge/about_app", "charge", null, -1, -2147483648));
    atlas.put("/charge/annual_bill", RouteMeta.build(RouteType.ACTIVITY, AnnualBillActivity.class, "/charge/annual_bill", "charge", null, -1, -2147483648));
    atlas.put("/charge/app_upgrade", RouteMeta.build(RouteType.ACTIVITY, UpgradeActivity.class, "/charge/app_upgrade", "charge", null, -1, -2147483648));
    // The key keeps the capital S of "/charge/applySuccess", while the path stored inside the
    // RouteMeta is "/charge/applysuccess". The same split appears on refundRecord and webUrl, so
    // code that reads the stored path sees only the lower-case form.
    atlas.put("/charge/applySuccess", RouteMeta.build(RouteType.ACTIVITY, ApplySuccessActivity.class, "/charge/applysuccess", "charge", new HashMap<String, Integer>() {{put("apply_success_uuid", 8); put("apply_success_message", 3); }}, -1, -2147483648));
    // Each non-null param map is an anonymous HashMap subclass filled in its instance initialiser,
    // so a new map is built on every loadInto call. Being a HashMap, its iteration order need not
    // follow the order of the put calls. The code 10 on extra_apply_request_data is the only 10 in
    // the table.
    atlas.put("/charge/apply_build_pile", RouteMeta.build(RouteType.ACTIVITY, ApplyBuildPileActivity.class, "/charge/apply_build_pile", "charge", new HashMap<String, Integer>() {{put("extra_apply_build_type", 3); put("extra_apply_from_modify", 0); put("extra_apply_request_data", 10); }}, -1, -2147483648));
    atlas.put("/charge/area_select", RouteMeta.build(RouteType.ACTIVITY, SelectAreaActivity.class, "/charge/area_select", "charge", null, -1, -2147483648));
    atlas.put("/charge/balance", RouteMeta.build(RouteType.ACTIVITY, BalanceActivity.class, "/charge/balance", "charge", null, -1, -2147483648));
    // Paths with a second slash, such as "/charge/bill/item" and "/charge/pile/detail", still
    // belong to group "charge" because the group is the explicit "charge" argument, not something
    // taken from the path.
    atlas.put("/charge/bill/item", RouteMeta.build(RouteType.ACTIVITY, GetBillInfoItemActivity.class, "/charge/bill/item", "charge", null, -1, -2147483648));
    atlas.put("/charge/billing_history", RouteMeta.build(RouteType.ACTIVITY, BillHistoryActivity.class, "/charge/billing_history", "charge", null, -1, -2147483648));
    // KEY_APPLY_PILE_UUID carries code 8 here and also on complete_pile_info and
    // pile_service_payment, so all three routes declare that extra the same way. Changing the code
    // in one place alone would make them differ.
    atlas.put("/charge/build_pile_detail", RouteMeta.build(RouteType.ACTIVITY, BuildPileDetailActivity.class, "/charge/build_pile_detail", "charge", new HashMap<String, Integer>() {{put("KEY_APPLY_PILE_UUID", 8); put("KEY_APPLY_PILE_MARK", 8); }}, -1, -2147483648));
    atlas.put("/charge/build_pile_record", RouteMeta.build(RouteType.ACTIVITY, BuildPileRecordActivity.class, "/charge/build_pile_record", "charge", new HashMap<String, Integer>() {{put("key_build_pile_from_outer", 0); }}, -1, -2147483648));
    atlas.put("/charge/build_pile_select", RouteMeta.build(RouteType.ACTIVITY, BuildPileSelectActivity.class, "/charge/build_pile_select", "charge", null, -1, -2147483648));
    atlas.put("/charge/car_brand_list", RouteMeta.build(RouteType.ACTIVITY, CarBrandListActivity.class, "/charge/car_brand_list", "charge", null, -1, -2147483648));
    // KEY_BRAND_NAME is declared with code 8 both here and on car_model_feedback, so the two
    // routes share that extra name and code.
    atlas.put("/charge/car_brand_model_list", RouteMeta.build(RouteType.ACTIVITY, CarBrandModelListActivity.class, "/charge/car_brand_model_list", "charge", new HashMap<String, Integer>() {{put("KEY_BRAND_NAME", 8); put("KEY_BRAND_UUID", 8); }}, -1, -2147483648));
    atlas.put("/charge/car_model_feedback", RouteMeta.build(RouteType.ACTIVITY, CarFeedbackActivity.class, "/charge/car_model_feedback", "charge", new HashMap<String, Integer>() {{put("KEY_BRAND_NAME", 8); }}, -1, -2147483648));
    atlas.put("/charge/collect", RouteMeta.build(RouteType.ACTIVITY, StationCollectActivity.class, "/charge/collect", "charge", null, -1, -2147483648));
    atlas.put("/charge/complete_pile_info", RouteMeta.build(RouteType.ACTIVITY, CompletePileInfoActivity.class, "/charge/complete_pile_info", "charge", new HashMap<String, Integer>() {{put("KEY_APPLY_PILE_UUID", 8); put("KEY_COMPLETE_PILE_INFO_STATUS", 3); put("key_build_pile_type", 3); }}, -1, -2147483648));
    atlas.put("/charge/coupon_list", RouteMeta.build(RouteType.ACTIVITY, CouponListActivity.class, "/charge/coupon_list", "charge", new HashMap<String, Integer>() {{put("COUPON_STATUS", 3); }}, -1, -2147483648));
    // /charge/data and /charge/pile both declare owner_type with code 3, and each lists three
    // extras. The maps are separate objects, so editing one entry does not touch the other.
    atlas.put("/charge/data", RouteMeta.build(RouteType.ACTIVITY, ChargeInfoActivity.class, "/charge/data", "charge", new HashMap<String, Integer>() {{put("chargingOrderId", 8); put("CHARGING_CURRENT_UNIT_PRICE", 8); put("owner_type", 3); }}, -1, -2147483648));
    atlas.put("/charge/env_protection", RouteMeta.build(RouteType.ACTIVITY, EnvProtectionActivity.class, "/charge/env_protection", "charge", null, -1, -2147483648));
    atlas.put("/charge/home_ad", RouteMeta.build(RouteType.ACTIVITY, HomeAdWebActivity.class, "/charge/home_ad", "charge", null, -1, -2147483648));
    atlas.put("/charge/invoice_company_choose", RouteMeta.build(RouteType.ACTIVITY, InvoiceCompanyChooseActivity.class, "/charge/invoice_company_choose", "charge", new HashMap<String, Integer>() {{put("COMPANY_NO", 8); }}, -1, -2147483648));
    atlas.put("/charge/invoice_create_head", RouteMeta.build(RouteType.ACTIVITY, InvoiceHeadCreateActivity.class, "/charge/invoice_create_head", "charge", new HashMap<String, Integer>() {{put("select_invoice_head_item", 8); }}, -1, -2147483648));
    // INVOICE_CREATE uses code 0, the same code given to qr_code_need_query,
    // key_build_pile_from_outer and extra_apply_from_modify; invoice_uuid uses 8.
    atlas.put("/charge/invoice_detail", RouteMeta.build(RouteType.ACTIVITY, InvoiceDetailActivity.class, "/charge/invoice_detail", "charge", new HashMap<String, Integer>() {{put("INVOICE_CREATE", 0); put("invoice_uuid", 8); }}, -1, -2147483648));
    atlas.put("/charge/invoice_order_choose", RouteMeta.build(RouteType.ACTIVITY, InvoiceOrderChooseActivity.class, "/charge/invoice_order_choose", "charge", null, -1, -2147483648));
    atlas.put("/charge/invoice_write", RouteMeta.build(RouteType.ACTIVITY, InvoiceApplyActivity.class, "/charge/invoice_write", "charge", null, -1, -2147483648));
    atlas.put("/charge/message_center_list", RouteMeta.build(RouteType.ACTIVITY, MessageCenterListActivity.class, "/charge/message_center_list", "charge", null, -1, -2147483648));
    atlas.put("/charge/monthly_bill", RouteMeta.build(RouteType.ACTIVITY, MonthlyBillH5Activity.class, "/charge/monthly_bill", "charge", null, -1, -2147483648));
    atlas.put("/charge/my_car_list", RouteMeta.build(RouteType.ACTIVITY, MyCarListActivity.class, "/charge/my_car_list", "charge", null, -1, -2147483648));
    // /charge/number and /charge/scanner declare the same single extra, qr_code_need_query with
    // code 0, but they point at different Activity classes: ChargeQueryNumActivity and
    // ChargeQueryCodeActivity.
    atlas.put("/charge/number", RouteMeta.build(RouteType.ACTIVITY, ChargeQueryNumActivity.class, "/charge/number", "charge", new HashMap<String, Integer>() {{put("qr_code_need_query", 0); }}, -1, -2147483648));
    atlas.put("/charge/payment", RouteMeta.build(RouteType.ACTIVITY, RechargeActivity.class, "/charge/payment", "charge", null, -1, -2147483648));
    atlas.put("/charge/personal_pile", RouteMeta.build(RouteType.ACTIVITY, PersonalPileInfoActivity.class, "/charge/personal_pile", "charge", null, -1, -2147483648));
    // Tracing "/charge/pile": the atlas gets the key "/charge/pile" mapped to a RouteMeta with
    // destination ChargeConfirmActivity, path "/charge/pile", group "charge" and params
    // {page_type=3, pileNo=8, owner_type=3}, with -1 and Integer.MIN_VALUE as the last two values.
    atlas.put("/charge/pile", RouteMeta.build(RouteType.ACTIVITY, ChargeConfirmActivity.class, "/charge/pile", "charge", new HashMap<String, Integer>() {{put("page_type", 3); put("pileNo", 8); put("owner_type", 3); }}, -1, -2147483648));
    atlas.put("/charge/pile/detail", RouteMeta.build(RouteType.ACTIVITY, NearStationDetailActivity.class, "/charge/pile/detail", "charge", new HashMap<String, Integer>() {{put("charge_detail_from_page", 3); put("charge_station_uuid", 8); }}, -1, -2147483648));
    // KEY_APPLY_PILE_MONEY carries code 6, which appears only here and on charge_power in
    // smart_charge_confirm.
    atlas.put("/charge/pile_service_payment", RouteMeta.build(RouteType.ACTIVITY, PileInfoServicePaymentActivity.class, "/charge/pile_service_payment", "charge", new HashMap<String, Integer>() {{put("KEY_APPLY_PILE_MONEY", 6); put("KEY_APPLY_PILE_UUID", 8); put("KEY_PILE_SERVICE_AMOUNT_TITLE", 8); }}, -1, -2147483648));
    atlas.put("/charge/refund", RouteMeta.build(RouteType.ACTIVITY, RefundFilterActivity.class, "/charge/refund", "charge", null, -1, -2147483648));
    atlas.put("/charge/refundRecord", RouteMeta.build(RouteType.ACTIVITY, RefundRecordActivity.class, "/charge/refundrecord", "charge", null, -1, -2147483648));
    // key_repair_detail is the only extra in the table with code 9.
    atlas.put("/charge/repair_detail", RouteMeta.build(RouteType.ACTIVITY, RepairDetailActivity.class, "/charge/repair_detail", "charge", new HashMap<String, Integer>() {{put("key_repair_detail", 9); }}, -1, -2147483648));
    atlas.put("/charge/repair_list", RouteMeta.build(RouteType.ACTIVITY, RepairListActivity.class, "/charge/repair_list", "charge", null, -1, -2147483648));
    atlas.put("/charge/repair_service", RouteMeta.build(RouteType.ACTIVITY, RepairServiceActivity.class, "/charge/repair_service", "charge", null, -1, -2147483648));
    atlas.put("/charge/scanner", RouteMeta.build(RouteType.ACTIVITY, ChargeQueryCodeActivity.class, "/charge/scanner", "charge", new HashMap<String, Integer>() {{put("qr_code_need_query", 0); }}, -1, -2147483648));
    atlas.put("/charge/setting", RouteMeta.build(RouteType.ACTIVITY, SettingActivity.class, "/charge/setting", "charge", null, -1, -2147483648));
    // smart_charge_confirm and time_pick declare four extras each, more than any other route.
    // DEVICE_NO with code 8 appears in both.
    atlas.put("/charge/smart_charge_confirm", RouteMeta.build(RouteType.ACTIVITY, SmartChargeConfirmActivity.class, "/charge/smart_charge_confirm", "charge", new HashMap<String, Integer>() {{put("DEVICE_NO", 8); put("PILE_STATUS", 3); put("charge_power", 6); put("STATION_UUID", 8); }}, -1, -2147483648));
    atlas.put("/charge/station_search", RouteMeta.build(RouteType.ACTIVITY, ChargeStationSearchActivity.class, "/charge/station_search", "charge", null, -1, -2147483648));
    atlas.put("/charge/step", RouteMeta.build(RouteType.ACTIVITY, ChargeStepActivity.class, "/charge/step", "charge", null, -1, -2147483648));
    atlas.put("/charge/system_message_detail", RouteMeta.build(RouteType.ACTIVITY, SystemMessageDetailActivity.class, "/charge/system_message_detail", "charge", new HashMap<String, Integer>() {{put("KEY_SYSTEM_MSG_JSON", 8); put("KEY_SYSTEM_MSG_ID", 8); }}, -1, -2147483648));
    atlas.put("/charge/system_message_list", RouteMeta.build(RouteType.ACTIVITY, SystemMessageListActivity.class, "/charge/system_message_list", "charge", null, -1, -2147483648));
    // KEY_STATUS_SIGNATURE is the only extra with code 2; the other three extras on this route all
    // use 8.
    atlas.put("/charge/time_pick", RouteMeta.build(RouteType.ACTIVITY, FastChargePickerItemPickActivity.class, "/charge/time_pick", "charge", new HashMap<String, Integer>() {{put("DEVICE_NO", 8); put("KEY_STATUS_SIGNATURE", 2); put("KEY_START_TIME", 8); put("KEY_END_TIME", 8); }}, -1, -2147483648));
    atlas.put("/charge/update_car_info", RouteMeta.build(RouteType.ACTIVITY, UpdateCarInfoActivity.class, "/charge/update_car_info", "charge", new HashMap<String, Integer>() {{put("KEY_CAR_INFO_JSON", 8); }}, -1, -2147483648));
    atlas.put("/charge/user_message_list", RouteMeta.build(RouteType.ACTIVITY, UserMessageActivity.class, "/charge/user_message_list", "charge", null, -1, -2147483648));
    // Here the key "/charge/webUrl" and the stored path "/charge/weburl" again differ only in
    // case. The keys run in ascending string order, which has no effect on the result because no
    // key repeats.
    atlas.put("/charge/webUrl", RouteMeta.build(RouteType.ACTIVITY, ChargeWebActivity.class, "/charge/weburl", "charge", null, -1, -2147483648));
  }
}
