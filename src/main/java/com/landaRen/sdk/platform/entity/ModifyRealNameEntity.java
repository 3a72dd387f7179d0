package com.landaRen.sdk.platform.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Result of a real-name change: the next real-name operation and the masked name and id card.
 */
public class ModifyRealNameEntity {
    /**
     * Any field may be null when the server omits it. ModifyRealNameActivity passes the values on
     * unchecked.
     */
    @Expose
    @SerializedName("realname_operation")
    public String operation;
    @Expose
    @SerializedName("realname")
    public String realName;
    @Expose
    @SerializedName("identity_card")
    public String identityCode;
}
