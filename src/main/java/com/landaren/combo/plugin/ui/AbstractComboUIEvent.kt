/*
 * Base for a UI event that ties a lifecycle presenter, an element manager and two optional
 * listeners together. showUI runs the presenter's onCreate, pushes this event onto UIStack when
 * the presenter asks for stack tracing, then calls the subclass's show. closeUI does the reverse:
 * it removes the event from UIStack, runs onDestroy, then calls close. Activity callbacks and
 * updateUI go to whichever listener was registered last.
 */
package com.landaren.combo.plugin.ui

import android.content.Intent
import com.landaRen.support.utils.LogUtils

abstract class AbstractComboUIEvent<T : IUILifecycle>(
    val interfaceId: String,
    private val elementsManager: IElementsManager = DefaultElementsManager(interfaceId),
) :
    IComboUIEvent {
    /**
     * Only one listener is held, so registering again replaces the previous one; while it is null
     * the activity callbacks do nothing.
     */
    internal var activityLikeListener: IActivityLikeListener? = null
    /**
     * Starts as a no-op, so elements passed to updateUI before a listener is registered are
     * dropped.
     */
    private var updateElementListener: (List<ComboElement>) -> Unit = {}
    abstract fun getLifecyclePresenter(): T
    override fun closeUI() {
        if (getLifecyclePresenter().needTraceUIStack()) {
            LogUtils.i("UIStack log remove $interfaceId")
            UIStack.remove(this)
        }
        getLifecyclePresenter().onDestroy()
        close()
    }

    abstract fun close()

    override fun elements(): List<ComboElement> {
        return elementsManager.elements()
    }

    fun elementsManager(): IElementsManager {
        return elementsManager
    }

    override fun eventId(): String {
        return interfaceId
    }

    /**
     * Lookup goes entirely to the elements manager, with no check here.
     */
    fun findElementById(elementId: String): ComboElement {
        return elementsManager.getElement(elementId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        activityLikeListener?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        activityLikeListener?.onBackPressed()
    }

    override fun onDestroyed() {
        activityLikeListener?.onDestroyed()
    }

    fun registerActivityLikeListener(activityLikeListener: IActivityLikeListener) {
        this.activityLikeListener = activityLikeListener
    }


    fun registerUpdateListener(updateElementListener: (List<ComboElement>) -> Unit) {
        this.updateElementListener = updateElementListener
    }


    override fun showUI() {
        getLifecyclePresenter().onCreate()
        if (getLifecyclePresenter().needTraceUIStack()) {
            LogUtils.i("UIStack log push $interfaceId")
            UIStack.push(this)
        }
        show()
    }

    abstract fun show()


    override fun updateUI(elements: List<ComboElement>) {
        updateElementListener(elements)
    }
}
