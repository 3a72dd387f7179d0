/*
 * Carries one real-name change to the server. Gson writes only the @Expose fields, under their
 * snake_case keys.
 */
package com.landaRen.sdk.platform.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Real-name change request; name and id card arrive RSA-encrypted.
 */
public class ModifyRealNameRequest {
    @Expose
    @SerializedName("action_ticket")
    public String ticket;
    @Expose
    @SerializedName("realname")
    public String realName;
    @Expose
    @SerializedName("identity_card")
    public String idCard;
    @Expose
    @SerializedName("is_crypto")
    public boolean isCrypto;

    /**
     * Stores its four arguments as given, so any encryption is done by the caller; isCrypto is
     * sent alongside them as is_crypto.
     */
    public ModifyRealNameRequest(String ticket, String realName, String idCard, boolean isCrypto) {
        this.ticket = ticket;
        this.realName = realName;
        this.idCard = idCard;
        this.isCrypto = isCrypto;
    }
}
