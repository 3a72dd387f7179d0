/*
 * Defines the contract for a pluggable wolf module: it describes itself with a FeatureInfo, is
 * attached to a Context, can be switched open or closed, and can be closed. The companion holds
 * the two built-in features, EXCEPTION and NET. Its remaining properties and functions are aliases
 * that return one of those two instances. FeatureInfo carries the stable key along with the
 * localized display text.
 */
package wolf.core

import android.content.Context
import app.obrevo.AppHolder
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
        // Display names are read from the application's resources when the companion first loads,
        // so AppHolder.playApp must be set before then.
        val EXCEPTION = FeatureInfo(
            "exception",
            AppHolder.playApp.resources.getString(R.string.wolf_feat_exception)
        )
        val NET = FeatureInfo(
            "net",
            AppHolder.playApp.resources.getString(R.string.wolf_feat_net)
        )
        // Every alias returns the same shared instance, so comparing by identity against EXCEPTION
        // or NET works.
        val crash get() = EXCEPTION
        val exception get() = EXCEPTION
        val network get() = NET
        val httpLog get() = NET
        fun crashReport() = EXCEPTION
        fun httpLog() = NET
        fun getFeatureInfo() = EXCEPTION
        fun getFeatureDebugInfo() = NET
        // Returns the companion object itself.
        fun options() = this
        fun httpLogName() = NET.key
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
        /**
         * Getters over the constructor flags, which both default to true and cannot change after
         * construction.
         */
        val isVisible: Boolean
            get() = visible

        val featureName: String = name

        /**
         * Both key and name return featureName; the constructor's name argument is the identifier,
         * not the display text.
         */
        val key: String get() = featureName

        val name: String get() = featureName

        val isEnabled: Boolean
            get() = enabled

        val displayName: String = znName
    }
}
