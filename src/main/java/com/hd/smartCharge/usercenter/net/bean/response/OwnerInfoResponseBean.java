/*
 * Owner profile returned by the service, which can also be passed between Android components as a
 * Parcelable. writeToParcel writes eight fields, and the private Parcel constructor reads them
 * back in the same order. CREATOR is the entry point the platform uses to rebuild instances. The
 * name accessors map to the nickname field.
 */
package com.hd.smartCharge.usercenter.net.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.hd.smartCharge.base.bean.IBaseBean;

public class OwnerInfoResponseBean implements Parcelable, IBaseBean {

    private String nickname; // 昵称
    private int gender; // 性别
    private String phone; // 手机号
    private String avatar; // 头像地址
    private String union_id; // unionid
    private String birthday; // 生日
    private int F_id_card_valid;//  实名认证状态
    private String id_card; // 身份证号

    /**
     * Needed because the only other constructor is private and takes a Parcel.
     */
    public OwnerInfoResponseBean() {
    }


    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Returns the nickname field; setName writes the same field.
     */
    public String getName() {
        return nickname;
    }

    public void setName(String name) {
        this.nickname = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUnion_id() {
        return union_id;
    }

    public void setUnion_id(String union_id) {
        this.union_id = union_id;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getF_id_card_valid() {
        return F_id_card_valid;
    }

    public void setF_id_card_valid(int f_id_card_valid) {
        this.F_id_card_valid = f_id_card_valid;
    }


    //----------------------------Parcelable接口实现---------------------------
    private OwnerInfoResponseBean(Parcel in) {
        // Reads must follow writeToParcel's order and types exactly: string, int, string, string,
        // string, string, int, string. Adding a field means adding it at the same position in both
        // methods.
        nickname = in.readString();
        gender = in.readInt();
        phone = in.readString();
        avatar = in.readString();
        union_id = in.readString();

        birthday = in.readString();
        F_id_card_valid = in.readInt();
        id_card = in.readString();
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickname);
        dest.writeInt(gender);
        dest.writeString(phone);
        dest.writeString(avatar);
        dest.writeString(union_id);

        dest.writeString(birthday);
        dest.writeInt(F_id_card_valid);
        dest.writeString(id_card);
    }

    /**
     * Parcelable requires this public static field named CREATOR. newArray only allocates an empty
     * array of the given size.
     */
    public static final Parcelable.Creator<OwnerInfoResponseBean> CREATOR =
            new Parcelable.Creator<OwnerInfoResponseBean>() {
                @Override
                public OwnerInfoResponseBean createFromParcel(Parcel source) {
                    return new OwnerInfoResponseBean(source);
                }

                @Override
                public OwnerInfoResponseBean[] newArray(int size) {
                    return new OwnerInfoResponseBean[size];
                }
            };


}
