/*
 * A serializable set of toolbar visibility flags, all false by default except close. Each
 * with-method sets one flag and returns this same instance, so calls chain, e.g.
 * WebToolbarOptions().withShowBack(true).withShowClose(false).
 */
package app.web.config

import java.io.Serializable

class WebToolbarOptions: Serializable {
    var isShowBack = false
    var isShowBackPage = false
    var isShowForwordPage = false
    var isShowRefresh = false
    var isShowClose = true
    var isShowShare = false

    /**
     * Mutates in place rather than copying, so every holder of a shared instance sees the change.
     */
    fun withShowBackPage(showBackPage: Boolean): WebToolbarOptions {
        this.isShowBackPage = showBackPage
        return this
    }

    fun withShowForwordPage(showForwordPage: Boolean): WebToolbarOptions {
        this.isShowForwordPage = showForwordPage
        return this
    }

    fun withShowClose(showClose: Boolean): WebToolbarOptions {
        this.isShowClose = showClose
        return this
    }

    fun withShowShare(showShare: Boolean): WebToolbarOptions {
        this.isShowShare = showShare
        return this
    }

    fun withShowBack(showBack: Boolean): WebToolbarOptions {
        this.isShowBack = showBack
        return this
    }

    fun withShowRefresh(showRefresh: Boolean): WebToolbarOptions {
        this.isShowRefresh = showRefresh
        return this
    }
}
