/*
 * Request body for the risk check, built in one step by the constructor. Gson writes the five
 * @Expose fields under their snake_case keys, and the aigis session id and data pass through
 * unchanged from the caller.
 */
package com.landaRen.sdk.platform.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the risk check request.
 */
public class PreCheckEntity {
    @Expose
    @SerializedName("action")
    public String action;
    @Expose
    @SerializedName("game_biz")
    public String gameBiz;
    @Expose
    @SerializedName("account_id")
    public String accountId;
    @Expose
    @SerializedName("aigis_session_id")
    public String aigisSessionId;
    @Expose
    @SerializedName("aigis_data")
    public String aigisData;

    /**
     * Every value is stored as given, nulls included; nothing is checked here.
     */
    public PreCheckEntity(String action, String gameBiz, String accountId, String aigisSessionId, String aigisData) {
        this.action = action;
        this.gameBiz = gameBiz;
        this.accountId = accountId;
        this.aigisSessionId = aigisSessionId;
        this.aigisData = aigisData;
    }
}
