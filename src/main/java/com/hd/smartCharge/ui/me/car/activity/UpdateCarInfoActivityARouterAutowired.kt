/*
 * An ARouter injector that copies the KEY_CAR_INFO_JSON intent extra into
 * UpdateCarInfoActivity.carInfoJson. It also fetches the router's SerializationService.
 */
package com.hd.smartCharge.ui.me.car.activity

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

/**
 * AutoWired ARouter
 */
class `UpdateCarInfoActivity$$ARouter$$Autowired` : ISyringe{
  private var serializationService: SerializationService? = null
  override fun inject(`object`: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val target: UpdateCarInfoActivity = `object` as UpdateCarInfoActivity
    // A missing extra leaves the field null, which the activity treats as add mode.
    target.carInfoJson = target.intent.getStringExtra("KEY_CAR_INFO_JSON")
  }
}
