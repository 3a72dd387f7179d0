/*
 * Maps the guest login response, whose fields Gson fills from the named JSON keys, into a guest
 * Account.
 */
package com.landaRen.sdk.platform.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Guest login result; obtainGuest turns it into a guest Account for the local store.
 */
public class GuestLoginEntity implements Serializable {
    @Expose
    @SerializedName("guest_id")
    public String guestId;
    @Expose
    @SerializedName("token")
    public String token;
    @Expose
    @SerializedName("newly")
    public boolean newly;

    public Account obtainGuest() {
        Account account = new Account();
        account.setUid(guestId);
        account.setToken(token);
        account.setType(Account.TYPE_GUEST);
        // The login time is the moment of conversion, not a value from the server.
        account.setLoginTime(System.currentTimeMillis());
        // Only a first-time guest is marked new; newly stays false when the response omits it.
        if (newly) {
            account.setNewAccount();
        }
        return account;
    }
}
