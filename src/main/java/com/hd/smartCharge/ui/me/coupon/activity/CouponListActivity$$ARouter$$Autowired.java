/*
 * Fills CouponListActivity's couponStatus from the launching intent's "COUPON_STATUS" int extra.
 */
package com.hd.smartCharge.ui.me.coupon.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CouponListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CouponListActivity substitute = (CouponListActivity)target;
    // When the extra is absent, the field's current value is kept, which is 1 by default.
    substitute.couponStatus = substitute.getIntent().getIntExtra("COUPON_STATUS", substitute.couponStatus);
  }
}
