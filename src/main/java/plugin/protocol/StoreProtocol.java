/*
 * Contract for reading and writing string values by key.
 */
package plugin.protocol;

import android.content.Context;

public interface StoreProtocol {
   String getStoreValue(Context context, String key);

   void putStoreValue(Context context, String key, Object value);
}
