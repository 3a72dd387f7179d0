/*
 * Holds a ticket reply with a message, a numeric status and the ticket, filled by Gson from the
 * keys in the @SerializedName annotations. Success is judged only by whether a ticket came back.
 */
package com.landaRen.sdk.platform.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TicketEntity {

    @Expose
    @SerializedName("msg")
    public String msg;
    @Expose
    @SerializedName("status")
    public int status;
    @Expose
    @SerializedName("ticket")
    public String ticket;

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public String getTicket() {
        return ticket;
    }

    /**
     * status is ignored: any non-empty ticket counts as success, and a missing ticket counts as
     * failure.
     */
    public boolean isSuccess() {
        return !TextUtils.isEmpty(ticket);
    }
}
