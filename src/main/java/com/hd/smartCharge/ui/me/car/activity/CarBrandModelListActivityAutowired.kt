/*
 * Copies the KEY_BRAND_NAME and KEY_BRAND_UUID intent extras into a CarBrandModelListActivity's
 * fields when ARouter injects it.
 */
package com.hd.smartCharge.ui.me.car.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Fills the @Autowired route extras of [CarBrandModelListActivity]. */
class `CarBrandModelListActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // The cast throws ClassCastException if inject is given any other target.
    val substitute = target as CarBrandModelListActivity
    // A missing extra keeps the field's current value, which is "" by default.
    substitute.brandName = substitute.intent.getStringExtra("KEY_BRAND_NAME") ?: substitute.brandName
    substitute.brandUuid = substitute.intent.getStringExtra("KEY_BRAND_UUID") ?: substitute.brandUuid
  }
}
