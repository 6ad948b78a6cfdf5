/*
 * Holds one region record and carries it between Android components as a Parcelable. writeToParcel
 * and the private Parcel constructor write and read the fields in one fixed order, and the static
 * CREATOR links them for the platform. Identity rests on id alone, so equals and hashCode ignore
 * every other field.
 */
package com.hd.smartCharge.ui.me.pile.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.hd.smartCharge.base.bean.IBaseBean;

/**
 * 区域bean
 */
public final class AreaBean implements Parcelable, IBaseBean {

    /** 地区id */
    private int id;
    /** 名称 */
    private String name;
    /** 简写 */
    private String shortName;
    /** 父级地区id */
    private int parentId;
    /** 地区级别 */
    private int levelType;
    /** 城市编码 */
    private String cityCode;
    /** 邮编 */
    private String zipCode;
    /** 拼接名 */
    private String mergeName;
    /** 拼音 */
    private String pinyin;
    /** 经度 */
    private float lng;
    /** 纬度 */
    private float lat;
    /** 省份id */
    private int provinceId;

    /**
     * Builds a bare record with only parentId and id set; the strings stay null and the numbers
     * zero until the setters fill them.
     */
    public AreaBean(int parentId, int id) {
        this.parentId = parentId;
        this.id = id;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; moving, adding or removing a
     * read without the matching write shifts every later value into the wrong field.
     */
    private AreaBean(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.parentId = in.readInt();
        this.levelType = in.readInt();
        this.cityCode = in.readString();
        this.zipCode = in.readString();
        this.mergeName = in.readString();
        this.pinyin = in.readString();
        this.lng = in.readFloat();
        this.lat = in.readFloat();
        this.provinceId = in.readInt();
    }

    /**
     * Android finds the unparceling factory through a public static field that must be named
     * CREATOR.
     */
    public static final AreaCreator CREATOR = new AreaCreator();

    @Override
    public int describeContents() {
        // Zero says the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Two records with the same id are equal even when name, coordinates or codes differ, so a
        // set or list lookup on AreaBean matches by id only.
        return o instanceof AreaBean && ((AreaBean) o).id == this.id;
    }

    @Override
    public int hashCode() {
        // Returns id itself, which keeps hashCode consistent with equals: equal ids give equal
        // hashes.
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must mirror the Parcel constructor field for field.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.parentId);
        dest.writeInt(this.levelType);
        dest.writeString(this.cityCode);
        dest.writeString(this.zipCode);
        dest.writeString(this.mergeName);
        dest.writeString(this.pinyin);
        dest.writeFloat(this.lng);
        dest.writeFloat(this.lat);
        dest.writeInt(this.provinceId);
    }

    public String getCityCode() {
        return cityCode;
    }

    public int getId() {
        return id;
    }

    public float getLat() {
        return lat;
    }

    public int getLevelType() {
        return levelType;
    }

    public float getLng() {
        return lng;
    }

    public String getMergeName() {
        return mergeName;
    }

    public String getName() {
        return name;
    }

    public int getParentId() {
        return parentId;
    }

    public String getPinyin() {
        return pinyin;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public String getShortName() {
        return shortName;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public void setLevelType(int levelType) {
        this.levelType = levelType;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }

    public void setMergeName(String mergeName) {
        this.mergeName = mergeName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public static final class AreaCreator implements Creator<AreaBean> {

        /**
         * The private constructor leaves CREATOR as the only instance.
         */
        private AreaCreator() {
        }

        @Override
        public AreaBean createFromParcel(Parcel source) {
            return new AreaBean(source);
        }

        @Override
        public AreaBean[] newArray(int size) {
            return new AreaBean[size];
        }
    }
}
