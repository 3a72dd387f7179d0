/*
 * Builds and posts local notifications whose tap opens a view intent derived from a page string.
 * Both show and createNotification get a builder from createBuilder, fill it through applyContent
 * and attach a PendingIntent from createPendingIntent. On Android O and above, createBuilder
 * creates the shared channel once and caches it in notificationChannel. show also posts the
 * notification and records its id and object in the mutable fields. When supportCancelAll is set,
 * show adds the id to notificationIds so cancelAll can later remove it.
 */
package app.common.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import app.logging.Logger
import java.net.URISyntaxException
import java.util.Random

object PushNotifier {

    const val CHANNEL_ID = "_channel_mihoyo_push_"
    const val CHANNEL_NAME = "Mihoyo Push Channel"
    /**
     * Set on the first call, so the channel's importance is fixed by whichever call created it;
     * importance arguments on later calls do not change it.
     */
    var notificationChannel: NotificationChannel? = null

    private fun createBuilder(
            context: Context,
            notificationManager: NotificationManager,
            importance: Int
    ): NotificationCompat.Builder {
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationChannel == null) {
                val channel = NotificationChannel(
                        CHANNEL_ID,
                        CHANNEL_NAME,
                        importance
                )

                notificationChannel = channel

                notificationManager.createNotificationChannel(channel)
            }

            NotificationCompat.Builder(context, CHANNEL_ID)
        } else {
            // Below O there are no channels, so the channel-less builder is used.
            NotificationCompat.Builder(context)
        }

        return builder
    }

    /**
     * Returns a random id from 0 until 500000; separate calls can collide, and a collision
     * replaces the earlier notification with the same id.
     */
    private fun generateNotificationId(): Int {
        val random = Random()
        return random.nextInt(500000)
    }

    /**
     * Builds a high-importance notification without posting it; it has no large icon, alerts only
     * once when re-notified, and opens a fixed in-app URI when tapped.
     */
    fun createNotification(
        context: Context,
        small: Int,
        title: String,
        content: String
    ): Notification {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val builder = createBuilder(context, notificationManager, NotificationManager.IMPORTANCE_HIGH)

        builder.setOnlyAlertOnce(true)
        applyContent(builder, small, null, title, content)

        val pendingIntent = createPendingIntent(context, "cloudys://enqueue")
        applyContentIntent(builder, pendingIntent)

        return builder.build()
    }

    /**
     * Posts a notification and returns its id. When notificationManagerId is 0 a random id is
     * picked; any other value reuses that id, so a repeat call updates the existing notification.
     */
    fun show(
        context: Context,
        small: Int,
        large: Bitmap?,
        title: String,
        content: String,
        page: String,
        importance: Int = NotificationManager.IMPORTANCE_HIGH,
        remoteViews: RemoteViews? = null,
        vibrate: Boolean = true,
        notificationManagerId: Int = 0,
        supportCancelAll: Boolean = false,
    ): Int {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        this.notificationManager = notificationManager

        val builder = createBuilder(context, notificationManager, importance)

        val notifyId = if (notificationManagerId == 0) {
            generateNotificationId()
        } else {
            notificationManagerId
        }

        applyContent(builder, small, large, title, content, remoteViews, vibrate)

        val pendingIntent = createPendingIntent(context, page)
        applyContentIntent(builder, pendingIntent)

        // lastNotification holds a separate build from the same builder, not the instance passed
        // to notify.
        lastNotification = builder.build()
        notificationManager.notify(notifyId, builder.build())

        lastNotificationId = notifyId
        // Only ids posted with supportCancelAll reach cancelAll.
        if (supportCancelAll) {
            notificationIds.add(notifyId)
        }

        return notifyId
    }

    /**
     * Holds 0 until show runs; every show call overwrites it.
     */
    var lastNotificationId: Int? = 0
    var lastNotification: Notification? = null

    var notificationManager: NotificationManager? = null
    var notificationIds = ArrayList<Int>()

    /**
     * Cancels only ids tracked through supportCancelAll, then empties the list so a second call
     * does nothing; notifications posted without that flag stay.
     */
    fun cancelAll(context: Context) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        notificationIds.forEach {
            notificationManager.cancel(it)
        }

        notificationIds.clear()
    }

    /**
     * Sets the large icon only when it is non-null, and the content info only when it is neither
     * null nor empty.
     */
    private fun applyIconAndInfo(notifyBuilder: NotificationCompat.Builder, largeIcon: Bitmap?, contentInfo: String?) {
        largeIcon?.let { notifyBuilder.setLargeIcon(it) }

        if (TextUtils.isEmpty(contentInfo).not()) {
            notifyBuilder.setContentInfo(contentInfo)
        }
    }

    /**
     * Fills the shared display fields; the notification auto-cancels on tap and is stamped with
     * the current time.
     */
    private fun applyContent(
        notifyBuilder: NotificationCompat.Builder,
        smallIcon: Int,
        largeIcon: Bitmap?,
        title: String,
        content: String,
        remoteViews: RemoteViews? = null,
        vibrate: Boolean = true
    ) {
        // Repeats the channel id so it matches the channel that createBuilder registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notifyBuilder.setChannelId(CHANNEL_ID)
        }

        notifyBuilder.setSmallIcon(smallIcon)
                .setLargeIcon(largeIcon)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setLights(Color.GREEN, 100, 100)

        if (vibrate) {
            // The pattern alternates off and on durations in milliseconds, starting with a 500 ms
            // wait.
            val vibrator = longArrayOf(500, 500, 500, 500, 500)
            notifyBuilder.setVibrate(vibrator)
        }

        // A custom view, when given, replaces the standard collapsed layout.
        remoteViews?.let {
            notifyBuilder.setCustomContentView(it)
        }
    }

    /**
     * Strips the explicit component and selector from a parsed intent and clears its URI-grant
     * flags, so the system resolves it implicitly and it carries no URI permission grants.
     */
    private fun restrictParsedIntent(intent: Intent) {
        intent.component = null
        intent.selector = null
        // ANDing with the inverted mask keeps every other flag bit; for example, flags 0x3 (read
        // and write grants) become 0.
        intent.flags = intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
    }

    private fun applyContentIntent(notifyBuilder: NotificationCompat.Builder, contentIntent: PendingIntent?) {
        contentIntent?.let {
            notifyBuilder.setContentIntent(it)
        }
    }

    /**
     * Returns null for a null or empty action, which leaves the notification without a tap action.
     */
    private fun createPendingIntent(context: Context, action: String?): PendingIntent? {
        return if (action.isNullOrEmpty()) {
            null
        } else {
            Logger.instance.d("use action set action --> $action")

            var intent = Intent()
            var catchSucc = false

            // Strings with the app's own scheme prefix are parsed as full intent URIs; if parsing
            // fails, the string falls back to being used as plain data.
            if (action.startsWith("cloudys")) {
                try {
                    intent = Intent.parseUri(action, Intent.URI_INTENT_SCHEME)
                    catchSucc = true
                } catch (error: URISyntaxException) {
                    error.printStackTrace()
                }
            } else if (action.startsWith("http") || action.startsWith("https")) {
                // web links are opened through the in-app webview route
                try {
                    intent =
                        Intent.parseUri("cloudys://webview?link=${Uri.encode(action)}", Intent.URI_INTENT_SCHEME)
                    catchSucc = true
                } catch (error: URISyntaxException) {
                    error.printStackTrace()
                }
            }

            // Only successfully parsed intents are restricted; any other string, including unknown
            // schemes, becomes the data URI of an empty intent.
            if (catchSucc) {
                restrictParsedIntent(intent)
            } else {
                intent.data = Uri.parse(action)
            }

            // Set after parsing, so it overrides any action carried by the parsed URI.
            intent.action = Intent.ACTION_VIEW

            // A random request code below 5000 gives most calls a separate PendingIntent, and
            // FLAG_CANCEL_CURRENT cancels any existing one with an equal request code and intent
            // before creating the new one.
            PendingIntent.getActivity(
                context,
                Random().nextInt(5000),
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT
            )
        }
    }
}
