/*
 * Reads and writes string values in private SharedPreferences files, either the fixed default file
 * or a file the caller names.
 */
package app.runtime;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

  public static final String PREFS_NAME = "selronex-kv";

  public static final String PRE_PATCH_KEY = "pre_patch";

  public static String getPref(Context context, String key) {
    // A missing key reads as an empty string, so callers cannot tell an absent key from a stored
    // empty value.
    return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(
        key, ""
    );
  }

  public static void putPref(Context context, String key, String value) {
    // apply() updates the in-memory copy at once and writes to disk in the background, so no write
    // failure is reported here.
    context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
        .putString(key, value).apply();
  }

  public static void putPrefIn(Context context, String prefName, String key, String value) {
    SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    prefs.edit().putString(key, value).apply();
  }

  public static String getPrefIn(Context context, String prefName, String key) {
    return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(
        key, ""
    );
  }
}
