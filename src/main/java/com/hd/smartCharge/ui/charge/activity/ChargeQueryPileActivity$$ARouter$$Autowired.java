/*
 * Copies the "qr_code_need_query" boolean extra into ChargeQueryPileActivity.needQuery when
 * ARouter calls inject. The field keeps its current value when the intent has no such extra.
 */
package com.hd.smartCharge.ui.charge.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ChargeQueryPileActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ChargeQueryPileActivity substitute = (ChargeQueryPileActivity)target;
    substitute.needQuery = substitute.getIntent().getBooleanExtra("qr_code_need_query", substitute.needQuery);
  }
}
