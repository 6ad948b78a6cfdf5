package com.hd.smartCharge.ui.me.invoice.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Copies the select_invoice_head_item extra into the activity, as ARouter's processor writes it.
 */
public class InvoiceHeadCreateActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    InvoiceHeadCreateActivity substitute = (InvoiceHeadCreateActivity)target;
    substitute.headJson = substitute.getIntent().getStringExtra("select_invoice_head_item");
  }
}
