package appcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.common.util.PushNotifier;

/** Queue notification: EnqueueService -> PushNotifier.createNotification / show. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppCommonPushNotifierTest {

    @Test
    public void queueNotificationOpensTheEnqueueRouteAndAnEmptyPageOpensNothing() {
        Context ctx = RuntimeEnvironment.getApplication();
        Notification n = PushNotifier.INSTANCE.createNotification(ctx, android.R.drawable.ic_dialog_info,
                "正在排队中", "目前正排在第3名, 共有10名玩家正在排队。");
        assertEquals("正在排队中", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(PushNotifier.CHANNEL_ID, n.getChannelId());
        // Alert-once keeps later updates of the queue position from sounding again.
        assertTrue((n.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0);
        assertNotNull(n.contentIntent);
        // The wrapped intent is read through Robolectric's shadow, because a PendingIntent does
        // not expose it.
        assertEquals("cloudys://enqueue",
                Shadows.shadowOf(n.contentIntent).getSavedIntent().getDataString());

        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(NotificationManager.IMPORTANCE_HIGH,
                nm.getNotificationChannel(PushNotifier.CHANNEL_ID).getImportance());

        // The page argument is empty here; the test expects no content intent on the posted
        // notification and the returned id to match the 42 passed in.
        int id = PushNotifier.INSTANCE.show(ctx, android.R.drawable.ic_dialog_info, null, "排队成功",
                "已排队成功，请尽快打开游戏。", "", NotificationManager.IMPORTANCE_HIGH, null, false, 42, true);
        assertEquals(42, id);
        Notification shown = Shadows.shadowOf(nm).getNotification(42);
        assertNull(shown.contentIntent);
        // Cancelling all must clear id 42 from the shadow manager.
        PushNotifier.INSTANCE.cancelAll(ctx);
        assertNull(Shadows.shadowOf(nm).getNotification(42));
    }
}
