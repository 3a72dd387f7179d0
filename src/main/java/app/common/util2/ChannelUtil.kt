package app.common.util2

import android.content.Context
import app.common.util.DeviceUtils2

/**
 * The install channel written into the APK (its channel block: {"channel": ..., other keys}) and
 * the device id given with it. Until the user has agreed to the privacy terms the app runs
 * restricted and hands out no device id.
 */
object ChannelUtil {
    /**
     * Volatile, so a change made on one thread is seen by getDeviceId on another. It starts
     * restricted.
     */
    @Volatile
    private var restricted = true

    /** The channel block of the installed APK: its "channel" and every entry of the block. */
    class ChannelInfo(val channel: String?, val extras: Map<String, String>) {
        /** The block's entries; the hotfix and stream set-up read their channel names here. */
        val configs: Map<String, String> get() = extras
    }

    @JvmStatic
    fun setRestricted(restricted: Boolean) {
        this.restricted = restricted
    }

    /** Turns the restriction on or off; the splash turns it off once the user agrees. */
    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        // The argument is stored as it is: setEnabled(true) restricts and setEnabled(false) lifts
        // the restriction, the same as setRestricted.
        restricted = enabled
    }

    @JvmStatic
    @JvmOverloads
    fun getChannel(context: Context, defaultChannel: String? = null): String? {
        val channel = f.m.a.a.i.b(context)
        // A null or empty channel falls back to defaultChannel, which may itself be null.
        return if (channel.isNullOrEmpty()) defaultChannel else channel
    }

    /** The whole channel block, null when the APK has none. */
    @JvmStatic
    fun getHotfixConfig(context: Context): ChannelInfo? {
        val info = f.m.a.a.i.a(context) ?: return null
        // channel is null when the block has no "channel" entry; extras still hold every entry,
        // that one included.
        return ChannelInfo(info["channel"], info)
    }

    /** The device id, "" while restricted. */
    @JvmStatic
    fun getDeviceId(context: Context): String = if (restricted) "" else DeviceUtils2.getDeviceId(context)
}
