/*
 * Router injector for InvoiceDetailActivity that copies the invoice_uuid string extra into
 * invoiceUuid and INVOICE_CREATE into isInvoiceCreate; a missing boolean extra keeps the field's
 * current value instead of forcing false.
 */
package com.hd.smartCharge.ui.me.invoice.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class InvoiceDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    InvoiceDetailActivity substitute = (InvoiceDetailActivity)target;
    substitute.invoiceUuid = substitute.getIntent().getStringExtra("invoice_uuid");
    substitute.isInvoiceCreate = substitute.getIntent().getBooleanExtra("INVOICE_CREATE", substitute.isInvoiceCreate);
  }
}
