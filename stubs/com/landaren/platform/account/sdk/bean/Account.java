package com.landaren.platform.account.sdk.bean;

/**
 * Stand-in for the passport SDK's account bean (an outside sign-in SDK, not in this build). It holds the
 * fields the account SDK copies into its own account entity; nothing here signs anyone in.
 */
public class Account {
    private String aid = "";
    private String mid;
    private String accountName;
    private String nickName;
    private String email;
    private boolean emailVerify;
    private String mobile;
    private String realName;
    private String identity;
    private String tokenStr;
    private long loginTime;
    private int loginType;
    private int accountType;
    private boolean needRealPerson;

    public String getAid() { return aid; }
    public void setAid(String aid) { this.aid = aid; }
    public String getMid() { return mid; }
    public void setMid(String mid) { this.mid = mid; }
    public String getAccountName() { return accountName; }
    public void setAccountName(String accountName) { this.accountName = accountName; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public boolean isEmailVerify() { return emailVerify; }
    public void setEmailVerify(boolean emailVerify) { this.emailVerify = emailVerify; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getRealName() { return realName; }
    public void setRealName(String realName) { this.realName = realName; }
    public String getIdentity() { return identity; }
    public void setIdentity(String identity) { this.identity = identity; }
    public String getTokenStr() { return tokenStr; }
    public void setTokenStr(String tokenStr) { this.tokenStr = tokenStr; }
    public long getLoginTime() { return loginTime; }
    public void setLoginTime(long loginTime) { this.loginTime = loginTime; }
    public int getLoginType() { return loginType; }
    public void setLoginType(int loginType) { this.loginType = loginType; }
    public int getAccountType() { return accountType; }
    public void setAccountType(int accountType) { this.accountType = accountType; }
    public boolean getNeedRealPerson() { return needRealPerson; }
    public void setNeedRealPerson(boolean needRealPerson) { this.needRealPerson = needRealPerson; }
}
