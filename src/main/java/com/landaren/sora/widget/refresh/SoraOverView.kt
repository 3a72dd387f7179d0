/*
 * Abstract FrameLayout base for a pull-to-refresh header view. It holds the current RefreshState,
 * the pull height that triggers a refresh (66dp converted to pixels by default) and two damping
 * factors. Subclasses draw each phase through the abstract callbacks.
 */
package com.landaren.sora.widget.refresh

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.common.util.AppUtil as ResUtil

//负责UI展示
abstract class SoraOverView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class RefreshState {
        STATE_INIT,
        STATE_VISIBLE,
        STATE_OVER,
        STATE_REFRESH,
        STATE_REFRESH_FINISHED,
        STATE_OVER_RELEASE//拉超过头部元素高度后，手指放开的状态
    }

    var mState = RefreshState.STATE_INIT
    var mPullRefreshHeight = ResUtil.dpToPx(66)
    var minDamp = 1.6f
    var maxDamp = 2.2f

    /**
     * Runs after this class's fields are set but before any subclass property initialisers, so a
     * subclass onInit must not rely on its own initialised fields.
     */
    init {
        onInit()
    }

    fun setPullRefreshHeight(pullRefreshHeight: Int) {
        this.mPullRefreshHeight = pullRefreshHeight
    }

    /**
     * Returns the nullable type although mState itself is never null here.
     */
    open fun getState(): RefreshState? {
        return mState
    }

    open fun setState(state: RefreshState) {
        mState = state
    }

    abstract fun onInit()

    abstract fun onRefreshing()

    abstract fun onRefreshFinished()

    abstract fun onPullUpdate(deltaX: Int, deltaY: Int, fromTouch: Boolean)

    abstract fun onReset()

    abstract fun onBind(data: Any?)
}
