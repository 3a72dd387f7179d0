package wolf.core

import android.content.Context
import app.base.common.core.util.APPLICATION
import app.base.wolf.res.R

interface WolfModule {
    fun getFeatureInfo(): FeatureInfo
    fun attach(context: Context)
    fun setOpen(open: Boolean)
    fun isOpen(): Boolean
    fun close()

    /**
     * wolf 内置的功能
     */
    companion object FEATURES {
        // Display names are read from APPLICATION resources when the companion first loads, so
        // APPLICATION must be ready before then.
        val EXCEPTION = FeatureInfo(
            "exception",
            APPLICATION.resources.getString(R.string.wolf_feat_exception)
        )
        val NET = FeatureInfo(
            "net",
            APPLICATION.resources.getString(R.string.wolf_feat_net)
        )
    }

    /**
     * wolf模块的功能
     * @param name 功能的标识
     * @param znName 显示的名字
     */
    class FeatureInfo(
        name: String,
        znName: String,
        private val enabled: Boolean = true,
        private val visible: Boolean = true
    ) {
        val isVisible: Boolean
            get() = visible

        val featureName: String = name

        val isEnabled: Boolean
            get() = enabled

        val displayName: String = znName
    }
}
