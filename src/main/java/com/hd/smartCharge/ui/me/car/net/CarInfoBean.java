/*
 * Holds one car saved by a user and can be written to and rebuilt from an Android Parcel, so it
 * can be passed between components. writeToParcel and the Parcel constructor form a pair: they
 * must handle the same fourteen values in the same order, and CREATOR is the entry point Android
 * uses to reach that constructor. String fields are never null, since they start empty, setters
 * throw on null and nulls read from a parcel become empty strings.
 */
package com.hd.smartCharge.ui.me.car.net;

import android.os.Parcel;
import android.os.Parcelable;

import com.hd.smartCharge.base.bean.IBaseBean;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

/**
 * Description: 查询用户车辆信息-JavaBean类
 */
public final class CarInfoBean implements Parcelable, IBaseBean {
    /**
     * Both this uuid and vehicleUuid are kept; UpdateCarInfoRequest takes the same pair, so both
     * can be copied across when editing.
     */
    @NotNull
    private String uuid = "";
    @NotNull
    private String vehicleUuid = "";
    @NotNull
    private String userUuid = "";
    @NotNull
    private String vehicleName = "";
    @NotNull
    private String image = "";
    @NotNull
    private String brandName = "";
    @NotNull
    private String licensePlate = "";
    /**
     * An int, not a boolean, read and written through isDefault() and setDefault; in the parcel it
     * sits right after brandName, not where it is declared.
     */
    private int isDefault;
    private long createTime;
    private long updateTime;
    private int deleteFlag;
    @NotNull
    private String createUser = "";
    @NotNull
    private String vin = "";
    @NotNull
    private String esn = "";
    /**
     * Android reads this public static field named CREATOR to rebuild instances; the creator's
     * private constructor leaves this as its only instance.
     */
    @NotNull
    public static final CarInfoCreator CREATOR = new CarInfoCreator();

    @NotNull
    public final String getUuid() {
        return this.uuid;
    }

    public final void setUuid(@NotNull String uuid) {
        Intrinsics.checkParameterIsNotNull(uuid, "<set-?>");
        this.uuid = uuid;
    }

    @NotNull
    public final String getVehicleUuid() {
        return this.vehicleUuid;
    }

    public final void setVehicleUuid(@NotNull String vehicleUuid) {
        Intrinsics.checkParameterIsNotNull(vehicleUuid, "<set-?>");
        this.vehicleUuid = vehicleUuid;
    }

    @NotNull
    public final String getUserUuid() {
        return this.userUuid;
    }

    public final void setUserUuid(@NotNull String userUuid) {
        Intrinsics.checkParameterIsNotNull(userUuid, "<set-?>");
        this.userUuid = userUuid;
    }

    @NotNull
    public final String getVehicleName() {
        return this.vehicleName;
    }

    public final void setVehicleName(@NotNull String vehicleName) {
        Intrinsics.checkParameterIsNotNull(vehicleName, "<set-?>");
        this.vehicleName = vehicleName;
    }

    @NotNull
    public final String getImage() {
        return this.image;
    }

    public final void setImage(@NotNull String image) {
        Intrinsics.checkParameterIsNotNull(image, "<set-?>");
        this.image = image;
    }

    @NotNull
    public final String getBrandName() {
        return this.brandName;
    }

    public final void setBrandName(@NotNull String brandName) {
        Intrinsics.checkParameterIsNotNull(brandName, "<set-?>");
        this.brandName = brandName;
    }

    @NotNull
    public final String getLicensePlate() {
        return this.licensePlate;
    }

    public final void setLicensePlate(@NotNull String licensePlate) {
        Intrinsics.checkParameterIsNotNull(licensePlate, "<set-?>");
        this.licensePlate = licensePlate;
    }

    /**
     * Returns the raw int despite the boolean-style name.
     */
    public final int isDefault() {
        return this.isDefault;
    }

    public final void setDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public final long getCreateTime() {
        return this.createTime;
    }

    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public final long getUpdateTime() {
        return this.updateTime;
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public final int getDeleteFlag() {
        return this.deleteFlag;
    }

    public final void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    @NotNull
    public final String getCreateUser() {
        return this.createUser;
    }

    public final void setCreateUser(@NotNull String createUser) {
        Intrinsics.checkParameterIsNotNull(createUser, "<set-?>");
        this.createUser = createUser;
    }

    @NotNull
    public final String getVin() {
        return this.vin;
    }

    public final void setVin(@NotNull String vin) {
        Intrinsics.checkParameterIsNotNull(vin, "<set-?>");
        this.vin = vin;
    }

    @NotNull
    public final String getEsn() {
        return this.esn;
    }

    public final void setEsn(@NotNull String esn) {
        Intrinsics.checkParameterIsNotNull(esn, "<set-?>");
        this.esn = esn;
    }

    @Override
    public int describeContents() {
        // Zero says the parcel holds no file descriptors; only strings, ints and longs are
        // written.
        return 0;
    }

    @Override
    public void writeToParcel(@NotNull Parcel parcel, int i) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeString(this.uuid);
        parcel.writeString(this.vehicleUuid);
        parcel.writeString(this.userUuid);
        parcel.writeString(this.vehicleName);
        parcel.writeString(this.image);
        parcel.writeString(this.brandName);
        parcel.writeInt(this.isDefault);
        parcel.writeString(this.licensePlate);
        parcel.writeLong(this.createTime);
        parcel.writeLong(this.updateTime);
        parcel.writeInt(this.deleteFlag);
        parcel.writeString(this.createUser);
        parcel.writeString(this.vin);
        parcel.writeString(this.esn);
    }

    /**
     * Starts every string empty and every number at zero; setters then fill it in.
     */
    public CarInfoBean() {
    }

    public CarInfoBean(@NotNull Parcel parcel) {
        // Delegates to the no-argument constructor, where the field initialisers run, before
        // anything is read.
        this();
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        String uuidValue = parcel.readString();
        // readString may return null; mapping it to an empty string keeps the getter's non-null
        // promise, and every string read below does the same.
        this.uuid = uuidValue == null ? "" : uuidValue;
        String vehicleUuidValue = parcel.readString();
        this.vehicleUuid = vehicleUuidValue == null ? "" : vehicleUuidValue;
        String userUuidValue = parcel.readString();
        this.userUuid = userUuidValue == null ? "" : userUuidValue;
        String vehicleNameValue = parcel.readString();
        this.vehicleName = vehicleNameValue == null ? "" : vehicleNameValue;
        String imageValue = parcel.readString();
        this.image = imageValue == null ? "" : imageValue;
        String brandNameValue = parcel.readString();
        this.brandName = brandNameValue == null ? "" : brandNameValue;
        // Read here, between brandName and licensePlate, to mirror the write order.
        this.isDefault = parcel.readInt();
        String licensePlateValue = parcel.readString();
        this.licensePlate = licensePlateValue == null ? "" : licensePlateValue;
        // Two longs then an int, matching writeToParcel; swapping any of these would misread every
        // value after it.
        this.createTime = parcel.readLong();
        this.updateTime = parcel.readLong();
        this.deleteFlag = parcel.readInt();
        String createUserValue = parcel.readString();
        this.createUser = createUserValue == null ? "" : createUserValue;
        String vinValue = parcel.readString();
        this.vin = vinValue == null ? "" : vinValue;
        String esnValue = parcel.readString();
        this.esn = esnValue == null ? "" : esnValue;
    }

    /**
     * Factory that Android calls to rebuild CarInfoBean objects, or arrays of them, from parcels.
     */
    public static final class CarInfoCreator implements Creator<CarInfoBean> {
        private CarInfoCreator() {
        }

        @Override
        @NotNull
        public CarInfoBean createFromParcel(@NotNull Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            return new CarInfoBean(parcel);
        }

        @Override
        @NotNull
        public CarInfoBean[] newArray(int size) {
            // Only allocates the array; every slot starts as null.
            return new CarInfoBean[size];
        }
    }
}
