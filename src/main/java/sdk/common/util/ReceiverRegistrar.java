package sdk.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Broadcasts of the liveness pages: their own (restart / finish detect) in process on LocalBroadcastManager,
 * and the system's (screen off) through the context.
 */
public final class ReceiverRegistrar {
    private final Context context;
    private final LocalBroadcastManager manager;

    private ReceiverRegistrar(Context context) {
        // Only the application context is kept, so holding a registrar does not keep a page's
        // activity alive.
        this.context = context.getApplicationContext();
        manager = LocalBroadcastManager.getInstance(context);
    }

    public static ReceiverRegistrar getInstance(Context context) {
        // Every call builds a new registrar; of is the same call.
        return new ReceiverRegistrar(context);
    }

    public static ReceiverRegistrar of(Context context) {
        return getInstance(context);
    }

    public void register(BroadcastReceiver receiver, IntentFilter filter) {
        // system broadcasts (screen off) come through the context, the pages' own ones through the local manager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Not exported keeps other apps' broadcasts out, while system ones such as screen off
            // still arrive.
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        // Every receiver is registered both ways, so unregister undoes both.
        manager.registerReceiver(receiver, filter);
    }

    public void unregister(BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException notRegistered) {
            // the receiver was registered with the local manager only
        }
        manager.unregisterReceiver(receiver);
    }

    public boolean sendBroadcast(Intent intent) {
        return manager.sendBroadcast(intent);
    }
}
