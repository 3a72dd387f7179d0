/*
 * Holds the cloud-play debug and session switches as plain in-memory fields of one object, exposed
 * through static accessors that Java callers can use. Some accessors only forward to PlayConfig
 * and keep nothing of their own: the connection map, the sensor switch, the frame rate and the
 * bitrate list. Every other value starts at its field default when the process starts and changes
 * only through its setter. Nothing here writes to storage.
 */
package config

import app.unity.PlayConfig
import com.landaren.gamecloud.playcenter.entity.BitrateConfig
import com.landaren.gamecloud.playcenter.entity.FloatMlRecyclerViewBean
import com.landaren.gamecloud.playcenter.entity.SensorLevels

/**
 * The cloud-play switches that the debug page sets and the dispatch and play screen read back. The
 * debug stream target (ip, port, cf, gamePath, wlEnv, gameId, connectType), the sensor switch and the
 * bitrate choices are PlayConfig's; this object keeps the rest for the running process.
 */
object CloudGameConfig {
    /**
     * Defaults: strings are empty, numbers are 0, switches are off except keepAlive, and the
     * object values are null.
     */
    private var customCmdline = ""
    private var useOldCmdline = false
    private var clipboardDelay = 0L
    private var mhyHintEnabled = false
    private var mhyHintIp = ""
    private var mhyHintRegionId = ""
    /**
     * The only switch here that starts on.
     */
    private var keepAlive = true
    private var retransmissionEnabled = false
    private var fecEnabled = false
    private var skipGetNodeList = false
    private var gameKeepAliveDuration = ""
    private var customGameData = ""
    /**
     * Null until setDebugErrorCode is called; code and message are stored as one pair, so they are
     * always replaced together.
     */
    private var debugErrorCode: Pair<String, String>? = null
    private var debugFlag = false
    private var gameLanguageCode = ""
    private var gameStartTime = 0L
    private var nodeName = ""
    private var bitrateConfig: BitrateConfig? = null
    private var sensorLevels: SensorLevels? = null

    /**
     * Returns PlayConfig.configMap as a mutable map, so writes through it show up in what params()
     * returns.
     */
    @JvmStatic
    fun getConnectionParams(): MutableMap<String, Any?> = PlayConfig.configMap

    /**
     * The same map as getConnectionParams, typed read-only for callers that only look up values.
     */
    @JvmStatic
    fun params(): Map<String, Any?> = PlayConfig.configMap

    @JvmStatic
    fun setCustomCmdline(cmdline: String) {
        customCmdline = cmdline
    }

    @JvmStatic
    fun getCustomCmdline(): String = customCmdline

    /**
     * isUseOldCmdline and useOldCmdLine read the same field, so either name gives the same answer.
     */
    @JvmStatic
    fun isUseOldCmdline(): Boolean = useOldCmdline

    @JvmStatic
    fun useOldCmdLine(): Boolean = useOldCmdline

    @JvmStatic
    fun setUseOldCmdline(use: Boolean) {
        useOldCmdline = use
    }

    @JvmStatic
    fun getClipboardDelay(): Long = clipboardDelay

    @JvmStatic
    fun setClipboardDelay(delay: Long) {
        clipboardDelay = delay
    }

    @JvmStatic
    fun isMhyHintEnabled(): Boolean = mhyHintEnabled

    @JvmStatic
    fun setMhyHintEnabled(enabled: Boolean) {
        mhyHintEnabled = enabled
    }

    @JvmStatic
    fun getMhyHintIp(): String = mhyHintIp

    @JvmStatic
    fun setMhyHintIp(ip: String) {
        mhyHintIp = ip
    }

    @JvmStatic
    fun getMhyHintRegionId(): String = mhyHintRegionId

    @JvmStatic
    fun setMhyHintRegionId(regionId: String) {
        mhyHintRegionId = regionId
    }

    @JvmStatic
    fun isKeepAlive(): Boolean = keepAlive

    @JvmStatic
    fun setKeepAlive(enabled: Boolean) {
        keepAlive = enabled
    }

    @JvmStatic
    fun isSensorEnabled(): Boolean = PlayConfig.isSensorEnabled()

    /**
     * No field here: the sensor switch is read from and written to PlayConfig.
     */
    @JvmStatic
    fun setSensorEnabled(enabled: Boolean) = PlayConfig.setSensorEnabled(enabled)

    @JvmStatic
    fun isRetransmissionEnabled(): Boolean = retransmissionEnabled

    @JvmStatic
    fun setRetransmissionEnabled(enabled: Boolean) {
        retransmissionEnabled = enabled
    }

    @JvmStatic
    fun isFecEnabled(): Boolean = fecEnabled

    @JvmStatic
    fun setFecEnabled(enabled: Boolean) {
        fecEnabled = enabled
    }

    @JvmStatic
    fun isSkipGetNodeList(): Boolean = skipGetNodeList

    @JvmStatic
    fun setSkipGetNodeList(skip: Boolean) {
        skipGetNodeList = skip
    }

    /** The keep-alive duration (seconds) the debug page typed; "" when none. */
    @JvmStatic
    fun getGameKeepAliveDuration(): String = gameKeepAliveDuration

    /**
     * Returns the same field as getGameKeepAliveDuration.
     */
    @JvmStatic
    fun getDebugKeepAliveDuration(): String = gameKeepAliveDuration

    @JvmStatic
    fun setGameKeepAliveDuration(duration: String) {
        gameKeepAliveDuration = duration
    }

    @JvmStatic
    fun getCustomGameData(): String = customGameData

    @JvmStatic
    fun setCustomGameData(data: String) {
        customGameData = data
    }

    /** The error (code, message) the debug page asked the next game start to fail with. */
    @JvmStatic
    fun getDebugErrorCode(): Pair<String, String>? = debugErrorCode

    @JvmStatic
    fun setDebugErrorCode(code: String, msg: String) {
        debugErrorCode = code to msg
    }

    @JvmStatic
    fun isDebugFlag(): Boolean = debugFlag

    @JvmStatic
    fun setDebugFlag(enabled: Boolean) {
        debugFlag = enabled
    }

    /**
     * Only forwards to PlayConfig; no getter in this object returns the frame rate.
     */
    @JvmStatic
    fun setFps(fps: Int) = PlayConfig.setFrameRate(fps)

    @JvmStatic
    fun getBitrateList(): MutableList<FloatMlRecyclerViewBean> = PlayConfig.bitrateList

    /**
     * Kept in this object apart from PlayConfig's bitrate list; passing null to the setter clears
     * it.
     */
    @JvmStatic
    fun getBitrateConfig(): BitrateConfig? = bitrateConfig

    @JvmStatic
    fun setBitrateConfig(config: BitrateConfig?) {
        bitrateConfig = config
    }

    @JvmStatic
    fun getSensorLevels(): SensorLevels? = sensorLevels

    @JvmStatic
    fun setSensorLevels(levels: SensorLevels?) {
        sensorLevels = levels
    }

    @JvmStatic
    fun getGameLanguageCode(): String = gameLanguageCode

    /**
     * Despite the name, the code is only kept in memory for this process.
     */
    @JvmStatic
    fun saveGameLanguageCode(code: String) {
        gameLanguageCode = code
    }

    /**
     * 0 until setGameStartTime is called; the unit is whatever the caller passes.
     */
    @JvmStatic
    fun getGameStartTime(): Long = gameStartTime

    @JvmStatic
    fun setGameStartTime(time: Long) {
        gameStartTime = time
    }

    @JvmStatic
    fun getNodeName(): String = nodeName

    @JvmStatic
    fun setNodeName(name: String) {
        nodeName = name
    }
}
