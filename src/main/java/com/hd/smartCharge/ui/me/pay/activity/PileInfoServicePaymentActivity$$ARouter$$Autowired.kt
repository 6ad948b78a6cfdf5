/*
 * Copies the route extras for pile UUID, pile money and amount title from the activity's launch
 * intent into its fields when ARouter calls inject.
 */
package com.hd.smartCharge.ui.me.pay.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `PileInfoServicePaymentActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if inject receives any object other than a
        // PileInfoServicePaymentActivity.
        val substitute = target as PileInfoServicePaymentActivity
        // getStringExtra returns null when the extra is absent, so the field's "" default is
        // replaced by null.
        substitute.pileUuid = substitute.intent.getStringExtra("KEY_APPLY_PILE_UUID")
        // A missing money extra keeps the field's current value, 0F by default.
        substitute.pileMoney = substitute.intent.getFloatExtra("KEY_APPLY_PILE_MONEY", substitute.pileMoney)
        substitute.serviceAmountTitle = substitute.intent.getStringExtra("KEY_PILE_SERVICE_AMOUNT_TITLE")
    }
}
