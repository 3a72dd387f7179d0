/*
 * Parses a JSON string with result, version and note keys into a plain object. Missing keys
 * default to 0, 0 and empty text. Null or empty input returns null, and malformed JSON is logged
 * and also returns null.
 */
package app.update;

import android.util.Log;

import org.json.JSONObject;

public final class UpdateCheckResult {
    public int result;
    public long version;
    public String note;

    public static UpdateCheckResult fromJson(String json) {
        if(json == null || "".equals(json)) {
            return null;
        }
        try {
            JSONObject wrapper = new JSONObject(json);
            UpdateCheckResult result = new UpdateCheckResult();
            result.result = wrapper.optInt("result", 0);
            result.version = wrapper.optLong("version", 0);
            result.note = wrapper.optString("note", "");
            return result;
        } catch (Exception e) {
            Log.e("APlugin", "get plugin update result error: ", e);
        }

        return null;
    }

}
