/*
 * Copies the "KEY_BRAND_NAME" string extra of a CarFeedbackActivity's launch intent into its
 * brandName field, after looking up ARouter's SerializationService.
 */
package com.hd.smartCharge.ui.me.car.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CarFeedbackActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CarFeedbackActivity substitute = (CarFeedbackActivity)target;
    // getStringExtra returns null when the extra is absent, which replaces the field's
    // empty-string default.
    substitute.brandName = substitute.getIntent().getStringExtra("KEY_BRAND_NAME");
  }
}
