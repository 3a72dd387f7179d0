package hover.guide

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewManager

/**
 * Guide extension point.
 * 
 * Client code creates a subclass to hook into the window management and display of a guide system 
 */
abstract class GuideProvider {

    /**
     * Created lazily by getOrCreateView, and cleared only by reset.
     */
    private var view: View? = null
    var started = false
        private set
    private val padding = Rect()
    private val margin = Rect()
    var finished = false
        private set
    private var listener: CompleteListener? = null
    
    /**
     * Determines whether the target step is supported by this provider
     */
    abstract fun supportsStep(step: GuideStep): Boolean
    
    /**
     * Sets up the animating view from the step
     */
    abstract fun bindStep(step: GuideStep)
    
    /**
     * Creates the animating view.
     */
    abstract fun createView(context: Context): View
    
    /**
     * Notifies the subclasses that the margin area is changed
     */
    abstract fun onMarginChanged()
    
    /**
     * Notifies the subclasses that the padding area is changed
     */
    abstract fun onPaddingChanged()
    
    /**
     * Guides the animating view based on the progress
     */
    abstract fun applyProgress(progress: Float, visible: Boolean)
    
    fun getView(): View? {
        return view
    }
    
    /**
     * Called last in reset, once the view is detached and the listener cleared.
     */
    open fun onDetached() {
    }
    
    /**
     * Gets or creates if the animating view does not
     * exist
     * 
     * @param context used to create it in need
     */
    fun getOrCreateView(context: Context): View {
        val current = view
        if (current != null) return current
        // The created view is cached, so createView runs only once until reset.
        return createView(context).also { view = it }
    }
    
    /**
     * Sets the anchor bounds relative to the guide container
     */
    fun setMargin(left: Int, top: Int, right: Int, bottom: Int) {
        margin.set(left, top, right, bottom)
        // The callback runs after the rect is updated, so subclasses read the new value through
        // getMargin.
        onMarginChanged()
    }
    
    fun setListener(listener: CompleteListener?) {
        this.listener = listener
    }
    
    fun getListener(): CompleteListener? {
        return listener
    }
    
    open fun isFinished(): Boolean = finished
    
    open fun isStarted(): Boolean = started

    fun markStarted() {
        started = true
    }
    
    fun markFinished() {
        this.finished = true
    }
    
    /**
     * The helper hides the guide on this callback while it is the provider's listener.
     */
    fun notifyComplete() {
        listener?.onComplete()
    }
    
    /**
     * Gets the anchor bounds relative to the guide container
     */
    fun getMargin(): Rect {
        // The same mutable Rect is returned on every call, so later setMargin calls change what a
        // caller holds.
        return margin
    }
    
    /**
     * Gets the bounds of the guide container
     */
    fun getPadding(): Rect {
        return padding
    }
    
    /**
     * Sets the bounds of the guide container
     */
    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        padding.set(left, top, right, bottom)
        onPaddingChanged()
    }

    /**
     * Detach its animating view from the parent
     */
    fun detachView() {
        val view = view ?: return
        (view.parent as? ViewManager)?.removeView(view)
    }
    
    /**
     * Keeps the view and listener, so a provider can be reused after switching steps.
     */
    fun clearState() {
        padding.setEmpty()
        margin.setEmpty()
        finished = false
        started = false
    }
    fun reset() {
        clearState()
        // The view is detached before being dropped so it doesn't stay in the container.
        detachView()
        view = null
        listener = null
        onDetached()
    }
    
    interface CompleteListener {
        fun onComplete()
    }
}
