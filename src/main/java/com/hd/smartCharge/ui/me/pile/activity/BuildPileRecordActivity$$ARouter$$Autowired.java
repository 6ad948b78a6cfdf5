/*
 * Copies the boolean intent extra "key_build_pile_from_outer" into
 * BuildPileRecordActivity.buildPileFromOuter when inject is called, keeping the field's current
 * value when the extra is absent.
 */
package com.hd.smartCharge.ui.me.pile.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BuildPileRecordActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a BuildPileRecordActivity, or this cast throws ClassCastException.
    BuildPileRecordActivity substitute = (BuildPileRecordActivity)target;
    substitute.buildPileFromOuter = substitute.getIntent().getBooleanExtra("key_build_pile_from_outer", substitute.buildPileFromOuter);
  }
}
