package com.landaRen.sdk.platform.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Device grant result: the new game token of the verified account.
 */
public class GrantEntity {
    /**
     * Stays null when the response has no game_token.
     */
    @Expose
    @SerializedName("game_token")
    public String gameToken;

    public String getGameToken() {
        return gameToken;
    }
}
