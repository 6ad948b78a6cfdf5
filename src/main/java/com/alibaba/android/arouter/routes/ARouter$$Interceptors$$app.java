/*
 * Registers LoginInterceptor as the only interceptor class of this group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.hd.smartCharge.router.LoginInterceptor;

import java.util.Map;

public class ARouter$$Interceptors$$app implements IInterceptorGroup {
  @Override
  public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
    // It is keyed by 8, and Map.put replaces any class already stored under that key.
    interceptors.put(8, LoginInterceptor.class);
  }
}
