/*
 * Gives JavaScript methods and filters access to the page, its lifecycle owner, its URL and its
 * activity.
 */
package app.web.page

import android.app.Activity
import androidx.lifecycle.LifecycleOwner

/**
 * WebPage的Context
 */
interface WebHost {

    fun getWebPage(): WebPage

    fun getLifecycleOwner(): LifecycleOwner

    fun getPageUrl(): String

    fun getActivity(): Activity
}
