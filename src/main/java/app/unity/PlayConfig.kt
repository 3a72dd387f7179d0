package app.unity

import android.app.Activity
import app.common.util.AppUtil
import com.landaren.gamecloud.playcenter.entity.BitrateConfig
import com.landaren.gamecloud.playcenter.entity.FloatMlRecyclerViewBean
import com.landaRen.cloudgames.yt.R
import com.landaren.zennorio.commonlib.utils.SPUtils

/**
 * Settings of the cloud-play session: the stream SDK's access, what the dispatch handed back
 * (region, node, game path), the stream switches of the debug page and the bitrate choices of the
 * in-game menu.
 */
object PlayConfig {
    /** The bitrate the user picked last (MlAdapter stores it here). */
    private const val LAST_SELECTED_BITRATE_KEY = "mihoyo_app_last_select_ml_id"

    /** Debug stream target from the debug page: ip, port, cf, gamePath, wlEnv, gameId, connectType. */
    @JvmField
    val configMap: MutableMap<String, Any?> = mutableMapOf()

    /** The dispatch's sdk_msg for the stream SDK; "" when there is none. */
    @JvmField
    var region: String = ""

    /** When the dispatch result was taken (ms); 0 once the game screen is gone. */
    @JvmField
    var lastSyncTime: Long = 0L

    /** Frames per second asked of the stream. */
    @JvmField
    var frameRate: Int = 60

    /**
     * Empty until setVideoCodec is called.
     */
    @JvmField
    var videoCodec: String = ""

    /** The node the session runs on, as the dispatch names it (node_alias). */
    @JvmField
    var gameId: String = ""

    /** The node id the dispatch chose. */
    @JvmField
    var gamePath: String = ""

    /** The bitrate choices of the in-game menu, the selected one marked. */
    @JvmField
    val bitrateList: MutableList<FloatMlRecyclerViewBean> = mutableListOf()

    /** Network quality level (0 best .. 3 worst) to its icon; the worst has no entry. */
    @JvmField
    val wifiIcons: Map<Int, Int> = mapOf(
        0 to R.drawable.ic_wifi_green,
        1 to R.drawable.ic_wifi_yellow,
        2 to R.drawable.ic_wifi_orange,
    )

    /**
     * Debug-page switches. They are all off until set and live as long as the process.
     */
    private var lowLatency = false
    private var videoEnabled = false
    private var audioEnabled = false
    private var sensorEnabled = false

    /**
     * Returns the field's map itself; changes made through it are seen by every reader.
     */
    @JvmStatic
    fun getConfigMap(): MutableMap<String, Any?> = configMap

    @JvmStatic
    fun getRegion(): String = region

    @JvmStatic
    fun setRegion(region: String) {
        this.region = region
    }

    @JvmStatic
    fun setLastSyncTime(time: Long) {
        lastSyncTime = time
    }

    @JvmStatic
    fun setFrameRate(fps: Int) {
        frameRate = fps
    }

    @JvmStatic
    fun setVideoCodec(codec: String) {
        videoCodec = codec
    }

    /**
     * The node alias is stored as gameId.
     */
    @JvmStatic
    fun setNodeAlias(alias: String) {
        gameId = alias
    }

    @JvmStatic
    fun setGamePath(path: String) {
        gamePath = path
    }

    @JvmStatic
    fun isLowLatency(): Boolean = lowLatency

    @JvmStatic
    fun setLowLatency(enabled: Boolean) {
        lowLatency = enabled
    }

    @JvmStatic
    fun isVideoEnabled(): Boolean = videoEnabled

    @JvmStatic
    fun setVideoEnabled(enabled: Boolean) {
        videoEnabled = enabled
    }

    @JvmStatic
    fun isAudioEnabled(): Boolean = audioEnabled

    @JvmStatic
    fun setAudioEnabled(enabled: Boolean) {
        audioEnabled = enabled
    }

    @JvmStatic
    fun isSensorEnabled(): Boolean = sensorEnabled

    /**
     * Same value as isSensorEnabled.
     */
    @JvmStatic
    fun getSensorEnabled(): Boolean = sensorEnabled

    @JvmStatic
    fun setSensorEnabled(enabled: Boolean) {
        sensorEnabled = enabled
    }

    /**
     * Read from string resources on each call.
     */
    @JvmStatic
    fun getApiBaseUrl(): String = AppUtil.getString(R.string.play_api_base_url)

    @JvmStatic
    fun getAppId(): String = AppUtil.getString(R.string.play_app_id)

    @JvmStatic
    fun getAppKey(): String = AppUtil.getString(R.string.play_app_key)

    /** The command line the dispatch hands to the game on the server: the encrypted launch arguments. */
    @JvmStatic
    fun buildSdkCmdLine(activity: Activity, encryptedCmdLine: String): String = encryptedCmdLine

    /**
     * Fills the bitrate choices from the server's list. The one picked last stays selected while
     * the server still offers it; otherwise the server's default gear (an item id) is.
     */
    @JvmStatic
    fun restoreSelectedBitrate(config: BitrateConfig?) {
        // Cleared first, so a null config leaves no choices rather than the previous ones.
        bitrateList.clear()
        config ?: return
        val lastSelected = SPUtils.getPreferences().getLong(LAST_SELECTED_BITRATE_KEY, -1L)
        // Falls back to defaultGear when nothing was stored (-1) or the stored id is no longer
        // offered. Example: stored 3, server offers 1 and 2, so defaultGear is used.
        val selectedId = if (config.bitrateList.any { it.id == lastSelected }) lastSelected else config.defaultGear.toLong()
        config.bitrateList.forEach { item ->
            bitrateList.add(FloatMlRecyclerViewBean().apply {
                id = item.id
                name = item.name
                bottom = item.bottom
                top = item.top
                // If defaultGear matches no item id, no item is marked.
                selected = item.id == selectedId
            })
        }
    }
}
