/*
 * Router injector that copies the COMPANY_NO string extra into
 * InvoiceCompanyChooseActivity.companyNo, leaving it null when the extra is missing; the field
 * must stay package-visible for this assignment to compile.
 */
package com.hd.smartCharge.ui.me.invoice.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class InvoiceCompanyChooseActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    InvoiceCompanyChooseActivity substitute = (InvoiceCompanyChooseActivity)target;
    substitute.companyNo = substitute.getIntent().getStringExtra("COMPANY_NO");
  }
}
