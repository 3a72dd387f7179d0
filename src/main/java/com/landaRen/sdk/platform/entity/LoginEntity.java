/*
 * Holds the account data returned after login, filled by Gson from the keys in the @SerializedName
 * annotations. It answers simple questions about what is bound, such as the mobile, the email and
 * the identity card. Its conversion methods copy the data into a new Account stamped with the
 * current time. Neither conversion sets id, type or loginAccount, so those keep Account's defaults
 * (0, 0 and null).
 */
package com.landaRen.sdk.platform.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.taptap.sdk.Profile;

import java.io.Serializable;

/*
 *@Description  登录后返回的信息
 */
public class LoginEntity implements Serializable {
    //uid
    @Expose
    @SerializedName("uid")
    public String uid;
    //用户名
    @Expose
    @SerializedName("name")
    public String name;
    //邮箱
    @Expose
    @SerializedName("email")
    public String email;
    //邮箱是否被激活
    @Expose
    @SerializedName("is_email_verify")
    public String emailVerify = "0";
    //手机号
    @Expose
    @SerializedName("mobile")
    public String mobile;
    //真实姓名
    @Expose
    @SerializedName("realname")
    public String realName;
    //身份证号
    @Expose
    @SerializedName("identity_card")
    public String identityCard;
    //安全手机
    @Expose
    @SerializedName("safe_mobile")
    public String safeMobile;
    //token
    @Expose
    @SerializedName("token")
    public String token;
    //激活需要
    @Expose
    @SerializedName("reactivate_ticket")
    public String reactivateTicket;
    /**
     * Copied onto Account.deviceGrantTicket by both conversion methods, as reactivateTicket is.
     */
    @Expose
    @SerializedName("device_grant_ticket")
    public String deviceGrantTicket;

    /**
     * Used only by toTapTapAccount as the account nickname.
     */
    @Expose
    @SerializedName("tap_name")
    public String tapName;

    public String getEmail() {
        return email;
    }

    public String getEmailVerify() {
        return emailVerify;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getRealName() {
        return realName;
    }

    public String getSafeMobile() {
        return safeMobile;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Prefers mobile and falls back to safeMobile, which may itself be null.
     */
    public String getVerifyMobile() {
        if (!TextUtils.isEmpty(mobile)) {
            return mobile;
        } else {
            return safeMobile;
        }
    }

    /**
     * Returns 1 when mobile is set and 2 otherwise, even if safeMobile is empty too; this matches
     * the choice made in getVerifyMobile.
     */
    public int getVerifyType() {
        if (!TextUtils.isEmpty(mobile)) {
            return 1;
        } else {
            return 2;
        }
    }

    public boolean isBindEmail() {
        return !TextUtils.isEmpty(email);
    }

    public boolean isBindMobile() {
        return !TextUtils.isEmpty(mobile);
    }

    /**
     * Depends only on identityCard; realName is not checked.
     */
    public boolean isRealName() {
        return !TextUtils.isEmpty(identityCard);
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailVerify(String emailVerify) {
        this.emailVerify = emailVerify;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setSafeMobile(String safeMobile) {
        this.safeMobile = safeMobile;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * The argument becomes the Account's ext as is, replacing its "{}" default, so it should be a
     * JSON object string or null.
     */
    public Account toAccount(String newAccount) {
        Account account = new Account();
        account.setEmail(email);
        account.setEmailVerify(emailVerify);
        account.setIdentityCard(identityCard);
        account.setMobile(mobile);
        account.setName(name);
        account.setRealName(realName);
        account.setToken(token);
        account.setUid(uid);
        account.setLoginTime(System.currentTimeMillis());
        account.setExt(newAccount);
        account.deviceGrantTicket = deviceGrantTicket;
        account.reactivateTicket = reactivateTicket;
        return account;
    }

    /**
     * Passes null, so the Account's ext is null: isNewAccount then returns false, and addExt
     * replaces ext wholesale.
     */
    public Account toAccount() {
        return toAccount(null);
    }

    /**
     * Differs from toAccount in that it sets nickName from tapName and leaves ext at its "{}"
     * default.
     */
    public Account toTapTapAccount() {
        Account account = new Account();
        account.setEmail(email);
        account.setEmailVerify(emailVerify);
        account.setIdentityCard(identityCard);
        account.setMobile(mobile);
        account.setName(name);
        account.setRealName(realName);
        account.setToken(token);
        account.setUid(uid);
        account.setLoginTime(System.currentTimeMillis());
        if (TextUtils.isEmpty(tapName)) {
            // When the response has no tapName, the value comes from Profile.d().c() if
            // Profile.d() returns an object, with null mapped to "". The result is stored back
            // into this.tapName, so later calls reuse it.
            Profile profile = Profile.d();
            if (profile != null) {
                String userName = profile.c();
                tapName = userName == null ? "" : userName;
            }
        }
        account.setNickName(tapName);
        account.deviceGrantTicket = deviceGrantTicket;
        account.reactivateTicket = reactivateTicket;
        return account;
    }

    /**
     * Leaves out both tickets and tapName.
     */
    @Override
    public String toString() {
        return "LoginEntity{" +
                "uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", email='" + email + '\'' +
                ", mobile='" + mobile + '\'' +
                ", emailVerify='" + emailVerify + '\'' +
                ", realName='" + realName + '\'' +
                ", identityCard='" + identityCard + '\'' +
                ", safeMobile='" + safeMobile + '\'' +
                ", token='" + token + '\'' +
                '}';
    }

}
