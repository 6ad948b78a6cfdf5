/*
 * Fills BuildPileDetailActivity's pileUuid and pileMark from the intent extras KEY_APPLY_PILE_UUID
 * and KEY_APPLY_PILE_MARK when inject is called with that activity.
 */
package com.hd.smartCharge.ui.me.pile.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * ARouter's injector for BuildPileDetailActivity's @Autowired fields, in the form arouter-compiler
 * writes it.
 */
public class BuildPileDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BuildPileDetailActivity substitute = (BuildPileDetailActivity)target;
    // When the intent has no extras or lacks the key, the field keeps the value it already had,
    // because getString returns the given default.
    substitute.pileUuid = substitute.getIntent().getExtras() == null ? substitute.pileUuid : substitute.getIntent().getExtras().getString("KEY_APPLY_PILE_UUID", substitute.pileUuid);
    substitute.pileMark = substitute.getIntent().getExtras() == null ? substitute.pileMark : substitute.getIntent().getExtras().getString("KEY_APPLY_PILE_MARK", substitute.pileMark);
  }
}
