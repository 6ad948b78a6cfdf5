/*
 * Upgrade check result: whether to upgrade and whether the upgrade is forced, plus the download
 * URL, version, description, app name and expected MD5.
 */
package com.hd.smartCharge.usercenter.net.bean.response;

import com.hd.smartCharge.base.bean.IBaseBean;

import java.io.Serializable;

public class UpgradeResponseBean implements IBaseBean, Serializable {
    /**
     * Fixed so that Java serialization accepts stored or passed instances only while this value
     * stays the same.
     */
    private static final long serialVersionUID = -7061672191616874871L;

    public int upgrade; // 是否升级
    public String download_url; // 文件路径
    /**
     * notice, size and img_url have no accessors here and appear only through toString.
     */
    private String notice;
    private long size;  // 文件大小
    private String img_url;

    public String version; // 版本名称
    public int force; // 是否强制更新标志

    public String description; // 版本描述
    public String name;  //app名称
    public String md5; // md5值

    /**
     * Lists every field, including the private ones.
     */
    @Override
    public String toString() {
        return "UpgradeResponseBean{" +
                "upgrade=" + upgrade +
                ", download_url='" + download_url + '\'' +
                ", notice='" + notice + '\'' +
                ", size=" + size +
                ", img_url='" + img_url + '\'' +
                ", version='" + version + '\'' +
                ", force=" + force +
                ", description='" + description + '\'' +
                ", name='" + name + '\'' +
                ", md5='" + md5 + '\'' +
                '}';
    }
}
