package com.hd.smartCharge.ui.me.car.net

import com.hd.smartCharge.base.bean.IBaseBean

/**
 * 反馈车型
 *
 */
data class CarFeedbackBean(
	var result: Int
) : IBaseBean
