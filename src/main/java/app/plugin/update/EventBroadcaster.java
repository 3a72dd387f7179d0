/*
 * Announces an event to receivers inside the app by packing its type, code and info text into the
 * extras of a local broadcast sent under one fixed action string.
 */
package app.plugin.update;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import plugin.protocol.EventBroadcastProtocol;

public final class EventBroadcaster implements EventBroadcastProtocol {
   @Override
   public final void sendEventBroadcast(Context context, int eventType, int eventCode, String eventInfo) {
      Bundle extras = new Bundle();
      extras.putInt("wlcg_event_type", eventType);
      extras.putInt("wlcg_event_code", eventCode);
      extras.putString("wlcg_event_info", eventInfo);
      Intent intent = new Intent("wlcg_event_action");
      intent.putExtras(extras);
      // LocalBroadcastManager delivers only within this process, so receivers must register
      // through it rather than through the Context.
      LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
   }
}
