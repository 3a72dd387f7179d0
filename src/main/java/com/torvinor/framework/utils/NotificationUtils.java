/*
 * Builds and posts local notifications. show takes the channel-based path when both the device and
 * the app's target SDK are at least API 26 (Android O), and the plain builder path otherwise. Both
 * paths get the small icon from a drawable name, the large icon from an assets path and an
 * optional sound from a raw resource name. Both then post under the caller's id, so the same id
 * replaces an earlier notification and delNotification can remove it. The channel id and name both
 * come from the app's label.
 */
package com.torvinor.framework.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import java.io.IOException;

public class NotificationUtils {

    /**
     * Reads the label of this app's own package through PackageManager.
     */
    public static String getApplicationName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    /**
     * Channel id and channel name are the same string, the app label.
     */
    public static String getChannelId(Context context) {
        return getApplicationName(context);
    }

    public static String getChannelName(Context context) {
        return getApplicationName(context);
    }

    /**
     * Returns the drawable id for smallIconName. It falls back to the app icon on API 20 and
     * below, when the lookup throws, or when the lookup yields 0.
     */
    public static int getSmallIconId(String smallIconName, Context context) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            return context.getApplicationInfo().icon;
        }
        int smallIconId = 0;
        try {
            smallIconId = context.getResources().getIdentifier(
                    smallIconName, "drawable", context.getApplicationInfo()
                            .packageName);
        } catch (Exception e) {
            ComboLog.w("getSmallIconId error", e);
        }

        // getIdentifier returns 0 when no resource with that name and type exists.
        if (smallIconId == 0) {
            return context.getApplicationInfo().icon;
        } else {
            return smallIconId;
        }
    }

    /**
     * Decodes a bitmap from the app's assets at largeIconPath. Returns null when the file cannot
     * be opened or decoded, and callers then skip the large icon.
     */
    public static Bitmap getLargeIcon(Context context, String largeIconPath) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(context.getAssets().open(
                    largeIconPath));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Uri getSound(Context context, String name) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) return null;
        int soundId = 0;
        try {
            soundId = context.getResources().getIdentifier(
                    name, "raw", context.getApplicationInfo().packageName);
        } catch (Exception e) {
            ComboLog.w("getSound error", e);
        }
        ComboLog.i("soundName " + name + " id " + soundId);
        if (soundId != 0) {
            Uri uri = Uri.parse("android.resource://"
                    + context.getPackageName() + "/raw/" + name);
            return uri;
        }
        return null;
    }


    /**
     * Cancels every notification this app has posted, not only those posted through show.
     */
    public static void clearNotification(Context context) {


        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    public static void delNotification(Context context, int id) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }

    /**
     * Both conditions are needed. For example, an app targeting API 25 on an API 30 device takes
     * the channel-less path.
     */
    public static boolean isChannelRequired(Context context) {
        int targetVersion = context.getApplicationInfo().targetSdkVersion;
        return targetVersion >= android.os.Build.VERSION_CODES.O
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Dispatches on isChannelRequired; the id is passed through unchanged as the notification id.
     */
    public static void show(Context context, int id, String push_msg,
                            String limit_msg, boolean limit_play_sound, String limit_sound_name,
                            String smallIcon, String largeIcon,
                            PendingIntent pendingIntent) throws Exception {

        if (isChannelRequired(context)) {
            showNotificationV26(context, push_msg,
                    limit_msg, limit_play_sound, limit_sound_name, smallIcon,
                    largeIcon, pendingIntent, id);
        } else {
            showNotification(context, push_msg, limit_msg, limit_play_sound, limit_sound_name, smallIcon, largeIcon, pendingIntent, id);
        }
    }

    public static void showNotification(Context context, String push_msg, String limit_msg, boolean limit_play_sound, String limit_sound_name, String smallIcon, String largeIcon, PendingIntent pendingIntent, int id) {
        // Built without a channel id. The notification is auto-cancelled on tap and also marked
        // ongoing, and pendingIntent is set as given.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context)
                .setSmallIcon(getSmallIconId(smallIcon, context))
                .setContentTitle(push_msg).setContentText(limit_msg)
                .setAutoCancel(true).setOngoing(true)
                .setContentIntent(pendingIntent);
        // Vibration uses the system default; sound is set separately below.
        mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);

        Bitmap largeIconBitmap = getLargeIcon(context, largeIcon);
        if (null != largeIconBitmap) {
            mBuilder.setLargeIcon(largeIconBitmap);
        }

        // Visibility, priority and category are applied only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setVisibility(Notification.VISIBILITY_PRIVATE)
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .setFullScreenIntent(null, true);
        }

        // A named raw sound is used when it exists, otherwise the default notification tone. With
        // limit_play_sound false, no sound is set on the builder.
        if (limit_play_sound) {
            Uri sound = getSound(context, limit_sound_name);
            if (sound != null) {
                ComboLog.i("There is a sound named " + limit_sound_name);
                mBuilder.setSound(sound);
            } else {
                ComboLog.i("There is not sound");
                mBuilder.setSound(RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }
        }
        ComboLog.d("send Notification and id is" + id);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a NotificationManager nothing is posted, and the builder work above is
        // discarded.
        if (notificationManager == null) {
            ComboLog.e("NotificationManager is null");
            return;
        }

        // A failure while building or posting is logged, not rethrown, so the caller is not told.
        try {
            notificationManager.notify(id, mBuilder.build());
        } catch (Exception e) {
            ComboLog.w("show notification error!!,maybe icon is large", e);
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    public static void showNotificationV26(Context context, String push_msg,
                                           String limit_msg, boolean limit_play_sound,
                                           String limit_sound_name, String smallIcon,
                                           String largeIcon, PendingIntent pendingIntent,
                                           int id) throws Exception {
        // On this path the builder is tied to the channel id, and sound is configured on the
        // channel rather than on the builder.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context, getChannelId(context))
                .setSmallIcon(getSmallIconId(smallIcon, context))
                .setContentTitle(push_msg)
                .setContentText(limit_msg).setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_VIBRATE);
        // Unlike the older path, a null pendingIntent leaves no content intent set.
        if (null != pendingIntent) {
            mBuilder.setContentIntent(pendingIntent);
        }
        Bitmap largeIconBitmap = getLargeIcon(context, largeIcon);
        if (null != largeIconBitmap) {
            mBuilder.setLargeIcon(largeIconBitmap);
        }

        // Applied without a version check, since this path runs only on API 26 and later.
        mBuilder.setVisibility(Notification.VISIBILITY_PRIVATE)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setCategory(Notification.CATEGORY_MESSAGE)
                .setFullScreenIntent(null, true);

        ComboLog.d("send Notification and id is" + id);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            ComboLog.e("NotificationManager is null");
            return;
        }
        // A new channel object with high importance is made on every call. Its id is the app
        // label, so every notification from this class shares one channel.
        NotificationChannel notificationChannel = new NotificationChannel(
                getChannelId(context), getChannelName(context),
                NotificationManager.IMPORTANCE_HIGH);

        // Sound choice mirrors the older path, but here limit_play_sound false explicitly sets no
        // sound on the channel.
        if (limit_play_sound) {
            Uri sound = getSound(context, limit_sound_name);
            if (sound != null) {
                notificationChannel.setSound(sound, new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                        .build());
            } else {
                notificationChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                        .build());
            }
        } else {
            notificationChannel.setSound(null, null);
        }
        notificationChannel.enableVibration(true);
        // Android keeps the sound and vibration settings of a channel that already exists, so
        // these settings take effect only the first time the channel is created for this id.
        notificationManager.createNotificationChannel(notificationChannel);

        // Sets the same channel id again, matching the one passed to the builder constructor.
        mBuilder.setChannelId(getChannelId(context));

        // Errors here are logged at error level, where the older path uses warn.
        try {
            notificationManager.notify(id, mBuilder.build());
        } catch (Exception e) {
            ComboLog.e("show notification error!!,maybe icon is large", e);
        }
    }
}
