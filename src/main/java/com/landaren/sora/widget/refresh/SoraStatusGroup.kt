/*
 * Hosts ordinary overlay children and one lazily created view per Status, stored by ordinal,
 * inside a FrameLayout. setStatus hides the previous status view, shows the new one, and posts a
 * change callback to listeners. On first request a status view is created by a provider and added
 * as a child. During layout, ordinary children are placed by their own gravity and margins. Status
 * views are placed by gravity plus offset relative to an anchor view, or to this group when the
 * anchor has none, and are deferred when their anchor is a child not yet placed in this pass.
 */
package com.landaren.sora.widget.refresh

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes

class SoraStatusGroup @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, style: Int = 0) :
    FrameLayout(
        context, attributeSet, style
    ) {

    companion object {
        /**
         * Shared by every instance and consulted only when the instance's statusViewProvider is
         * null or returns null.
         */
        var globalViewProvider: StatusViewProvider? = null
    }

    /**
     * A null slot means no view exists yet for that status, either because none was requested or
     * because the providers returned null.
     */
    private val statusViews: Array<StatusView?> = arrayOfNulls(Status.values().size)
    /**
     * Anchors are cached per status; resetAnchor clears a slot so the next layout asks the
     * providers again.
     */
    private val anchors: Array<StatusAnchor?> = arrayOfNulls(Status.values().size)
    /**
     * Scratch lists used only inside onLayout and cleared at its start and end: normalViews holds
     * children already positioned in this pass, deferredViews holds those waiting on their anchor.
     */
    private val normalViews = ArrayList<View>()
    private val deferredViews = ArrayList<View>()

    var statusViewProvider: StatusViewProvider? = null

    private var currentStatus: Status = Status.DEFAULT

    private val listeners = ArrayList<StatusListener>()

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        normalViews.clear()
        deferredViews.clear()
        // Layout child views with anchor
        for (index in 0 until childCount) {
            val view = getChildAt(index) ?: continue
            if (view.visibility == View.GONE) {
                continue
            }
            when (val status = getStatusOf(view)) {
                null -> {
                    // If view is not status view, just layout following LayoutParams
                    // FrameLayout.LayoutParams is necessary, do not use MarginLayoutParams
                    layoutOverlayView(view)
                }
                else -> {
                    // Caching here means a provider's createAnchor runs at most once per status
                    // until setAnchor or resetAnchor replaces the slot.
                    val anchor = getOrCreateAnchor(status)
                    // try to layout the status view relative to its anchor, if anchor has not been layout, defer it
                    if (anchor.anchorView != null && hasChild(anchor.anchorView) && !normalViews.contains(anchor.anchorView)) {
                        // Only anchors that are children of this group cause deferral; a null
                        // anchor or one outside the group is measured against immediately.
                        deferredViews.add(view)
                        continue
                    } else {
                        layoutWithAnchor(view, anchor)
                    }
                }
            }
            // Recording the child lets later status views anchored to it see it as already
            // positioned.
            normalViews.add(view)
        }

        // Layout deferred views, the anchor should be laid out after previous
        deferredViews.forEach {
            when (val status = getStatusOf(it)) {
                null -> {
                    layoutOverlayView(it)
                }
                else -> {
                    // Deferred views are placed in child order with no second deferral check, so
                    // an anchor deferred later in that order is read before it is placed.
                    layoutWithAnchor(it, getOrCreateAnchor(status))
                }
            }
        }

        normalViews.clear()
        deferredViews.clear()
    }

    /**
     * Show the specified view status and hide previous status view
     * @return false if no status view found
     */
    fun setStatus(newStatus: Status): Boolean {
        // Hide runs before show, so setting the same status again hides and then re-shows the same
        // view.
        val oldStatus = currentStatus
        currentStatus = newStatus
        getStatusView(oldStatus)?.hide()
        val newStatusView = getStatusView(newStatus)
            ?.apply { show() }
        if (oldStatus != currentStatus) {
            // Listeners run later through the message queue, only when the status actually
            // changed, and the list is read at that later time.
            post { listeners.forEach { it.onStatusChanged(newStatus) } }
        }
        // Returns false when no provider supplies a view, but currentStatus has already been
        // changed.
        return newStatusView != null
    }

    fun addStatusListener(listener: StatusListener) {
        listeners.add(listener)
    }

    fun removeStatusListener(listener: StatusListener) {
        listeners.remove(listener)
    }

    /**
     * Finds the status owning this exact view by linear search, or returns null for ordinary
     * children.
     */
    private fun getStatusOf(view: View): Status? {
        statusViews.forEachIndexed { index, statusView ->
            if (statusView?.view == view) {
                return Status.values()[index]
            }
        }
        return null
    }

    private fun layoutOverlayView(view: View) {
        val layoutParams = (view.layoutParams as LayoutParams)
        // Example: rightMargin 8 and leftMargin 20 give offsetX 12.
        layoutRelative(
            view,
            layoutParams.gravity,
            this,
            layoutParams.leftMargin - layoutParams.rightMargin,
            layoutParams.topMargin - layoutParams.bottomMargin
        )
    }

    private fun layoutWithAnchor(view: View, anchor: StatusAnchor) {
        // A null anchorView means positioning against this group.
        layoutRelative(
            view,
            anchor.gravity,
            anchor.anchorView ?: this,
            anchor.offset.x,
            anchor.offset.y
        )
    }

    /**
     * Layout relative to anchorView
     */
    @SuppressLint("RtlHardcoded")
    private fun layoutRelative(view: View, gravity: Int, anchorView: View, offsetX: Int, offsetY: Int) {
        // Throws when a view would be positioned against its own bounds.
        if (view == anchorView) {
            throw RuntimeException("\u4e0d\u80fd\u5173\u8054\u5230\u81ea\u5df1")
        }

        val width = view.measuredWidth
        val height = view.measuredHeight
        val relativeBounds = getRelativeBounds(anchorView)

        // Horizontal gravity is resolved for layout direction, so START and END become LEFT or
        // RIGHT, and any other value aligns left. Example: bounds 0..300, width 100,
        // CENTER_HORIZONTAL gives 100 before offsetX.
        val left: Int = when (Gravity.getAbsoluteGravity(gravity, layoutDirection) and Gravity.HORIZONTAL_GRAVITY_MASK) {
            Gravity.CENTER_HORIZONTAL -> (relativeBounds.width() - width) / 2 + relativeBounds.left
            Gravity.RIGHT -> relativeBounds.right - width
            else -> relativeBounds.left
        } + offsetX

        // Vertical gravity needs no direction; anything but center or bottom aligns to the top.
        // Example: bounds top 50, height 200, view height 40, BOTTOM gives 210.
        val top: Int = when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
            Gravity.CENTER_VERTICAL -> (relativeBounds.height() - height) / 2 + relativeBounds.top
            Gravity.BOTTOM -> relativeBounds.bottom - height
            else -> relativeBounds.top
        } + offsetY

        // The view keeps its measured size and may extend past the anchor or this group.
        view.layout(left, top, left + width, top + height)
    }

    private fun getRelativeBounds(view: View): Rect {
        // This group's own bounds, in its own coordinates, start at the origin.
        if (view == this) {
            return Rect(0, 0, width, height)
        }

        // Subtracting the two window locations gives the anchor's position inside this group even
        // when it is nested deeper. Example: anchor at (40, 120) and group at (0, 100) give left
        // 40, top 20.
        val location = IntArray(2)
        view.getLocationInWindow(location)
        val myLocation = IntArray(2)
        getLocationInWindow(myLocation)
        val left = location[0] - myLocation[0]
        val top = location[1] - myLocation[1]
        return Rect(left, top, left + view.width, top + view.height)
    }

    /**
     * Returns the cached status view, creating it and adding it as a child on first use
     */
    fun getStatusView(status: Status): StatusView? {
        // A provider result is stored and added as a wrap_content child only on the call that
        // creates it; a null result leaves the slot empty, so providers are asked again on the
        // next call.
        return statusViews[status.ordinal] ?: createStatusView(status)
            .also { statusViews[status.ordinal] = it }
            ?.apply {
                addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
    }

    fun setAnchor(status: Status, anchor: StatusAnchor) {
        // Replaces any cached anchor; it takes effect on the next layout pass because nothing here
        // requests layout.
        anchors[status.ordinal] = anchor
    }

    private fun getOrCreateAnchor(status: Status): StatusAnchor {
        return anchors[status.ordinal] ?: createAnchor(status).also {
            anchors[status.ordinal] = it
        }
    }

    private fun createStatusView(status: Status): StatusView? {
        // The instance provider is tried first, then the global one.
        return statusViewProvider?.createStatusView(context, status) ?: globalViewProvider?.createStatusView(context, status)
    }

    private fun createAnchor(status: Status): StatusAnchor {
        // Falls back to centering on this group when neither provider supplies an anchor.
        return statusViewProvider?.createAnchor(context, status) ?: globalViewProvider?.createAnchor(context, status)
        ?: createDefaultAnchor()
    }

    fun resetAnchor(status: Status) {
        anchors[status.ordinal] = null
    }

    private fun createDefaultAnchor(): StatusAnchor = StatusAnchor(null, Gravity.CENTER)

    private fun hasChild(view: View): Boolean {
        // Checks direct children only.
        for (index in 0 until childCount) {
            if (getChildAt(index) == view) {
                return true
            }
        }
        return false
    }

    enum class Status {
        /**
         * Ordinals index the slot arrays, so every constant gets one slot.
         */
        DEFAULT, LOADING, EMPTY, ERROR, NO_INTERNET
    }

    interface StatusViewProvider {
        fun createStatusView(context: Context, status: Status): StatusView?
        fun createAnchor(context: Context, status: Status): StatusAnchor? = null
    }

    interface StatusListener {
        fun onStatusChanged(newStatus: Status)
    }

    /**
     * A null anchorView means this group, gravity 0 aligns left and top, and offset is added after
     * gravity.
     */
    class StatusAnchor(
        val anchorView: View?, val gravity: Int = 0,
        val offset: Point = Point()
    )

    interface StatusView {
        val view: View
        /**
         * Visibility drives layout: onLayout skips GONE children.
         */
        fun show() {
            view.visibility = View.VISIBLE
        }

        fun update(@StringRes resId: Int)
        fun setMessage(message : String)

        fun hide() {
            view.visibility = View.GONE
        }
    }

    open class LayoutStatusView(
        val context: Context, @LayoutRes val layoutId: Int,
        @IdRes val textId: Int
    ) : StatusView {
        /**
         * Inflated on first access with no parent; its size comes from addView in getStatusView.
         */
        override val view: View by lazy {
            LayoutInflater.from(context).inflate(layoutId, null, false)
        }

        override fun update(resId: Int) {
            // Does nothing when textId matches no view or a view that is not a TextView.
            view.findViewById<View>(textId).let {
                if (it is TextView) {
                    it.setText(resId)
                }
            }
        }

        override fun setMessage(message: String) {
            view.findViewById<View>(textId).let {
                if (it is TextView) {
                    it.text = message
                }
            }
        }
    }
}
