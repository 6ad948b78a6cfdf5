/*
 * Copies the "qr_code_need_query" boolean extra from the launching intent into
 * ChargeQueryNumActivity.needQuery when the router injects fields. If the extra is absent, the
 * field keeps its current value as the default.
 */
package com.hd.smartCharge.ui.charge.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ChargeQueryNumActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ChargeQueryNumActivity substitute = (ChargeQueryNumActivity)target;
    substitute.needQuery = substitute.getIntent().getBooleanExtra("qr_code_need_query", substitute.needQuery);
  }
}
