/*
 * Takes the seven connection fields from the dialog as a Function7 and writes each into
 * CloudGameConfig's connection parameters under a key matching its parameter name.
 */
package com.landaren.zennorio.debug

import config.CloudGameConfig

object ConnectionConfigSaver :
    Function7<String, Int, String, String, String, String, Int, Unit> {

    /**
     * Forwards the arguments in the same order to saveConnectionConfig.
     */
    override fun invoke(
        ip: String, port: Int, cf: String, gamePath: String, wlEnv: String,
        gameId: String, connectType: Int
    ) {
        saveConnectionConfig(
            ip, port, cf, gamePath, wlEnv, gameId, connectType
        )
    }

    fun saveConnectionConfig(
        ip: String,
        port: Int,
        cf: String,
        gamePath: String,
        wlEnv: String,
        gameId: String,
        connectType: Int
    ) {
        // Each field goes through its own getConnectionParams() call; port and connectType are
        // stored as Int, the rest as String.
        CloudGameConfig.getConnectionParams()["ip"] = ip
        CloudGameConfig.getConnectionParams()["port"] = port
        CloudGameConfig.getConnectionParams()["cf"] = cf
        CloudGameConfig.getConnectionParams()["gamePath"] = gamePath
        CloudGameConfig.getConnectionParams()["wlEnv"] = wlEnv
        CloudGameConfig.getConnectionParams()["gameId"] = gameId
        CloudGameConfig.getConnectionParams()["connectType"] = connectType
    }
}
