/*
 * A foreground service that shows queue progress in one notification under NOTIFICATION_ID.
 * Callers use the companion's send functions. Each one builds an Intent carrying one of four
 * actions and starts the service, using startForegroundService from Android O on. onStartCommand
 * then branches on the action. notification is the state shared between steps: it is built if
 * missing on create and on every command, replaced by the rank or success notification, and set to
 * null on stop. The companion's isNotQueuing flag is set to false by start, update and finish, and
 * to true by stop.
 */
package com.landaren.zennorio.commonlib.service

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationManagerCompat
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.cloud.game.common.R
import app.common.util.DeviceUtils2 as DeviceUtils
import app.common.util.PushNotifier

/**
 * 排队的前台服务, 在通知栏展示排队进度。
 */
class EnqueueService : Service() {

    companion object EnqueueServiceLauncher {
        /**
         * These are the action strings matched in onStartCommand. An intent with any other action
         * only makes sure a notification exists.
         */
        const val ACTION_START = "com.landaren.cloudgames.ys.action_start"
        const val ACTION_UPDATE = "com.landaren.cloudgames.ys.action_update"
        const val ACTION_FINISH = "com.landaren.cloudgames.ys.action_finish"
        const val ACTION_STOP = "com.landaren.cloudgames.ys.action_stop"

        /**
         * A missing rank or count extra reads as 0 in onStartCommand.
         */
        private const val EXTRA_RANK = "enqueue_rank"
        private const val EXTRA_COUNT = "enqueue_count"
        /**
         * The same id is used for startForeground and every notify, so each update replaces the
         * shown notification instead of adding a second one.
         */
        private const val NOTIFICATION_ID = 1

        /**
         * Kept in the companion, so the value is shared across the process and outlives any one
         * service instance. It starts true.
         */
        var isNotQueuing: Boolean = true
            get() {
                if (launcherDirector?.isRedirect(0) == true) {
                    return launcherDirector?.invocationDispatch(0, this, *arrayOfNulls<Any>(0)) as Boolean
                }
                return field
            }
            set(value) {
                if (launcherDirector?.isRedirect(1) == true) {
                    launcherDirector?.invocationDispatch(1, this, value)
                    return
                }
                field = value
            }

        /**
         * From Android O, startForegroundService requires the service to call startForeground soon
         * after. onStartCommand does that in each branch where notification is non-null.
         */
        fun sendStart(context: Context, rank: Long, count: Long) {
            if (launcherDirector?.isRedirect(2) == true) {
                launcherDirector?.invocationDispatch(2, this, context, rank, count)
                return
            }
            val intent = Intent(context, EnqueueService::class.java)
            intent.action = ACTION_START
            intent.putExtra(EXTRA_RANK, rank)
            intent.putExtra(EXTRA_COUNT, count)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        /**
         * Sent the same way as start, so an update also starts the service if it is not running.
         */
        fun sendUpdate(context: Context, rank: Long, count: Long) {
            if (launcherDirector?.isRedirect(3) == true) {
                launcherDirector?.invocationDispatch(3, this, context, rank, count)
                return
            }
            val intent = Intent(context, EnqueueService::class.java)
            intent.action = ACTION_UPDATE
            intent.putExtra(EXTRA_RANK, rank)
            intent.putExtra(EXTRA_COUNT, count)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        /**
         * Stop is sent with startForegroundService too. The STOP branch therefore calls
         * startForeground once before stopForeground, which meets that requirement even for a
         * fresh instance.
         */
        fun sendStop(context: Context) {
            if (launcherDirector?.isRedirect(5) == true) {
                launcherDirector?.invocationDispatch(5, this, context)
                return
            }
            val intent = Intent(context, EnqueueService::class.java)
            intent.action = ACTION_STOP
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        /**
         * Finish is also sent with startForegroundService.
         */
        fun sendFinish(context: Context) {
            if (launcherDirector?.isRedirect(4) == true) {
                launcherDirector?.invocationDispatch(4, this, context)
                return
            }
            val intent = Intent(context, EnqueueService::class.java)
            intent.action = ACTION_FINISH
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        @JvmField
        var m__m: RuntimeDirector? = null

        @JvmField
        var launcherDirector: RuntimeDirector? = null
    }

    /**
     * Built on the first getNotificationManager call, when the service is already a valid Context.
     */
    private val notificationManagerLazy = lazy {
        NotificationManagerCompat.from(this)
    }
    /**
     * Holds the last notification built. startForeground and notify both post it, and STOP resets
     * it to null.
     */
    var notification: Notification? = null

    private fun showQueueingNotification() {
        if (m__m?.isRedirect(6) == true) {
            m__m?.invocationDispatch(6, this, *arrayOfNulls<Any>(0))
            return
        }
        // Builds the generic queueing notification only when none exists, and does not post it;
        // the startForeground calls in onStartCommand are what show it. The device check chooses
        // between two icon drawables.
        if (notification == null) {
            val icon = if (DeviceUtils.isXiaomi()) R.drawable.icon_notification_xiaomi else R.drawable.ic_launcher
            notification = PushNotifier.createNotification(this, icon, "正在排队中", "在后台可能会导致排队失败，请保持应用前台开启。")
        }
    }

    private fun showQueueSuccessNotification() {
        if (m__m?.isRedirect(5) == true) {
            m__m?.invocationDispatch(5, this, *arrayOfNulls<Any>(0))
            return
        }
        // Replaces whatever notification is held and posts the success one under the same id,
        // overwriting the rank text.
        val icon = if (DeviceUtils.isXiaomi()) R.drawable.icon_notification_xiaomi else R.drawable.ic_launcher
        notification = PushNotifier.createNotification(this, icon, "排队成功", "已排队成功，请尽快打开游戏。")
        getNotificationManager().notify(NOTIFICATION_ID, notification!!)
    }

    override fun onBind(intent: Intent?): IBinder? {
        if (m__m?.isRedirect(1) == true) {
            return m__m?.invocationDispatch(1, this, intent) as IBinder?
        }
        // The service is used only through start intents; binding returns null.
        return null
    }

    override fun onCreate() {
        if (m__m?.isRedirect(2) == true) {
            m__m?.invocationDispatch(2, this, *arrayOfNulls<Any>(0))
            return
        }
        super.onCreate()
        // Prepares a notification early, so the first onStartCommand has one to pass to
        // startForeground.
        showQueueingNotification()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (m__m?.isRedirect(3) == true) {
            return m__m?.invocationDispatch(3, this, intent, flags, startId) as Int
        }
        // Called again on each command because STOP sets notification to null; a command after a
        // stop needs a fresh notification.
        showQueueingNotification()
        if (intent != null) {
            when (intent.action) {
                ACTION_START -> {
                    // For START, the generic notification goes up first, and then
                    // updateQueueNotification replaces it under the same id. For example, rank 3
                    // and count 20 give the text 目前正排在第3名, 共有20名玩家正在排队。
                    startForeground(NOTIFICATION_ID, notification)
                    isNotQueuing = false
                    updateQueueNotification(intent.getLongExtra(EXTRA_RANK, 0), intent.getLongExtra(EXTRA_COUNT, 0))
                }
                ACTION_UPDATE -> {
                    if (notification == null) {
                        stopSelf()
                    } else {
                        startForeground(NOTIFICATION_ID, notification)
                        isNotQueuing = false
                        updateQueueNotification(intent.getLongExtra(EXTRA_RANK, 0), intent.getLongExtra(EXTRA_COUNT, 0))
                    }
                }
                ACTION_STOP -> {
                    // Entering the foreground before leaving it covers a STOP that is the first
                    // command of a new instance.
                    if (notification != null) {
                        startForeground(NOTIFICATION_ID, notification!!)
                    }
                    // Cleared so a later START builds the generic queueing notification again
                    // instead of reusing the rank or success one.
                    notification = null
                    // Passing true removes the notification as well as ending the foreground
                    // state.
                    stopForeground(true)
                    stopSelf()
                    isNotQueuing = true
                }
                ACTION_FINISH -> {
                    if (notification == null) {
                        stopSelf()
                    } else {
                        startForeground(NOTIFICATION_ID, notification)
                        isNotQueuing = false
                        showQueueSuccessNotification()
                    }
                }
            }
        }


        // START_NOT_STICKY: if the process is killed, the system does not restart the service on
        // its own; a new send call starts it again.
        return START_NOT_STICKY
    }


    private fun updateQueueNotification(queueRank: Long, queueCount: Long) {
        if (m__m?.isRedirect(4) == true) {
            m__m?.invocationDispatch(4, this, queueRank, queueCount)
            return
        }
        val icon = if (DeviceUtils.isXiaomi()) R.drawable.icon_notification_xiaomi else R.drawable.ic_launcher
        // The rank and count are shown exactly as passed, so a missing extra appears as 0.
        notification = PushNotifier.createNotification(this, icon, "正在排队中", "目前正排在第${queueRank}名, 共有${queueCount}名玩家正在排队。")
        getNotificationManager().notify(NOTIFICATION_ID, notification!!)
    }

    private fun getNotificationManager() : NotificationManagerCompat {
        if (m__m?.isRedirect(0) == true) {
            return m__m?.invocationDispatch(0, this, *arrayOfNulls<Any>(0)) as NotificationManagerCompat
        }
        return notificationManagerLazy.value
    }
}
