package com.hd.smartCharge.usercenter.activity;

import com.alibaba.android.arouter.facade.template.ISyringe;

/**
 * Copies the intent extra KEY_PHONE into PasswordModifyActivity, as ARouter's generated injector
 * does; an absent extra keeps the current value.
 */
public class PasswordModifyActivity$$ARouter$$Autowired implements ISyringe {

  @Override
  public void inject(Object target) {
    PasswordModifyActivity substitute = (PasswordModifyActivity) target;
    String phone = substitute.getIntent().getStringExtra("KEY_PHONE");
    if (phone != null) {
      substitute.phone = phone;
    }
  }
}
