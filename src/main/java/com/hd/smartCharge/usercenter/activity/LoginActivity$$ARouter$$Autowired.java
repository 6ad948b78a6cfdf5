/*
 * Copies the "router_path", "token_failure" and "login_extra" intent extras of a LoginActivity
 * into its routerPath, tokenFailure and loginExtra fields. When the boolean extra is absent,
 * tokenFailure keeps the value it already had.
 */
package com.hd.smartCharge.usercenter.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LoginActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LoginActivity substitute = (LoginActivity)target;
    substitute.routerPath = substitute.getIntent().getStringExtra("router_path");
    substitute.tokenFailure = substitute.getIntent().getBooleanExtra("token_failure", substitute.tokenFailure);
    substitute.loginExtra = substitute.getIntent().getParcelableExtra("login_extra");
  }
}
