/*
 * Keeps key-value pairs as strings in a private SharedPreferences file, opened on first use and
 * cached for the instance, so later Context arguments are ignored.
 */
package app.plugin.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import plugin.protocol.StoreProtocol;

public final class SharedPrefsStore implements StoreProtocol {
   public SharedPreferences prefs;

   @Override
   public final void putStoreValue(Context context, String key, Object value) {
      // Empty keys and null values are skipped silently; anything else is stored as its string
      // form.
      if (!TextUtils.isEmpty(key) && value != null) {
         this.initPrefs(context);
         SharedPreferences.Editor editor = this.prefs.edit();
         if (value instanceof String) {
            editor.putString(key, String.valueOf(value));
         } else {
            editor.putString(key, value.toString());
         }

         // commit writes synchronously, so the value is persisted when this returns.
         editor.commit();
      }
   }

   @Override
   public final String getStoreValue(Context context, String key) {
      this.initPrefs(context);
      // A missing key reads back as an empty string rather than null.
      return this.prefs.getString(key, "");
   }

   private void initPrefs(Context context) {
      if (this.prefs == null) {
         this.prefs = context.getSharedPreferences("wl_hotfix_sdk", Context.MODE_PRIVATE);
      }

   }
}
