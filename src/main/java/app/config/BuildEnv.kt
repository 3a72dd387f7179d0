package app.config

import com.landaren.zennorio.BuildConfig

/** What kind of build this is. */
object BuildEnv {
    /**
     * BuildConfig.DEBUG is a constant fixed when the build is made.
     */
    @JvmStatic
    fun isDebug(): Boolean = BuildConfig.DEBUG
}
