/*
 * Holds the form state of a pile-building application, for either a new pile or a change, and
 * carries it between screens as a Parcelable. The no-argument constructor fills texts with empty
 * strings and most numbers with zero, leaving the three line fields null; hasEffectiveData reads
 * all of these defaults as "nothing entered". writeToParcel and the Parcel constructor must keep
 * the same field order. The write side substitutes 0 for most null numbers and -1 for null line
 * fields, so an object read back from a fresh one still counts as empty.
 */
package com.hd.smartCharge.ui.me.pile.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.hd.smartCharge.base.net.ChargeRequestBody;

public final class ApplyBuildPileRequest extends ChargeRequestBody implements Parcelable {
    /**
     * These are the values for pileType. The constructor leaves pileType at 0, which equals
     * BUILD_PILE_TYPE_NEW.
     */
    public static final int BUILD_PILE_TYPE_CHANGE = 1;
    public static final int BUILD_PILE_TYPE_NEW = 0;
    /**
     * Android looks this static field up by name to rebuild instances from a Parcel. It is
     * assigned in the static block at the end of the class.
     */
    public static final Creator<ApplyBuildPileRequest> CREATOR;
    /**
     * Companion holds no members and has a private constructor, so this field is its only
     * instance.
     */
    public static final Companion Companion = new Companion();

    private Integer cityId;
    private String contactName;
    private String contactPhone;
    private String identityNo;
    private Integer number;
    private String pileAddress;
    private String propertyContacts;
    private String propertyName;
    private String propertyPhone;
    private String stationUuid;
    private Integer provinceId;
    private Integer psNatureType;
    private String psNumber;
    private Integer psPostionType;
    private Integer regionId;
    private String stationAddr;
    private String stationName;
    private String vehicleUuid;
    private String vehicleName;
    private String uuid;
    /**
     * pileType and status are primitives, so they start at 0, can never be null, and are written
     * and read as plain ints.
     */
    private int pileType;
    private int status;
    /**
     * The three line fields use -1 rather than 0 as their unset marker, both in hasEffectiveData
     * and in the parcel, so an index of 0 counts as a chosen value.
     */
    private Integer newLineIndex;
    private Integer lineIndex;
    private String newLineLength;
    private String lineLength;
    private Integer changeLineType;
    private String amount;

    public static final class Companion {

        private Companion() {
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ApplyBuildPileRequest() {
        // A single boxed zero is shared by all the Integer fields. Integer is immutable, so a
        // setter only swaps one field's reference and never affects the others.
        Integer zero = Integer.valueOf(0);
        this.cityId = zero;
        this.contactName = "";
        this.contactPhone = "";
        this.identityNo = "";
        this.number = zero;
        this.pileAddress = "";
        this.propertyContacts = "";
        this.propertyName = "";
        this.propertyPhone = "";
        this.stationUuid = "";
        this.provinceId = zero;
        this.psNatureType = zero;
        this.psNumber = "";
        this.psPostionType = zero;
        this.regionId = zero;
        this.stationAddr = "";
        this.stationName = "";
        this.vehicleUuid = "";
        this.vehicleName = "";
        this.uuid = "";
        this.newLineLength = "";
        this.lineLength = "";
        // amount starts as the text "0", not as empty. newLineIndex, lineIndex and changeLineType
        // are left null, and hasEffectiveData and writeToParcel both treat null there like -1.
        this.amount = "0";
    }

    // True as soon as any field holds user input; null texts count as empty.
    public final boolean hasEffectiveData() {
        // The nested checks reach hasData = false only when every tested field is blank: texts
        // empty or null, psNatureType and psPostionType at most 0, and the three line fields below
        // 0. cityId, provinceId, regionId, contactPhone, number, stationUuid, the vehicle fields,
        // uuid, amount and the two lengths are never consulted. A value in any of those alone
        // still yields false.
        boolean hasData = true;
        if (this.contactName == null || this.contactName.length() == 0) {
            if (this.identityNo == null || this.identityNo.length() == 0) {
                if (this.psNumber == null || this.psNumber.length() == 0) {
                    Integer natureType = this.psNatureType;
                    // Null is read as 0, so a nature type of 0 or null counts as unset and only 1
                    // or more counts as entered. The position type below follows the same rule.
                    if ((natureType != null ? natureType.intValue() : 0) <= 0) {
                        Integer positionType = this.psPostionType;
                        if ((positionType != null ? positionType.intValue() : 0) <= 0) {
                            if (this.pileAddress == null || this.pileAddress.length() == 0) {
                                if (this.stationName == null || this.stationName.length() == 0) {
                                    if (this.propertyName == null || this.propertyName.length() == 0) {
                                        if (this.stationAddr == null || this.stationAddr.length() == 0) {
                                            if (this.propertyContacts == null || this.propertyContacts.length() == 0) {
                                                if (this.propertyPhone == null || this.propertyPhone.length() == 0) {
                                                    Integer newLine = this.newLineIndex;
                                                    // Null is read as -1 here, so an index of 0 counts
                                                    // as entered. For example, newLineIndex = 0 makes
                                                    // the method return true even when every text is
                                                    // empty.
                                                    if ((newLine != null ? newLine.intValue() : -1) < 0) {
                                                        Integer line = this.lineIndex;
                                                        if ((line != null ? line.intValue() : -1) < 0) {
                                                            Integer changeType = this.changeLineType;
                                                            if ((changeType != null ? changeType.intValue() : -1) < 0) {
                                                                hasData = false;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return hasData;
    }

    public final String getAmount() {
        return this.amount;
    }

    public final Integer getChangeLineType() {
        return this.changeLineType;
    }

    public final Integer getCityId() {
        return this.cityId;
    }

    public final String getContactName() {
        return this.contactName;
    }

    public final String getContactPhone() {
        return this.contactPhone;
    }

    public final String getIdentityNo() {
        return this.identityNo;
    }

    public final Integer getLineIndex() {
        return this.lineIndex;
    }

    public final String getLineLength() {
        return this.lineLength;
    }

    public final Integer getNewLineIndex() {
        return this.newLineIndex;
    }

    public final String getNewLineLength() {
        return this.newLineLength;
    }

    public final Integer getNumber() {
        return this.number;
    }

    public final String getPileAddress() {
        return this.pileAddress;
    }

    public final int getPileType() {
        return this.pileType;
    }

    public final String getPropertyContacts() {
        return this.propertyContacts;
    }

    public final String getPropertyName() {
        return this.propertyName;
    }

    public final String getPropertyPhone() {
        return this.propertyPhone;
    }

    public final Integer getProvinceId() {
        return this.provinceId;
    }

    public final Integer getPsNatureType() {
        return this.psNatureType;
    }

    public final String getPsNumber() {
        return this.psNumber;
    }

    public final Integer getPsPostionType() {
        return this.psPostionType;
    }

    public final Integer getRegionId() {
        return this.regionId;
    }

    public final String getStationAddr() {
        return this.stationAddr;
    }

    public final String getStationName() {
        return this.stationName;
    }

    public final String getStationUuid() {
        return this.stationUuid;
    }

    public final int getStatus() {
        return this.status;
    }

    public final String getUuid() {
        return this.uuid;
    }

    public final String getVehicleName() {
        return this.vehicleName;
    }

    public final String getVehicleUuid() {
        return this.vehicleUuid;
    }

    /**
     * Each setter stores its value as given, null included. A null text then counts as empty in
     * hasEffectiveData, is written to the parcel as null, and reads back as "".
     */
    public final void setAmount(String amount) {
        this.amount = amount;
    }

    public final void setChangeLineType(Integer changeLineType) {
        this.changeLineType = changeLineType;
    }

    public final void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    public final void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public final void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public final void setIdentityNo(String identityNo) {
        this.identityNo = identityNo;
    }

    public final void setLineIndex(Integer lineIndex) {
        this.lineIndex = lineIndex;
    }

    public final void setLineLength(String lineLength) {
        this.lineLength = lineLength;
    }

    public final void setNewLineIndex(Integer newLineIndex) {
        this.newLineIndex = newLineIndex;
    }

    public final void setNewLineLength(String newLineLength) {
        this.newLineLength = newLineLength;
    }

    public final void setNumber(Integer number) {
        this.number = number;
    }

    public final void setPileAddress(String pileAddress) {
        this.pileAddress = pileAddress;
    }

    public final void setPileType(int pileType) {
        this.pileType = pileType;
    }

    public final void setPropertyContacts(String propertyContacts) {
        this.propertyContacts = propertyContacts;
    }

    public final void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public final void setPropertyPhone(String propertyPhone) {
        this.propertyPhone = propertyPhone;
    }

    public final void setProvinceId(Integer provinceId) {
        this.provinceId = provinceId;
    }

    public final void setPsNatureType(Integer psNatureType) {
        this.psNatureType = psNatureType;
    }

    public final void setPsNumber(String psNumber) {
        this.psNumber = psNumber;
    }

    public final void setPsPostionType(Integer psPostionType) {
        this.psPostionType = psPostionType;
    }

    public final void setRegionId(Integer regionId) {
        this.regionId = regionId;
    }

    public final void setStationAddr(String stationAddr) {
        this.stationAddr = stationAddr;
    }

    public final void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public final void setStationUuid(String stationUuid) {
        this.stationUuid = stationUuid;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public final void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public final void setVehicleUuid(String vehicleUuid) {
        this.vehicleUuid = vehicleUuid;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back one for one.
        // Adding, removing or reordering a field on only one side shifts every later value. Null
        // Integers are flattened to 0 here, so after a round trip cityId is 0 rather than null.
        parcel.writeInt(this.cityId != null ? this.cityId.intValue() : 0);
        parcel.writeString(this.contactName);
        parcel.writeString(this.contactPhone);
        parcel.writeString(this.identityNo);
        parcel.writeInt(this.number != null ? this.number.intValue() : 0);
        parcel.writeString(this.pileAddress);
        parcel.writeString(this.propertyContacts);
        parcel.writeString(this.propertyName);
        parcel.writeString(this.propertyPhone);
        parcel.writeString(this.stationUuid);
        parcel.writeInt(this.provinceId != null ? this.provinceId.intValue() : 0);
        parcel.writeInt(this.psNatureType != null ? this.psNatureType.intValue() : 0);
        parcel.writeString(this.psNumber);
        parcel.writeInt(this.psPostionType != null ? this.psPostionType.intValue() : 0);
        parcel.writeInt(this.regionId != null ? this.regionId.intValue() : 0);
        parcel.writeString(this.stationAddr);
        parcel.writeString(this.stationName);
        parcel.writeString(this.vehicleUuid);
        parcel.writeString(this.vehicleName);
        parcel.writeString(this.uuid);
        // pileType and status occupy this slot between uuid and newLineIndex, and the reader
        // expects them in the same place.
        parcel.writeInt(this.pileType);
        parcel.writeInt(this.status);
        // A null line field is written as -1, matching the -1 that hasEffectiveData assumes for
        // null. A form with no line chosen therefore stays empty after a round trip; writing 0
        // instead would make it count as entered.
        parcel.writeInt(this.newLineIndex != null ? this.newLineIndex.intValue() : -1);
        parcel.writeInt(this.lineIndex != null ? this.lineIndex.intValue() : -1);
        parcel.writeString(this.newLineLength);
        parcel.writeString(this.lineLength);
        parcel.writeInt(this.changeLineType != null ? this.changeLineType.intValue() : -1);
        // A null amount is written as null and read back as "", not as the constructor's "0".
        parcel.writeString(this.amount);
    }

    public ApplyBuildPileRequest(Parcel parcel) {
        // The default constructor runs first, then every field is overwritten in exactly the order
        // writeToParcel used.
        this();
        // readInt never yields null, so each Integer field comes back non-null even when it was
        // null at write time.
        this.cityId = Integer.valueOf(parcel.readInt());
        String value = parcel.readString();
        // readString returns null where a null was written. Replacing it with "" means each text
        // getter returns non-null text after a round trip, and the same substitution repeats for
        // every string field below.
        if (value == null) {
            value = "";
        }
        this.contactName = value;
        value = parcel.readString();
        if (value == null) {
            value = "";
        }
        this.contactPhone = value;
        value = parcel.readString();
        if (value == null) {
            value = "";
        }
        this.identityNo = value;
        this.number = Integer.valueOf(parcel.readInt());
        value = parcel.readString();
        if (value == null) {
            value = "";
        }
        this.pileAddress = value;
        value = parcel.readString();
        if (value == null) {
            value = "";
        }
        this.propertyContacts = value;
        value = parcel.readString();
        if (value == null) {
            value = "";
        }
        this.propertyName = value;
        value = parcel.readString();
        if (value == null) {
            value = "";
        }
        this.propertyPhone = value;
        value = parcel.readString();
        if (value == null) {
            value = "";
        }
        this.stationUuid = value;
        this.provinceId = Integer.valueOf(parcel.readInt());
        this.psNatureType = Integer.valueOf(parcel.readInt());
        value = parcel.readString();
        if (value == null) {
            value = "";
        }
        this.psNumber = value;
        this.psPostionType = Integer.valueOf(parcel.readInt());
        this.regionId = Integer.valueOf(parcel.readInt());
        value = parcel.readString();
        if (value == null) {
            value = "";
        }
        this.stationAddr = value;
        value = parcel.readString();
        if (value == null) {
            value = "";
        }
        this.stationName = value;
        value = parcel.readString();
        if (value == null) {
            value = "";
        }
        this.vehicleUuid = value;
        value = parcel.readString();
        if (value == null) {
            value = "";
        }
        this.vehicleName = value;
        value = parcel.readString();
        if (value == null) {
            value = "";
        }
        this.uuid = value;
        this.pileType = parcel.readInt();
        this.status = parcel.readInt();
        // A null index written as -1 comes back as Integer -1, not null, which hasEffectiveData
        // treats the same way.
        this.newLineIndex = Integer.valueOf(parcel.readInt());
        this.lineIndex = Integer.valueOf(parcel.readInt());
        value = parcel.readString();
        if (value == null) {
            value = "";
        }
        this.newLineLength = value;
        value = parcel.readString();
        if (value == null) {
            value = "";
        }
        this.lineLength = value;
        this.changeLineType = Integer.valueOf(parcel.readInt());
        value = parcel.readString();
        if (value == null) {
            value = "";
        }
        this.amount = value;
    }

    static {
        // createFromParcel delegates to the Parcel constructor, and newArray only allocates an
        // array of nulls of the requested size.
        Creator creator = new Creator() {
            public ApplyBuildPileRequest createFromParcel(Parcel source) {
                return new ApplyBuildPileRequest(source);
            }

            public ApplyBuildPileRequest[] newArray(int size) {
                return new ApplyBuildPileRequest[size];
            }
        };
        CREATOR = creator;
    }
}
