/*
 * Value holder for one image entry, identified by url, type, url flag and uuid, with equality over
 * all four.
 */
package com.hd.smartCharge.ui.me.pile.bean;

import java.util.Objects;

public final class PileImageBean {

    private String url;
    private final Integer type;
    private final Boolean isUrlFlag;
    private final String uuid;

    public PileImageBean(String url, Integer type, Boolean isUrl, String uuid) {
        this.url = url;
        this.type = type;
        this.isUrlFlag = isUrl;
        this.uuid = uuid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getType() {
        return type;
    }

    public Boolean isUrl() {
        return isUrlFlag;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof PileImageBean) {
            PileImageBean bean = (PileImageBean) o;
            // Objects.equals treats two nulls as equal, so beans with the same missing fields
            // still match.
            return Objects.equals(url, bean.url)
                && Objects.equals(type, bean.type)
                && Objects.equals(isUrlFlag, bean.isUrlFlag)
                && Objects.equals(uuid, bean.uuid);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the same four fields in the same order as equals, using 0 for null, so equal
        // beans hash alike. Because url is mutable, changing it while the bean sits in a hash set
        // or map key moves its hash and the entry is no longer found.
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (isUrlFlag != null ? isUrlFlag.hashCode() : 0);
        result = 31 * result + (uuid != null ? uuid.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PileImageBean(url=" + url + ", type=" + type + ", isUrl=" + isUrlFlag
            + ", uuid=" + uuid + ')';
    }

}
