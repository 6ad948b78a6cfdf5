/*
 * Carries the app id, the device's unique code and the app version sent when checking for an
 * upgrade.
 */
package com.hd.smartCharge.usercenter.net.bean.request;

import com.hd.smartCharge.base.bean.IBaseBean;

public class UpgradeRequestBean implements IBaseBean {

    public String app_id;       // app标识
    public String app_uuid;     //移动终端唯⼀编码
    public String app_version;  //移动终端app版本号
}
