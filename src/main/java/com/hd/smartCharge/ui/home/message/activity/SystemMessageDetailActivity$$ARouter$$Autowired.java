/*
 * Copies route extras into SystemMessageDetailActivity: inject reads the KEY_SYSTEM_MSG_JSON and
 * KEY_SYSTEM_MSG_ID string extras from the target's intent into its public messageJson and
 * messageId fields, so it must run before those fields are read.
 */
package com.hd.smartCharge.ui.home.message.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SystemMessageDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SystemMessageDetailActivity substitute = (SystemMessageDetailActivity)target;
    // When an extra is missing, getStringExtra yields null, which replaces the field's
    // empty-string default.
    substitute.messageJson = substitute.getIntent().getStringExtra("KEY_SYSTEM_MSG_JSON");
    substitute.messageId = substitute.getIntent().getStringExtra("KEY_SYSTEM_MSG_ID");
  }
}
