package app.zennorio.env

import com.landaren.combo.config.ConfigCenter

/**
 * The app's environment code: the env of the SDK's current server config (assets server_env_config.json,
 * chosen by ConfigCenter at start or by a later setEnv).
 */
object EnvConfig {
    /**
     * Read on each call, so a later setEnv is seen.
     */
    @JvmStatic
    fun getEnvCode(): Int = ConfigCenter.currentConfig().env
}
