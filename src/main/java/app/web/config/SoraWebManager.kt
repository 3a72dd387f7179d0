package app.web.config

import app.common.util2.GameVersion
import com.landaren.sora.web.core.config.SoraWebConfig

object SoraWebManager {

    private var config: SoraWebConfig? = null

    /**
     * Stores the config before running its core-init hook, so the hook may already call getConfig.
     */
    fun init(config: SoraWebConfig) {
        this.config = config
        config.coreInitInterf?.onCoreInit(GameVersion.getContext())
    }

    /**
     * Throws until init has been called.
     */
    fun getConfig(): SoraWebConfig {
        return config?: throw IllegalStateException("you must SoraWebManager init first!!")
    }
}
