/*
 * Copies ChargeInfoActivity's intent extras into its fields when ARouter injection runs: the
 * "chargingOrderId" and "CHARGING_CURRENT_UNIT_PRICE" strings become orderId and unitPriceText,
 * and the "owner_type" int becomes ownerType, which keeps its current value when that extra is
 * missing.
 */
package com.hd.smartCharge.ui.charge.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ChargeInfoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ChargeInfoActivity substitute = (ChargeInfoActivity)target;
    substitute.orderId = substitute.getIntent().getStringExtra("chargingOrderId");
    substitute.unitPriceText = substitute.getIntent().getStringExtra("CHARGING_CURRENT_UNIT_PRICE");
    substitute.ownerType = substitute.getIntent().getIntExtra("owner_type", substitute.ownerType);
  }
}
