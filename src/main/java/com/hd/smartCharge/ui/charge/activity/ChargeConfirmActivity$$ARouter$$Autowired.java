/*
 * Copies routing extras into ChargeConfirmActivity fields. pileNo is read as a string and is null
 * when absent. page_type and owner_type fall back to the field's current value, which is 0 unless
 * set elsewhere, when they are missing. It runs on each inject call and fetches the serialization
 * service each time.
 */
package com.hd.smartCharge.ui.charge.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ChargeConfirmActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ChargeConfirmActivity substitute = (ChargeConfirmActivity)target;
    substitute.pileNo = substitute.getIntent().getStringExtra("pileNo");
    substitute.pageType = substitute.getIntent().getIntExtra("page_type", substitute.pageType);
    substitute.ownerType = substitute.getIntent().getIntExtra("owner_type", substitute.ownerType);
  }
}
