/*
 * Wraps a single nullable url string as an IBaseBean data class.
 */
package com.hd.smartCharge.usercenter.net.bean.response

import com.hd.smartCharge.base.bean.IBaseBean

/**
 * The url may be null, so callers must handle its absence.
 */
data class UserAvatarBean(val url:String?):IBaseBean
