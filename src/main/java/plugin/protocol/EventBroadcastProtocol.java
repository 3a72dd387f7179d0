/*
 * Contract for sending an event with a type, a code and an info text.
 */
package plugin.protocol;

import android.content.Context;

public interface EventBroadcastProtocol {
   void sendEventBroadcast(Context context, int eventType, int eventCode, String eventInfo);
}
