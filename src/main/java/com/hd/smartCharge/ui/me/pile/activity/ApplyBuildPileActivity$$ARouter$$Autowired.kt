/*
 * Copies launch-intent extras into an ApplyBuildPileActivity's annotated fields when ARouter
 * injection runs. The request comes from a parcelable extra. The boolean and int extras fall back
 * to the field's current value when absent.
 */
package com.hd.smartCharge.ui.me.pile.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ApplyBuildPileActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )

        val substitute: ApplyBuildPileActivity = target as ApplyBuildPileActivity
        // No fallback is given here, so a missing request extra leaves applyRequest null.
        substitute.applyRequest = substitute.intent.getParcelableExtra(
            "extra_apply_request_data"
        )

        substitute.applyFromModify = substitute.intent.getBooleanExtra(
            "extra_apply_from_modify",
            substitute.applyFromModify
        )

        substitute.applyBuildType = substitute.intent.getIntExtra(
            "extra_apply_build_type",
            substitute.applyBuildType
        )
    }
}
