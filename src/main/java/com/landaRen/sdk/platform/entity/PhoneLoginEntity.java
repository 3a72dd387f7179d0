/*
 * Holds the login or registration reply, filled by Gson from the keys in the @SerializedName
 * annotations. It pairs a nested LoginEntity with flags for follow-up steps: reactivation, binding
 * a safe mobile and granting the device. The real-name step is a string that needBindRealName,
 * needModifyRealName and needRealPerson compare against fixed literals. updateRealPeopleInfo
 * changes that string and the nested account after a real-name step.
 */
package com.landaRen.sdk.platform.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/*
 *@Description 登录和注册返回
 */
public class PhoneLoginEntity implements Serializable {
    @Expose
    @SerializedName("reactivate_required")
    public boolean reactivateRequired;//true 需要重新激活
    /**
     * The JSON key is matched literally, including its spelling, so changing it stops the flag
     * from being read.
     */
    @Expose
    @SerializedName("safe_moblie_required")
    public boolean safeMoblieRequired;//true 需要绑定手机号
    @Expose
    @SerializedName("device_grant_required")
    public boolean deviceGrantRequired;//true 需要绑定设备

    @Expose
    @SerializedName("account")
    public LoginEntity account;

    public boolean isReactiveRequired() {
        return reactivateRequired;
    }

    public boolean isSafeMobileRequired() {
        return safeMoblieRequired;
    }

    public boolean isDeviceGrantRequired() {
        return deviceGrantRequired;
    }

    //实名
    @Expose
    @SerializedName("realname_operation")
    public String mRealNameAction;

    public LoginEntity getAccount() {
        return account;
    }


    public boolean needModifyRealName() {
        return "ModifyRealname".equals(mRealNameAction);
    }

    public boolean needBindRealName() {
        return "BindRealname".equals(mRealNameAction);
    }
    /**
     * Either of the two literals means a real-person check is required.
     */
    public boolean needRealPerson() {
        return "BindRealperson".equals(mRealNameAction) || "VerifyRealperson".equals(mRealNameAction) ;
    }


    /**
     * The operation is replaced even when account is null. Only non-empty name and identity values
     * overwrite the account, so passing null or "" keeps the current ones.
     */
    public void updateRealPeopleInfo(String realnameOperation, String realName, String identityCard) {
        mRealNameAction = realnameOperation;
        if(account == null){
            return;
        }
        if(!TextUtils.isEmpty(realName)){
            account.setRealName(realName);
        }
        if(!TextUtils.isEmpty(identityCard)){
            account.setIdentityCard(identityCard);
        }
    }


    public String getRealNameOperation() {
        return mRealNameAction;
    }

    /**
     * No-argument constructor used when the object is filled from JSON; the other constructor
     * wraps an existing LoginEntity.
     */
    public PhoneLoginEntity() {
    }

    public PhoneLoginEntity(LoginEntity account) {
        this.account = account;

    }
}
