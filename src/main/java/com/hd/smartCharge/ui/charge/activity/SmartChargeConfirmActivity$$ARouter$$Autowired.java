/*
 * Fills SmartChargeConfirmActivity's routed fields from its launching Intent: the device number
 * and station id as strings, the pile status as an int and the charge power as a float.
 */
package com.hd.smartCharge.ui.charge.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SmartChargeConfirmActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SmartChargeConfirmActivity substitute = (SmartChargeConfirmActivity)target;
    // A missing string extra sets the field to null.
    substitute.deviceNo = substitute.getIntent().getStringExtra("DEVICE_NO");
    // For the numeric extras, the field's current value is the default, so a missing extra leaves
    // it unchanged.
    substitute.pileStatus = substitute.getIntent().getIntExtra("PILE_STATUS", substitute.pileStatus);
    substitute.stationUuid = substitute.getIntent().getStringExtra("STATION_UUID");
    substitute.chargePower = substitute.getIntent().getFloatExtra("charge_power", substitute.chargePower);
  }
}
