package app.base.ui

import com.landaren.zennorio.commonlib.utils.SPUtils

/**
 * The environments the app runs against. The debug page saves a chosen code under these keys of
 * the common preferences and restarts the process; without a saved choice the app runs online.
 */
object AppConstants {
    private const val API_ENV_KEY = "api_env_key"
    private const val OBREVO_ENV_KEY = "obrevo_env_key"
    private const val SDK_ENV_KEY = "sdk_env_key"

    /** API environment code: 0 qa, 1 pre, 2 online, 4 sandbox, 5 pts, 6 exam, 7 beta. */
    private const val API_ENV_ONLINE = 2
    /** Cloud-stream environment code: 0 online, 1 pre, 2 qa, 3 beta, 4 pts, 6 exam. */
    private const val OBREVO_ENV_ONLINE = 0
    /** SDK environment code: 0 is the domestic production server. */
    private const val SDK_ENV_ONLINE = 0

    /**
     * Read from the preferences on every call, never cached. A missing key gives the online code.
     */
    @JvmStatic
    fun getApiEnv(): Int = SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_COMMON).getInt(API_ENV_KEY, API_ENV_ONLINE)

    /**
     * This group's codes differ from the API's: online is 0 here and 2 there.
     */
    @JvmStatic
    fun getObrevoEnv(): Int =
        SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_COMMON).getInt(OBREVO_ENV_KEY, OBREVO_ENV_ONLINE)

    @JvmStatic
    fun getSdkEnv(): Int = SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_COMMON).getInt(SDK_ENV_KEY, SDK_ENV_ONLINE)

    /** The API environment the app runs with. */
    @JvmStatic
    fun environment(): Int = getApiEnv()

    /** The environments in the forms the track bodies, hotfix and SDK set-up read them. */
    @JvmField
    val constants = Environment()

    /**
     * Every member reads the preferences anew, so the shared instance never holds a stale code.
     * env, envType and environment() all give the API code; only currentEnv gives the SDK's.
     */
    class Environment {
        /** The API environment code. */
        val env: Int get() = getApiEnv()

        /** The API environment code (0 is qa, where the hotfix uses its dev app). */
        val envType: Int get() = getApiEnv()

        fun environment(): Int = getApiEnv()

        /** The SDK's environment code, as the SDK is told it. */
        fun currentEnv(): Int = getSdkEnv()
    }
}
