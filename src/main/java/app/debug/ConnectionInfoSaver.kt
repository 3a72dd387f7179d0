/*
 * Writes the seven connection values it receives into PlayConfig's shared config map under keys
 * named after each parameter, replacing any earlier values.
 */
package app.debug

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.unity.PlayConfig

object ConnectionInfoSaver : (
    String,
    Int,
    String,
    String,
    String,
    String,
    Int
) -> Unit {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    /**
     * Parameter order must match the seven-argument function type above, since
     * ConnectionDialogShower passes this object as a plain function.
     */
    override fun invoke(
        ip: String,
        port: Int,
        cf: String,
        gamePath: String,
        wlEnv: String,
        gameId: String,
        connectType: Int
    ) {
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                // A redirect receives all seven arguments in the same order, and no map entry is
                // written.
                it.invocationDispatch(0, this, ip, port, cf, gamePath, wlEnv, gameId, connectType)
                return
            }
        }
        // port and connectType are stored as Int and the rest as String, so code reading these
        // keys gets those types back.
        PlayConfig.getConfigMap()["ip"] = ip
        PlayConfig.getConfigMap()["port"] = port
        PlayConfig.getConfigMap()["cf"] = cf
        PlayConfig.getConfigMap()["gamePath"] = gamePath
        PlayConfig.getConfigMap()["wlEnv"] = wlEnv
        PlayConfig.getConfigMap()["gameId"] = gameId
        PlayConfig.getConfigMap()["connectType"] = connectType
    }
}
