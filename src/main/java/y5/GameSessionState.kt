package y5

import app.zennorio.report.WalletData

/**
 * The running game session as the tracking bodies and the play screen read it. The launch chain keeps
 * the session in [WalletData] (game biz, session id, node alias, provider),
 * so this reads it from there; `instance` and `current` are this same object.
 */
object GameSessionState {
    /** Vendor id when the session names none, as TrackGameNode reports it. */
    private const val DEFAULT_VENDOR_ID = "1"

    /**
     * Both accessors return this same object, so Java callers share one state whichever name they
     * use.
     */
    @JvmStatic val instance: GameSessionState get() = this
    @JvmStatic val current: GameSessionState get() = this

    /**
     * These read WalletData on every access, so they always follow the launch chain's latest
     * values.
     */
    val sessionId: String get() = WalletData.sessionId
    val resUserId: String get() = WalletData.userId
    /**
     * The client group is always the default vendor id, "1".
     */
    val clientGroup: String get() = DEFAULT_VENDOR_ID

    /** The last picture quality mode the player applied. */
    var qualityMode: Int = 0
        private set

    /** The device id the SDK reported once the user agreement passed. */
    var deviceId: String = ""
        private set

    /**
     * Each pair of names reads the same WalletData field: sessionRspno equals sessionId, and
     * currentUid equals userId.
     */
    fun sessionId(): String = WalletData.sessionId
    fun sessionRspno(): String = WalletData.sessionId
    fun userId(): String = WalletData.userId
    fun currentUid(): String = WalletData.userId
    fun gameBiz(): String = WalletData.gameBiz
    fun currentGameBiz(): String = WalletData.gameBiz
    fun provider(): Int = WalletData.provider
    /**
     * All four vendor-id names return "1", whatever the session says.
     */
    fun vendorId(): String = DEFAULT_VENDOR_ID
    fun defaultVendorId(): String = DEFAULT_VENDOR_ID
    fun currentVendorId(): String = DEFAULT_VENDOR_ID
    fun getVendorId(): String = DEFAULT_VENDOR_ID

    fun updateState(state: Int) {
        // The state is written straight to WalletData; nothing is kept here.
        WalletData.state = state
    }

    fun setQualityMode(mode: Int) {
        // This is the only writer, since the setter is private.
        qualityMode = mode
    }

    @JvmStatic
    fun updateDeviceId(id: String) {
        deviceId = id
    }
}
