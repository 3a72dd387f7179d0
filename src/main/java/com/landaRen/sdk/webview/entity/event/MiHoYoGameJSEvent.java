/*
 * Base for events serialized as a JSON string with type, time and data keys, where data comes from
 * the payload's own toJSON.
 */
package com.landaRen.sdk.webview.entity.event;

import com.landaRen.support.utils.LogUtils;
import com.landaRen.sdk.webview.entity.EventData;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MiHoYoGameJSEvent<T extends EventData> {
    public String type;
    public long time;
    public T data;

    /**
     * getType runs here before any subclass constructor body, so overrides return constants. time
     * is epoch milliseconds at creation.
     */
    public MiHoYoGameJSEvent() {
        time = System.currentTimeMillis();
        type = getType();
    }

    public abstract String getType();

    public String toJSONString() {
        JSONObject entity = new JSONObject();
        try {
            entity.put("type", type);
            entity.put("time", time);
            // A null from toJSON makes put remove the data key.
            entity.put("data", data.toJSON());
            return entity.toString();
        } catch (JSONException e) {
            LogUtils.d("toJSONString", e);
            return "";
        }
    }
}
