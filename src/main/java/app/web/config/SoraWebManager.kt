package app.web.config

import app.common.util2.GameVersion
import com.landaren.sora.web.core.config.SoraWebConfig

object SoraWebManager {

    private var current: SoraWebConfig? = null

    @get:JvmName("instanceRef")
    val instance: SoraWebManager get() = this

    @JvmStatic
    fun getInstance(): SoraWebManager = this

    /**
     * Stores the config before running its core-init hook, so the hook may already read config.
     */
    fun init(config: SoraWebConfig) {
        this.current = config
        config.getCoreInitInterf()?.onCoreInit(GameVersion.getContext())
    }

    /**
     * Throws until init has been called.
     */
    val config: SoraWebConfig
        get() = current ?: throw IllegalStateException("you must SoraWebManager init first!!")
}
