/*
 * Stores one saved login account as a table row and builds the text and icons the login screens
 * show for it. LoginEntity.toAccount and toTapTapAccount create instances from a server response.
 * The ext column holds a JSON object that addExt, setNewAccount and isNewAccount read and rewrite,
 * and isNewAccount(true) also writes the cleared object back through DBManager. The account type
 * constants (TYPE_PHONE to TYPE_TAPTAP) pick the branches in getIcon, getTipsAccount and getType.
 * getColumn describes the stored columns using a separate set of value-type codes.
 */
package com.landaRen.sdk.platform.entity;

import android.text.TextUtils;

import com.torvinor.support.base.annotations.AESFiled;
import com.landaRen.sdk.platform.common.utils.DBManager;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.constants.Icon;
import com.landaRen.support.db.annotation.Column;
import com.landaRen.support.db.annotation.Id;
import com.landaRen.support.db.annotation.IgnoreField;
import com.landaRen.support.db.annotation.Table;
import com.landaRen.support.db.annotation.Unique;
import com.landaRen.support.utils.GsonUtils;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.Tools;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "mihoyoSdkAccount")
public class Account implements Serializable {

    /**
     * Key inside the ext JSON. setNewAccount sets it to true, and isNewAccount reads it and can
     * remove it.
     */
    public static final String NEW_ACCOUNT_KEY = "is_new_account";

    /**
     * Primary key of the row; getColumn lists it as the int column "id".
     */
    @Id
    @Unique
    public int id;
    /**
     * getAccountNameNew returns this for every type except TYPE_GUEST, and isNewAccount uses it to
     * find the row whose ext it rewrites.
     */
    @AESFiled
    @Column(column = "login_account")
    public String loginAccount;
    /**
     * Expected to be one of TYPE_PHONE, TYPE_ACCOUNT, TYPE_GUEST or TYPE_TAPTAP; any other value
     * takes the default branch of getIcon and getTipsAccount.
     */
    public int type;
    public String uid = "";
    @AESFiled
    public String name;
    @AESFiled
    public String email;
    @AESFiled
    public String mobile;
    /**
     * Kept as a string; getNotNullEmailVerify reports "0" when it is null or empty.
     */
    @Column(column = "is_email_verify")
    public String emailVerify;
    @AESFiled
    @Column(column = "real_name")
    public String realName;
    @AESFiled
    @Column(column = "identity_card")
    public String identityCard;
    @AESFiled
    public String token;


    @AESFiled
    @IgnoreField
    public String reactivateTicket;
    @AESFiled
    @IgnoreField
    public String deviceGrantTicket;
    /**
     * Epoch milliseconds of the last login; getLoginNotice measures the time since it against
     * System.currentTimeMillis().
     */
    @Column(column = "login_time")
    public              long    loginTime;
    @Column(column = "nick_name")
    @AESFiled
    public              String  nickName;
    /**
     * Defaults to "{}" so the JSON helpers can parse a freshly built instance, but
     * LoginEntity.toAccount() overwrites it with null.
     */
    @Column(column = "ext")
    public              String  ext     = "{}";
    @Column(column = "is_aes")
    public              boolean isAes;
    /** The passport account's type and member id, kept with the account copied from it. */
    @Column(column = "account_type")
    public              int     accountType;
    @Column(column = "mid")
    public              String  mid;
    /**
     * A fixed value keeps earlier serialized instances readable after the class changes.
     */
    public static final long serialVersionUID = -2367285786215758432L;

    /**
     * Merges the keys of putExt into ext, so putExt wins on duplicates: ext {"a":1} plus
     * {"a":2,"b":3} gives {"a":2,"b":3}. An empty putExt does nothing, and an empty ext is
     * replaced by putExt without parsing it. If either string is not valid JSON, ext keeps its old
     * value and only a log line is written.
     */
    public void addExt(String putExt) {
        if (TextUtils.isEmpty(putExt)) {
            return;
        }
        if (TextUtils.isEmpty(ext)) {
            this.ext = putExt;
            return;
        }
        JSONObject putJson;
        try {
            putJson = new JSONObject(putExt);
            JSONObject json = new JSONObject(this.ext);
            Iterator<String> keys = putJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                json.putOpt(key, putJson.get(key));
            }
            this.ext = json.toString();
        } catch (JSONException e) {
            LogUtils.d(e.getMessage());
        }
    }

    /**
     * Prefers email over mobile and returns "" when both are null or empty; type is not consulted.
     */
    public String getAccountName() {
        if (!TextUtils.isEmpty(email)) {
            return email;
        } else if (!TextUtils.isEmpty(mobile)) {
            return mobile;
        } else {
            return "";
        }
    }

    /** 新的登录账号字段 当type = TYPE_GUEST 返回 uid ，其他type返回 loginAccount */
    public String getAccountNameNew() {
        if (type == TYPE_GUEST) {
            return uid;
        } else {
            return loginAccount;
        }
    }

    public String getEmail() {
        return email;
    }

    public String getEmailVerify() {
        return emailVerify;
    }

    public String getExt() {
        return ext;
    }

    public String getIcon() {
        String path;
        if (type == TYPE_TAPTAP) {
            path = Icon.getIconPath("sdk/image/mdk/normal/tap_tap.png");
        } else if (type == TYPE_PHONE) {
            path = Icon.getIconPath("sdk/image/mdk/normal/select_phone.png");
        } else if (type == TYPE_ACCOUNT) {
            if (loginAccount.contains("@") && !TextUtils.isEmpty(email)) {
                path = Icon.getIconPath("sdk/image/mdk/normal/select_email.png");
            } else if (!TextUtils.isEmpty(mobile)) {
                path = Icon.getIconPath("sdk/image/mdk/normal/select_phone.png");
            } else if (!TextUtils.isEmpty(name)) {
                path = Icon.getIconPath("sdk/image/mdk/normal/guest.png");
            } else if (!TextUtils.isEmpty(email)) {
                path = Icon.getIconPath("sdk/image/mdk/normal/select_email.png");
            } else {
                path = Icon.getIconPath("sdk/image/mdk/normal/select_phone.png");
            }

        } else if (type == TYPE_GUEST) {
            path = Icon.getIconPath("sdk/image/mdk/normal/select_guest.png");
        } else {
            path = Icon.getIconPath("sdk/image/mdk/normal/select_phone.png");
        }
        return path;
    }

    public int getId() {
        return id;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    /**
     * Serializes only uid and token into a JSON object through GsonUtils; built from a HashMap, so
     * key order is not fixed.
     */
    public String getJsonUid() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("token", token);
        return GsonUtils.toString(map);
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    /**
     * Chooses a relative-time string from the gap since loginTime. Under 5 minutes, or no gap at
     * all, gives "just now". A 47-minute gap gives the minute text with "47". A gap of 3h59m gives
     * the hour text with "3", because the division truncates. Gaps under 7 days give the day text.
     * Longer gaps go to the month comparison below.
     */
    public String getLoginNotice() {
        String notice;
        long localTime = System.currentTimeMillis();
        long loginDelta = localTime - loginTime;
        // Also covers a loginTime in the future, for example after the device clock was moved
        // back.
        if (loginDelta <= 0) {
            notice = MDKTools.getString("last_login_just_now");
        } else if (loginDelta < 60 * 60 * 1000) {
            int minute = (int) (loginDelta / (60 * 1000));
            if (minute < 5) {
                notice = MDKTools.getString("last_login_just_now");
            } else {
                notice = String.format(MDKTools.getString("last_login_minute_number"), minute + "");
            }

        } else if (loginDelta < 24 * 60 * 60 * 1000) {
            long hour = loginDelta / (60 * 60 * 1000);
            notice = String.format(MDKTools.getString("last_login_hour_number"), hour + "");
        } else if (loginDelta < 7 * 24 * 60 * 60 * 1000) {
            long day = loginDelta / (24 * 60 * 60 * 1000);
            notice = String.format(MDKTools.getString("last_login_day_number"), day + "");
        } else {

            // Both times are cut to year and month by formatting and then parsing "yyyy-MM", so
            // only the month difference counts from here on.
            SimpleDateFormat formatMonth = new SimpleDateFormat("yyyy-MM");
            Calendar lastLoginTime = Calendar.getInstance();
            Calendar currTime = Calendar.getInstance();
            try {
                lastLoginTime.setTime(formatMonth.parse(formatMonth.format(loginTime)));
                currTime.setTime(formatMonth.parse(formatMonth.format(System.currentTimeMillis())));
                // m1 is the year difference. More than one year always gives the month text;
                // otherwise a difference of at least 6 months does. Calendar.MONTH is zero-based:
                // a last login in November (10) and now February (1) of the next year gives 1 + 12
                // - 10 = 3, below 6.
                int m1 = currTime.get(Calendar.YEAR) - lastLoginTime.get(Calendar.YEAR);
                if (m1 > 1) {
                    return String.format(MDKTools.getString("last_login_month_number"));
                }
                if (m1 == 1) {
                    if (currTime.get(Calendar.MONTH) + 12 - lastLoginTime.get(Calendar.MONTH) >= 6) {
                        return String.format(MDKTools.getString("last_login_month_number"));
                    }
                } else if (currTime.get(Calendar.MONTH) - lastLoginTime.get(Calendar.MONTH) >= 6) {
                    return String.format(MDKTools.getString("last_login_month_number"));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Reached when the gap is under 6 months or parsing failed; shows the login day as
            // "MM-dd".
            SimpleDateFormat format = new SimpleDateFormat("MM-dd");
            notice = String.format(MDKTools.getString("last_login_time"), format.format(loginTime));
        }
        return notice;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * Each getNotNull variant turns null or empty into "", except getNotNullEmailVerify, which
     * uses "0".
     */
    public String getNotNullEmail() {
        return TextUtils.isEmpty(email) ? "" : email;
    }

    public String getNotNullEmailVerify() {
        return TextUtils.isEmpty(emailVerify) ? "0" : emailVerify;
    }

    public String getNotNullIdentityCard() {
        return TextUtils.isEmpty(identityCard) ? "" : identityCard;
    }

    public String getNotNullMobile() {
        return TextUtils.isEmpty(mobile) ? "" : mobile;
    }

    public String getNotNullName() {
        return TextUtils.isEmpty(name) ? "" : name;
    }

    public String getNotNullRealName() {
        return TextUtils.isEmpty(realName) ? "" : realName;
    }

    public String getRealName() {
        return realName;
    }

    /** The account's name as the login screens show it. */
    public String getShowName() {
        // Login pages pass true, so a guest is shown with the guest_account string instead of
        // guest_login_tips.
        return getTipsAccount(true);
    }

    public String getTipsAccount() {
        return getTipsAccount(false);
    }

    public String getToken() {
        return token;
    }

    /**
     * Passes false, so the phone correction in getType(boolean) never applies and the stored type
     * is returned.
     */
    public int getType() {
        return getType(false);
    }

    public String getUid() {
        return uid;
    }

    public boolean isAes() {
        return isAes;
    }

    /**
     * Returns the is_new_account flag from ext, or false when ext is empty or not valid JSON. With
     * clearTag set, the flag is removed and the object is written to the database row for
     * loginAccount; this instance's ext field still holds the flag.
     */
    public boolean isNewAccount(boolean clearTag) {
        if (TextUtils.isEmpty(ext)) {
            return false;
        }
        try {
            JSONObject extJson = new JSONObject(ext);
            boolean result = extJson.optBoolean(NEW_ACCOUNT_KEY);
            if (clearTag) {
                extJson.remove(NEW_ACCOUNT_KEY);
                DBManager.getInstance().updataExtByUsername(this.loginAccount, extJson.toString());
            }
            return result;
        } catch (JSONException e) {
            LogUtils.d(e.getMessage());
        }
        return false;
    }

    public void setAes(boolean aes) {
        isAes = aes;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailVerify(String emailVerify) {
        this.emailVerify = emailVerify;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Adds is_new_account=true to ext while keeping its other keys. If ext is not valid JSON, the
     * catch block replaces it with an object holding only the flag.
     */
    public void setNewAccount() {
        try {
            JSONObject json;
            if (TextUtils.isEmpty(ext)) {
                json = new JSONObject();
            } else {
                json = new JSONObject(ext);
            }
            json.put(NEW_ACCOUNT_KEY, true);
            ext = json.toString();
        } catch (JSONException e) {
            LogUtils.d(e.getMessage());
            JSONObject json = new JSONObject();
            try {
                json.put(NEW_ACCOUNT_KEY, true);
            } catch (JSONException e1) {
                LogUtils.d(e1.getMessage());
            }
            ext = json.toString();
        }
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Leaves out ext, nickName, isAes and both tickets.
     */
    @Override
    public String toString() {
        return "Account{" +
                "id=" + id +
                ", loginAccount='" + loginAccount + '\'' +
                ", type=" + type +
                ", uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", email='" + email + '\'' +
                ", mobile='" + mobile + '\'' +
                ", emailVerify='" + emailVerify + '\'' +
                ", realName='" + realName + '\'' +
                ", identityCard='" + identityCard + '\'' +
                ", token='" + token + '\'' +
                ", loginTime=" + loginTime +
                '}';
    }

    /**
     * Builds the display name by type. TYPE_TAPTAP shows the nickname, cut to its first 6
     * characters plus "..." when longer, so a 9-character name shows 6 characters and "...".
     * TYPE_PHONE shows mobile. TYPE_GUEST shows a resource string. Other types return "" when
     * loginAccount is empty. TYPE_ACCOUNT tries email (only when loginAccount contains "@"), then
     * mobile, name, email and finally loginAccount. Unknown types show loginAccount.
     */
    public String getTipsAccount(boolean isLoginPage) {
        if (type == TYPE_TAPTAP) {
            if (nickName.length() <= 6) {
                return nickName;
            } else {
                return nickName.substring(0, 6) + "...";
            }
        } else if (type == TYPE_PHONE) {
            return mobile;
        } else if (type == TYPE_GUEST) {
            if (isLoginPage) {
                return MDKTools.getString("guest_account");
            } else {
                return MDKTools.getString("guest_login_tips");
            }
        } else if (TextUtils.isEmpty(loginAccount)) {
            return "";
        } else if (type == TYPE_ACCOUNT) {
            if (loginAccount.contains("@") && !TextUtils.isEmpty(email)) {
                return email;
            } else if (!TextUtils.isEmpty(mobile)) {
                return mobile;
            } else if (!TextUtils.isEmpty(name)) {
                return name;
            } else if (!TextUtils.isEmpty(email)) {
                return email;
            } else {
                return loginAccount;
            }
        } else {
            return loginAccount;
        }
    }

    /*
     * 认证账号登录再查询实际是手机号修正登录方式为手机号
     * */
    public int getType(boolean isLogin) {
        // Reports TYPE_PHONE only during login, when loginAccount passes Tools.isPhone and mobile
        // shares its first 3 characters and the characters at indices 7 to 10. For example,
        // loginAccount "13800001234" matches a mobile that starts with "138" and ends with "1234";
        // otherwise the stored type is returned.
        if (isLogin && Tools.isPhone(loginAccount)
                && !TextUtils.isEmpty(mobile)
                && mobile.startsWith(loginAccount.substring(0, 3))
                && mobile.endsWith(loginAccount.substring(7, 11))
        ) {
            return TYPE_PHONE;
        }
        return type;
    }

    /**
     * Value-type codes used only by getColumn; they overlap numerically with the account types
     * below (TYPE_STRING and TYPE_PHONE are both 1), so the two sets must not be mixed.
     */
    public static final int TYPE_INT    = 0;
    public static final int TYPE_STRING = 1;
    public static final int TYPE_LONG   = 2;
    public static final int TYPE_BOOLEAN = 3;

    public static Map<String, Integer> getColumn() {
        Map<String, Integer> column = new HashMap<>();
        column.put("id", TYPE_INT);
        column.put("login_account", TYPE_STRING);
        column.put("type", TYPE_INT);
        column.put("uid", TYPE_STRING);
        column.put("name", TYPE_STRING);
        column.put("email", TYPE_STRING);
        column.put("mobile", TYPE_STRING);
        column.put("is_email_verify", TYPE_STRING);
        column.put("real_name", TYPE_STRING);
        column.put("identity_card", TYPE_STRING);
        column.put("token", TYPE_STRING);
        column.put("login_time", TYPE_LONG);
        column.put("ext", TYPE_STRING);
        column.put("nick_name", TYPE_STRING);
        column.put("is_aes", TYPE_BOOLEAN);
        return column;
    }


    /**
     * Values stored in type and compared by getIcon, getTipsAccount and getType.
     */
    public static final int TYPE_PHONE   = 1;
    public static final int TYPE_ACCOUNT = 2;
    public static final int TYPE_GUEST = 3;
    public static final int TYPE_TAPTAP = 4;
}
