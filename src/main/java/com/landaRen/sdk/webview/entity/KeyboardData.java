package com.landaRen.sdk.webview.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keyboard event payload: the keyboard height in dp, 0 when it goes down.
 */
public class KeyboardData implements EventData {
    /**
     * Expected in dp; the keyboard listener reports px, so convert before setting.
     */
    public int height;

    public KeyboardData(int height) {
        this.height = height;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject entity = new JSONObject();
        try {
            entity.put("height", height);
        } catch (JSONException e) {
            // Callers get null, not an exception, when the put fails.
            return null;
        }
        return entity;
    }
}
