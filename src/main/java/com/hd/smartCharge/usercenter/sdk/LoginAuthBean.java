package com.hd.smartCharge.usercenter.sdk;

/**
 * A login handed to the user-centre login callback (code 17) as JSON, in the keys
 * HDSdkManager reads: access_token, union_id, phoneNumber.
 */
public class LoginAuthBean {

    private String access_token;
    private String union_id;
    private String phoneNumber;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setUnion_id(String union_id) {
        this.union_id = union_id;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
