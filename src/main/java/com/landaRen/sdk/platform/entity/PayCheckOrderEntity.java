package com.landaRen.sdk.platform.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Order check result; any status other than the four final ones means the order is still pending.
 */
public class PayCheckOrderEntity {
    /**
     * A null or unknown status makes all four checks false, so the order counts as still pending.
     */
    @Expose
    @SerializedName("status")
    public String status;

    public boolean isSuccessful() {
        return "CheckStatusSuccess".equals(status);
    }

    public boolean isCancel() {
        return "CheckStatusCancel".equals(status);
    }

    public boolean isFailed() {
        return "CheckStatusFailed".equals(status);
    }

    public boolean isTimeOut() {
        return "CheckStatusTimeout".equals(status);
    }
}
