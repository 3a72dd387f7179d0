/*
 * Shows a draggable floating ball over a game screen, with a settings panel that slides in from
 * the left and tooltip bubbles placed next to the ball. Every touch first passes through
 * dispatchTouchEvent. While the panel is hidden, touches outside the ball go on to the activity,
 * and touches on the ball reach FloatBall.onTouchEvent, which moves the ball and reports DOWN,
 * MOVE and UP through a callback. On UP, animateBallToEdge uses resolveEndType to choose the
 * nearer edge and saves the position as screen ratios in preferences. After HIDE_DELAY_MS without
 * activity, autoHideRunnable slides the ball half off-screen and fades it, and a touch or a tip
 * snaps it back first. The cutoutRect, hasCutout and currentAnimator fields are shared by every
 * placement routine, and updateCutoutRect re-parks the ball whenever the cutout is refreshed,
 * including on resume.
 */
package com.landaren.gamecloud.playcenter.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.zennorio.report.LoginSession
import app.zennorio.report.WalletData
import app.common.util.bindTo
import app.net.error2.ApiErrorHandler
import app.common.util.LogUtils2
import app.common.util.PreferenceWriter as PrefUtils
import app.common.util.ScreenUtils2
import app.common.util.applySchedulers
import app.common.util.dpToPx
import app.common.util.getOnScreenLocation
import app.common.util.gone
import app.common.util.getNotchState as hasNotch
import app.common.util.mainHandler as appMainHandler
import app.common.util.put as save
import app.common.util.setOnClick as setClickAction
import app.common.util.visible
import app.network.RetrofitClient
import account.login.CloudLoginHelper
import app.tracking.trackActionWithBody
import cloud.game.play.center.R
import app.obrevo.mlselect.MlAdapter
import app.account.CloudApiService
import app.unity.PlayConfig
import app.base.ProfileState
import app.base.WalletViewModel
import app.common.util.GridSpacingDecoration
import app.common.util.getStringById
import sdk.util.DisplayUtils
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.view.ToggleView
import com.landaren.zennorio.interfaces.pay.WalletLayout
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackGameSettingStart
import com.landaren.zennorio.track.TrackGameSettingState
import com.landaren.zennorio.track.TrackNetState
import com.landaren.gamecloud.playcenter.entity.BitrateConfig
import com.landaren.gamecloud.playcenter.third.WLSdkHolder
import com.sytarix.gamesdk.WLCGGameService

/**
 * The cutoutRect passed here is kept and replaced by updateCutoutRect. It may be null, in which
 * case overlapsCutout always reports no overlap. iconRes is only the ball's first image;
 * setIconSrc later swaps in fixed drawables.
 */
class FloatView(
    private val viewModel: WalletViewModel,
    @DrawableRes iconRes: Int, private var cutoutRect: Rect?
) : RelativeLayout(viewModel.activity), LifecycleObserver {
    companion object {
        /**
         * The idle time in ms before the ball auto-hides. It is scheduled again after every drag
         * placement, panel close and finished tip queue.
         */
        const val HIDE_DELAY_MS = 3000L
        /**
         * The alpha of the ball while it is parked half off-screen. snapBallToEdge restores it to
         * 1.
         */
        const val FADED_ALPHA = 0.5f
        const val TRANSLATION_X_PROP = "translationX"

        const val TRANSLATION_Y_PROP = "translationY"
        const val LAST_X_KEY = "lastX"
        const val LAST_Y_KEY = "lastY"
        /**
         * These states are passed to FloatBall's onMove callback. The handler in init reacts only
         * to STATE_MOVE and STATE_UP.
         */
        const val STATE_DOWN = 1
        const val STATE_MOVE = 2
        const val STATE_UP = 3
    }

    private val activity = viewModel.activity
    /**
     * The ball's image is inset by these 10dp paddings. Snapping places the ball this far past the
     * screen edge, so the transparent padding hangs off-screen and the drawn icon lands at the
     * edge.
     */
    private val topPadding = dpToPx(10)
    private val leftPadding = dpToPx(10)
    private val rightPadding = dpToPx(10)
    private val bottomPadding = dpToPx(10)
    /**
     * The fallback x ratio when no position is saved. 0 starts the ball at the left edge.
     */
    private var defaultXRatio = 0f
    private val defaultYRatio = 0.33f
    /**
     * Holds only the auto-hide slide set, so a touch down or a cutout change can cancel a slide
     * that is in progress.
     */
    private var currentAnimator: AnimatorSet? = null
    /**
     * Set true only by an ACTION_DOWN that lands on the ball or on the open panel. While it is
     * false, MOVE, UP and other actions are forwarded to the activity instead of reaching this
     * view's children.
     */
    private var isDragging = false
    /**
     * Guards closeNetStatePanel against starting a second close while the slide-out is still
     * running.
     */
    private var isAnimating = false
    /**
     * Read from the device notch state and refreshed on resume. When it is false, overlapsCutout
     * returns false whatever cutoutRect holds.
     */
    private var hasCutout = false
    private val autoHideRunnable = Runnable {
        slideIconToEdgeHelper(floatBall)
    }
    private val nextTipRunnable = Runnable {
        showNextTip()
    }
    /**
     * Only the most recent delayed tip is remembered, and clearTips removes only that one from the
     * handler.
     */
    private var pendingTip: TipTask? = null
    /**
     * Regenerated each time the panel opens and passed to the panel, which tags its tracking
     * events with it.
     */
    private var settingStartNo = ""
    private var netStatePanel: NetStatePanel? = null
    private var floatBall: FloatBall? = null
    private val tipView: TextView

    /**
     * Children are added as panel, then ball, then tip, so the tip draws above the ball and the
     * ball above the panel. A tap on the ball clears tips, hides the ball and opens the panel. A
     * drag clears tips on every move and places the ball at an edge on release.
     */
    init {
        hasCutout = hasNotch(viewModel.activity)
        viewModel.activity.lifecycle.addObserver(this)
        netStatePanel = NetStatePanel(viewModel, cutoutRect)
        addView(netStatePanel)
        floatBall = FloatBall(activity, iconRes, {
            clearTips()
            floatBall?.visibility = View.GONE
            showNetStatePanel(activity)
        }) { state, dx, dy ->
            when (state) {
                STATE_MOVE -> {
                    clearTips()
                }
                STATE_UP -> {
                    animateBallToEdge(activity, floatBall, dx, dy)
                }
            }
        }
        addView(floatBall)
        tipView = TextView(context).apply {
            setPadding(
                dpToPx(15), dpToPx(10),
                dpToPx(15), dpToPx(10)
            )
            setTextColor(ContextCompat.getColor(context, R.color.white_dad8d1))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            maxLines = 2
            visibility = View.GONE
            maxWidth = dpToPx(350)
        }
        addView(tipView)
        // post defers scheduling until this view's message queue runs the task. The first
        // auto-hide slide then starts 3 s later.
        post {
            mainHandler.postDelayed(autoHideRunnable, HIDE_DELAY_MS)
        }
    }

    /**
     * Holds pairs of tip text and display time in ms, and is filled only while a tip is already
     * showing. It is declared after init, so init itself must not touch it. The callbacks set up
     * there run only later.
     */
    private val tipQueue = ArrayList<Pair<String, Long>>()
    /**
     * This is the screen x of this layout. windowRelativeX subtracts it so that raw touch x can be
     * compared with floatBall.x. For example, with the layout at screen x 80 and rawX 300, the
     * result is 220.
     */
    private val windowLeft: Int
        get() {
            val location = IntArray(2)
            getLocationOnScreen(location)
            return location[0]
        }
    private val mainHandler: Handler
        get() = appMainHandler

    /**
     * true shows the full-view image with 10dp padding. false shows the parked image with 20dp
     * padding, which draws the icon smaller inside the same 84dp box.
     */
    private fun setIconSrc(normal: Boolean) {
        if (normal) {
            floatBall?.setImageResource(R.drawable.ic_sdk_floating_ball_selected)
            floatBall?.setPadding(leftPadding, leftPadding, leftPadding, leftPadding)
        } else {
            floatBall?.setImageResource(R.drawable.ic_sdk_floating_ball_default)
            floatBall?.setPadding(leftPadding * 2, topPadding * 2, rightPadding * 2, bottomPadding * 2)
        }
    }

    /**
     * Every touch refreshes the keep-alive and posts Pair(false, 0) to pairData before any hit
     * testing, including touches that end up forwarded to the activity.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        WLSdkHolder.refreshKeepAlive()
        viewModel.pairData.update(Pair(false, 0))
        if (floatBall == null || netStatePanel == null) return super.dispatchTouchEvent(ev)
        if (ev == null) return super.dispatchTouchEvent(ev)
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // With the panel hidden, only the ball's bounds are hit-tested. A down outside them is
            // consumed here after forwarding, so the drag flag stays false for the rest of that
            // gesture.
            if (netStatePanel!!.visibility != View.VISIBLE) {
                // Touches outside the ball are passed on to the activity
                if (windowRelativeX(ev) > floatBall!!.x + floatBall!!.width) {
                    activity.dispatchTouchEvent(ev)
                    return true
                }
                if (windowRelativeX(ev) < floatBall!!.x) {
                    activity.dispatchTouchEvent(ev)
                    return true
                }
                // The vertical tests compare raw screen y with ball.y directly, with no window
                // offset, while the horizontal tests use the window-relative x.
                if (ev.rawY > floatBall!!.y + floatBall!!.height) {
                    activity.dispatchTouchEvent(ev)
                    return true
                }
                if (ev.rawY < floatBall!!.y) {
                    activity.dispatchTouchEvent(ev)
                    return true
                }
                // A down on the ball stops the pending auto-hide and any running slide, then pulls
                // the ball back into full view so the drag starts from a visible, opaque ball.
                // Cancel must come before the snap, because cancelling the slide fires its end
                // listener, which sets the parked image.
                mainHandler.removeCallbacks(autoHideRunnable)
                currentAnimator?.cancel()
                snapBallToEdge()
                isDragging = true
            } else {
                // With the panel open, a down to the right of the panel's width closes it. That
                // down is consumed and not forwarded to the activity.
                if (windowRelativeX(ev) > netStatePanel!!.width) {
                    closeNetStatePanel(activity)
                    return true
                }
                isDragging = true
            }
        } else if (ev.action == MotionEvent.ACTION_MOVE) {
            // A move that belongs to a gesture not accepted on ACTION_DOWN goes to the activity.
            if (!isDragging) {
                activity.dispatchTouchEvent(ev)
                return true
            }
        } else if (ev.action == MotionEvent.ACTION_UP) {
            // UP ends an accepted drag, but the event still falls through to the children so
            // FloatBall sees its own UP.
            if (!isDragging) {
                activity.dispatchTouchEvent(ev)
                return true
            } else isDragging = false
        } else if (!isDragging) {
            activity.dispatchTouchEvent(ev)
            return true
        }
        // Accepted gestures are dispatched normally, to FloatBall.onTouchEvent or to the panel's
        // controls.
        return super.dispatchTouchEvent(ev)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Polling in the view model is stopped once this overlay leaves the window.
        viewModel.stopPolling()
    }

    /**
     * Re-reads the notch state each time the activity resumes and re-parks the ball against the
     * stored cutoutRect. If cutoutRect is null, updateCutoutRect returns before moving the ball.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        LogUtils2.log("onResume")

        hasCutout = hasNotch(activity)
        updateCutoutRect(cutoutRect)
    }

    /**
     * Removes the delayed tip task and the queue-advance task, drops queued tips and hides the
     * bubble. It does not schedule the auto-hide again.
     */
    private fun clearTips() {
        pendingTip?.let { mainHandler.removeCallbacks(it) }
        mainHandler.removeCallbacks(nextTipRunnable)
        tipQueue.clear()
        tipView.visibility = View.GONE
    }

    /**
     * Runs when the current tip's time is up. A queued tip only replaces the text, keeping the
     * bubble position and background from the first tip's layoutTip. For example, showTip("A",
     * 2000) followed by showTip("B", 1000) while A is showing displays A for 2 s, then B for 1 s,
     * then hides the bubble and schedules the 3 s auto-hide.
     */
    private fun showNextTip() {
        val next = tipQueue.removeFirstOrNull()
        if (next != null) {
            tipView.text = next.first
            mainHandler.postDelayed(nextTipRunnable, next.second)
        } else {
            tipView.visibility = View.GONE
            mainHandler.postDelayed(autoHideRunnable, HIDE_DELAY_MS)
        }
    }

    /**
     * Requires a non-null cutoutRect. Every caller checks cutoutRect for null first or calls this
     * only after overlapsCutout has returned true, and overlapsCutout returns false for a null
     * rect.
     */
    private fun hasSideCutout() = DisplayUtils.isOnLeftSide(cutoutRect!!, ScreenUtils2.realScreenWidth(activity))

    /**
     * Brings the ball back to full view at once, without animation: opaque, with the full-view
     * image, and pulled from its half-hidden spot to its resting edge position. The axis comes
     * from resolveEndType on the ball's centre. Width is used for both centre offsets because the
     * ball is an 84dp square.
     */
    private fun snapBallToEdge() {
        if (floatBall == null) return
        floatBall!!.alpha = 1f
        setIconSrc(true)
        when (resolveEndType(activity, floatBall!!.x.toInt() + floatBall!!.width / 2, floatBall!!.y.toInt() + floatBall!!.width / 2)) {
            EndType.X -> snapBallHorizontally()
            EndType.Y -> snapBallVertically()
        }
    }

    /**
     * In the right half, the ball rests at screen width minus its width, moved left by the
     * cutout's width if it overlaps a cutout that is not on the left. In the left half, it rests
     * at -10dp, or just right of a left-side cutout when it overlaps one. When the ball overlaps a
     * cutout that is not on the left and sits in the left half, x is left as it is.
     */
    private fun snapBallHorizontally() {
        if (floatBall == null) return
        if (floatBall!!.x > ScreenUtils2.realScreenWidth(activity) / 2) {
            var newRight = (ScreenUtils2.realScreenWidth(activity) - floatBall!!.width).toFloat()
            if (overlapsCutout(floatBall) && !hasSideCutout()) newRight -= (cutoutRect!!.right - cutoutRect!!.left).toFloat()
            floatBall!!.x = newRight
            // The padding is added after the cutout shift, so the transparent padding always hangs
            // past the right-hand limit. For example, with width 2400, ball 252 and padding 30,
            // the ball rests at 2400 - 252 + 30 = 2178.
            floatBall!!.x = floatBall!!.x + rightPadding
        } else {
            if (overlapsCutout(floatBall)) {
                if (hasSideCutout())
                    floatBall!!.x = cutoutRect!!.right.toFloat() - leftPadding
            } else {
                floatBall!!.x = -leftPadding.toFloat()
            }
        }
    }

    /**
     * Uses screenHeight rather than realScreenHeight. The ball rests at height minus ball height
     * plus 10dp at the bottom, or at -10dp at the top.
     */
    private fun snapBallVertically() {
        if (floatBall == null) return
        if (floatBall!!.y > ScreenUtils2.screenHeight(activity) / 2) {
            floatBall!!.y = (ScreenUtils2.screenHeight(activity) - floatBall!!.height + bottomPadding).toFloat()
        } else {
            floatBall!!.y = -topPadding.toFloat()
        }
    }

    /**
     * Places the ball at the edge chosen from its current position with no animation. This still
     * saves the new position ratios to preferences.
     */
    fun resetBallPosition() {
        floatBall?.let {
            animateBallToEdge(activity, it, it.x.toInt(), it.y.toInt(), false)
        }
    }

    private fun showNetStatePanel(activity: Activity) {
        if (netStatePanel == null) return

        // Each panel opening gets a new number built from the user id and the current time in ms.
        // It is tracked here and handed to the panel for its setting-change events.
        settingStartNo = "${LoginSession.getUserId()}_${System.currentTimeMillis()}"
        trackActionWithBody(ActionType.PLAYER_SETTING_START, TrackGameSettingStart(settingStartNo))

        netStatePanel?.layoutForCutout(cutoutRect)
        netStatePanel?.visibility = View.VISIBLE
        netStatePanel?.settingStartNo = settingStartNo
        // The node-region result is ignored. The bitrate config restores the selected bitrate and
        // then redraws the grid. Both requests are bound to the activity's lifetime.
        RetrofitClient.getOrCreate(CloudApiService::class.java)
            .getNodeRegions()
            .applySchedulers()
            .subscribe({ }, ApiErrorHandler(false) { _, _ -> false })
            .bindTo(activity)
        RetrofitClient.getOrCreate(CloudApiService::class.java)
            .getBitrateConfig(mapOf("speed_client_type" to ScreenUtils2.deviceClientType(activity).toString()))
            .applySchedulers()
            .subscribe({ entity: BaseEntity<BitrateConfig> ->
                PlayConfig.restoreSelectedBitrate(entity.data)
                netStatePanel?.mAdapter?.notifyDataSetChanged()
            }, ApiErrorHandler(false) { _, _ -> false })
            .bindTo(activity)
        // The panel is about half the real screen wide, so starting at minus half the width places
        // it off-screen to the left before it slides in over 500 ms.
        val animator = ObjectAnimator.ofFloat(
            netStatePanel!!, "translationX",
            -ScreenUtils2.realScreenWidth(activity) / 2f, 0f
        )
        animator.duration = 500
        animator.start()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator) {

            }

            override fun onAnimationEnd(p0: Animator) {

            }

            override fun onAnimationCancel(p0: Animator) {

            }

            override fun onAnimationRepeat(p0: Animator) {

            }
        })
    }

    /**
     * With isSnapToEdge false, the panel and ball are swapped at once and no auto-hide is
     * scheduled. Otherwise the ball is snapped while it is still hidden, the panel slides out, and
     * the ball reappears when the slide ends.
     */
    private fun closeNetStatePanel(activity: Activity, isSnapToEdge: Boolean = true) {
        if (netStatePanel == null) return
        if (isAnimating) return
        isAnimating = true

        if (!isSnapToEdge) {
            netStatePanel?.visibility = View.GONE
            floatBall?.visibility = View.VISIBLE
            isAnimating = false
            return
        }

        // The auto-hide is removed before the snap, so an older countdown cannot park the ball
        // during the 500 ms slide.
        mainHandler.removeCallbacks(autoHideRunnable)
        snapBallToEdge()

        val animator = ObjectAnimator.ofFloat(
            netStatePanel!!, "translationX",
            0f, -ScreenUtils2.realScreenWidth(activity) / 2f
        )
        animator.duration = 500
        animator.start()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator) {

            }

            override fun onAnimationEnd(p0: Animator) {
                netStatePanel?.visibility = View.GONE
                floatBall?.visibility = View.VISIBLE
                mainHandler.postDelayed(autoHideRunnable, HIDE_DELAY_MS)
                isAnimating = false
            }

            // A cancelled close frees the guard and schedules the auto-hide, but leaves the panel
            // visible and the ball hidden.
            override fun onAnimationCancel(p0: Animator) {
                mainHandler.postDelayed(autoHideRunnable, HIDE_DELAY_MS)
                isAnimating = false
            }

            override fun onAnimationStart(p0: Animator) {
            }
        })
    }

    /**
     * Returns true only if the panel was visible and a close was requested, so a caller can tell
     * whether the call handled the action.
     */
    fun closeNetPanelIfShown(isSnapToEdge: Boolean = true): Boolean {
        if (netStatePanel?.visibility == View.VISIBLE) {
            closeNetStatePanel(activity, isSnapToEdge)
            return true
        }
        return false
    }

    /**
     * The new rect is stored even when the method then returns early for a null ball or a null
     * rect. Otherwise the panel is re-laid out, and the ball is parked half off-screen on its
     * resolved edge without animation, faded and with the parked image.
     */
    fun updateCutoutRect(cutoutRect: Rect?) {
        this.cutoutRect = cutoutRect
        if (floatBall == null) return
        if (cutoutRect == null) return
        netStatePanel?.layoutForCutout(cutoutRect)
        when (resolveEndType(activity, floatBall!!.x.toInt() + floatBall!!.width / 2, floatBall!!.y.toInt() + floatBall!!.width / 2)) {
            EndType.X -> {
                LogUtils2.log("onLiuHaiRectChange endType.x")
                mainHandler.removeCallbacks(autoHideRunnable)
                currentAnimator?.cancel()

                // With a left-side cutout, a ball at or left of x 0 is centred on the cutout's
                // right edge if it overlaps the cutout, and otherwise on the left screen edge. For
                // example, with cutout right 120 and width 252, x = 120 - 126 = -6. Any other ball
                // is centred on the right screen edge.
                if (hasSideCutout()) {
                    if (floatBall!!.x <= 0) {
                        var cutoutLeft = 0f
                        if (overlapsCutout(floatBall)) cutoutLeft = cutoutRect.right.toFloat()
                        floatBall!!.x = cutoutLeft - floatBall!!.width / 2
                    } else {
                        floatBall!!.x =
                            ScreenUtils2.realScreenWidth(activity) - floatBall!!.width / 2f
                    }
                } else if (floatBall!!.x > ScreenUtils2.realScreenWidth(activity) / 2) {
                    var cutoutRight = 0f
                    if (overlapsCutout(floatBall)) {
                        cutoutRight = (cutoutRect.right - cutoutRect.left).toFloat()
                    }
                    floatBall!!.x =
                        ScreenUtils2.realScreenWidth(activity) - floatBall!!.width / 2 - cutoutRight
                } else {
                    floatBall!!.x = -floatBall!!.width / 2f
                }
            }
            EndType.Y -> {
                LogUtils2.log("onLiuHaiRectChange endType.y")
                mainHandler.removeCallbacks(autoHideRunnable)
                currentAnimator?.cancel()

                // The ball is parked half of 84dp plus 10dp past the top or bottom edge. At
                // density 3 that is y = -(252 / 2) - 30 = -156 at the top, or y = height - 126 -
                // 30 at the bottom.
                var cutoutTop = -(ScreenUtils2.dpToPx(context, 84f) / 2f) - topPadding
                if (floatBall!!.y > ScreenUtils2.screenHeight(activity) / 2) {
                    cutoutTop = ScreenUtils2.screenHeight(activity) - ScreenUtils2.dpToPx(
                        context, 84f
                    ) / 2f - topPadding
                }
                floatBall!!.y = cutoutTop
            }
        }

        floatBall!!.alpha = FADED_ALPHA
        setIconSrc(false)
    }

    /**
     * Compares the centre's distance to the nearer side edge with its distance to the nearer top
     * or bottom edge. X, for the side edges, wins ties. The near-side test adds half the ball's
     * size, so the chosen side flips slightly before the centre crosses the middle. For example,
     * on a 2400x1080 screen with ball 252 and centre (300, 540): diffX is 300 and diffY is 1080 -
     * 540 = 540, so the result is X.
     */
    private fun resolveEndType(activity: Activity, centerX: Int, centerY: Int): EndType {
        if (floatBall == null) return EndType.X
        var diffX = centerX
        var diffY = centerY
        if (floatBall!!.width / 2 + centerX > ScreenUtils2.screenWidth(activity) / 2) diffX =
            ScreenUtils2.screenWidth(activity) - centerX
        if (floatBall!!.height / 2 + centerY > ScreenUtils2.realScreenHeight(activity) / 2) diffY =
            ScreenUtils2.realScreenHeight(activity) - centerY
        val endType: EndType = if (diffX > diffY) {
            EndType.Y
        } else {
            EndType.X
        }
        return endType
    }

    /**
     * x and y are the ball's intended top-left corner, for example the finger position minus the
     * touch offset from STATE_UP. The centre passed to resolveEndType is derived from them.
     */
    private fun animateBallToEdge(
        activity: Activity, view: View?, x: Int, y: Int, isAnimate: Boolean = true
    ) {
        view?.let {
            val endType = resolveEndType(activity, x + it.width / 2, y + it.width / 2)
            when (endType) {
                EndType.X -> placeIconHorizontally(activity, view, x, y, isAnimate)
                EndType.Y -> placeIconVertically(activity, view, x, y, isAnimate)
            }
        }
    }

    /**
     * This is the auto-hide slide to the top or bottom. Over 100 ms it fades the ball to 0.5 and
     * moves it so half of the 84dp ball is off-screen. The ball has no layout rules, so its layout
     * origin is the parent's top-left and animating translationY from view.y is exact. The parked
     * image is set only when the set ends or is cancelled.
     */
    private fun slideIconVertical(view: View?) {
        view?.let {
            val alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, FADED_ALPHA)
            val endY = if (view.y > ScreenUtils2.screenHeight(activity) / 2) {
                (ScreenUtils2.screenHeight(activity) - ScreenUtils2.dpToPx(view.context, 84f) / 2f).toFloat()
            } else {
                (-ScreenUtils2.dpToPx(view.context, 84f) / 2f).toFloat()
            }
            val translationYAnimator = ObjectAnimator.ofFloat(view, TRANSLATION_Y_PROP, view.y, endY)
            currentAnimator = AnimatorSet().also { set ->
                set.playTogether(alphaAnimator, translationYAnimator)
                set.duration = 100
                set.start()
                set.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(p0: Animator) {

                    }

                    override fun onAnimationEnd(p0: Animator) {
                        setIconSrc(false)
                    }

                    override fun onAnimationCancel(p0: Animator) {

                    }

                    override fun onAnimationStart(p0: Animator) {

                    }
                })
            }
        }
    }

    /**
     * The bottom target is screen height minus ball height plus 10dp, and the top target is -10dp.
     * For example, with height 1080, ball 252 and padding 30, a release at y 700 goes to 858. The
     * saved x ratio is the unchanged release x over the screen width. The saved y ratio is the
     * target over the real screen height.
     */
    private fun placeIconVertically(
        activity: Activity, view: View?, x: Int, y: Int, isAnimate: Boolean = true
    ) {
        view?.let {
            val endY = if (y > ScreenUtils2.screenHeight(activity) / 2) {
                ScreenUtils2.screenHeight(activity) - view.height + bottomPadding
            } else {
                -topPadding
            }
            SPUtils.getPreferences().save(
                LAST_X_KEY, x.toFloat() / ScreenUtils2.screenWidth(activity)
            )
            SPUtils.getPreferences().save(
                LAST_Y_KEY, endY.toFloat() / ScreenUtils2.realScreenHeight(activity)
            )
            if (!isAnimate) {
                view.y = endY.toFloat()
                return
            }
            // Clicks are disabled while the ball moves and re-enabled on end, which also schedules
            // the auto-hide. A cancelled move does neither.
            val translationYAnimator = ObjectAnimator.ofFloat(
                view, TRANSLATION_Y_PROP, y.toFloat(), endY.toFloat()
            )
            translationYAnimator.duration = 100
            translationYAnimator.start()
            translationYAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator) {

                }

                override fun onAnimationEnd(p0: Animator) {
                    floatBall?.isClickable = true
                    mainHandler.postDelayed(autoHideRunnable, HIDE_DELAY_MS)
                }

                override fun onAnimationCancel(p0: Animator) {

                }

                override fun onAnimationStart(p0: Animator) {
                    floatBall?.isClickable = false
                }
            })
        }
    }

    /**
     * A positive start delay posts a TipTask that later calls back in with no delay. With no
     * delay, a tip that arrives while another is visible waits in the queue. Otherwise auto-hide
     * is stopped, the ball is brought into view, and the bubble is placed beside it for delayMs
     * before the queue advances.
     */
    fun showTip(tip: String, delayMs: Long, startAfterDelayMs: Long = 0) {
        if (startAfterDelayMs > 0) {
            val tipTask = TipTask(tip, delayMs)
            pendingTip = tipTask
            mainHandler.postDelayed(tipTask, startAfterDelayMs)
        } else {
            pendingTip = null
            if (tipView.visibility == View.VISIBLE) {
                tipQueue.add(Pair(tip, delayMs))
            } else {
                mainHandler.removeCallbacks(autoHideRunnable)
                snapBallToEdge()
                layoutTip(tip)
                mainHandler.postDelayed(nextTipRunnable, delayMs)
            }
        }
    }

    /**
     * This is the auto-hide slide to the left or right. The left target is minus half of 84dp,
     * moved right by the larger of the cutout's left and right when the ball overlaps a left-side
     * cutout. The right target is screen width minus half of 84dp, reduced by the cutout's width
     * when the ball overlaps a cutout that is not on the left.
     */
    private fun slideIconHorizontal(view: View?) {
        view?.let {
            val alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, FADED_ALPHA)
            var endX = -ScreenUtils2.dpToPx(view.context, 84f) / 2f
            if (overlapsCutout(view) && hasSideCutout()) endX += cutoutRect!!.right.coerceAtLeast(cutoutRect!!.left)
            if (view.x > ScreenUtils2.realScreenWidth(activity) / 2) {
                endX = (ScreenUtils2.realScreenWidth(activity) - ScreenUtils2.dpToPx(
                    view.context, 84f
                ) / 2f)
                if (overlapsCutout(view) && !hasSideCutout())
                    endX -= (cutoutRect!!.right - cutoutRect!!.left)
            }
            val translationXAnimator = ObjectAnimator.ofFloat(
                view, TRANSLATION_X_PROP, view.x, endX.toFloat()
            )
            currentAnimator = AnimatorSet().also { set ->
                set.playTogether(alphaAnimator, translationXAnimator)
                set.duration = 100

                set.start()
                set.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(p0: Animator) {

                    }

                    override fun onAnimationEnd(p0: Animator) {
                        setIconSrc(false)
                    }

                    override fun onAnimationCancel(p0: Animator) {

                    }

                    override fun onAnimationStart(p0: Animator) {

                    }
                })
            }
        }
    }

    /**
     * A ball within 10dp of the top gets the bubble below it (TOP), and a ball within 10dp of the
     * bottom gets it above (BOTTOM). Otherwise the bubble goes right of a left-edge ball (LEFT) or
     * left of a right-edge ball (RIGHT). When the ball overlaps a cutout, LEFT applies only if the
     * cutout is on the left side and the ball starts at or before the cutout's right edge.
     */
    private fun layoutTip(tip: String) {
        if (floatBall == null) return
        val ballLoc = floatBall!!.getOnScreenLocation()
        val ballRect = Rect(
            ballLoc[0], ballLoc[1], ballLoc[0] + floatBall!!.width, ballLoc[1] + floatBall!!.height
        )
        val type: IconType
        if (ballRect.top <= dpToPx(10)) type = IconType.TOP
        else if (ballRect.bottom > ScreenUtils2.realScreenHeight(activity) - dpToPx(10)) {
            type = IconType.BOTTOM
        } else {
            val rect = if (cutoutRect != null && overlapsCutout(floatBall)) cutoutRect else null
            if (rect != null) {
                type = if (hasSideCutout() && ballRect.left <= rect.right) {
                    IconType.LEFT
                } else {
                    IconType.RIGHT
                }
            } else {
                type = if (ballRect.left <= dpToPx(10)) IconType.LEFT else IconType.RIGHT
            }
        }
        // Each type adds 4dp of extra padding on the side where createTipBackground draws the 4dp
        // arrow, so the text clears the arrow.
        when (type) {
            IconType.TOP -> {
                tipView.setPadding(
                    dpToPx(15), dpToPx(14),
                    dpToPx(15), dpToPx(10)
                )
            }
            IconType.BOTTOM -> {
                tipView.setPadding(
                    dpToPx(15), dpToPx(10),
                    dpToPx(15), dpToPx(14)
                )
            }

            IconType.LEFT -> {
                tipView.setPadding(
                    dpToPx(19), dpToPx(10),
                    dpToPx(15), dpToPx(10)
                )
            }
            IconType.RIGHT -> {
                tipView.setPadding(
                    dpToPx(15), dpToPx(10),
                    dpToPx(19), dpToPx(10)
                )
            }
        }
        tipView.text = tip
        // The bubble is measured at most 350dp wide with free height, so its size is known before
        // it is positioned and before its background bitmap is drawn.
        tipView.measure(
            View.MeasureSpec.makeMeasureSpec(dpToPx(350), View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // Above or below the ball, the bubble is centred on it and clamped to 10dp from each
        // screen side. For example, with the ball spanning 100 to 352 and a tip 600 wide, the
        // centred left is (452 - 600) / 2 = -74, which is clamped to 30 at density 3. Beside the
        // ball, the bubble overlaps the ball's 10dp transparent padding.
        val left = when (type) {
            IconType.TOP, IconType.BOTTOM -> {
                val centered = (ballRect.left + ballRect.right - tipView.measuredWidth) / 2
                if (centered < dpToPx(10)) {
                    dpToPx(10)
                } else if (centered + tipView.measuredWidth > ScreenUtils2.screenWidth(
                        activity
                    ) - dpToPx(10)
                ) {
                    ScreenUtils2.screenWidth(activity) - tipView.measuredWidth - dpToPx(10)
                } else {
                    centered
                }
            }
            IconType.LEFT -> {
                ballRect.right - rightPadding
            }
            IconType.RIGHT -> {
                ballRect.left - tipView.measuredWidth + leftPadding
            }
        }
        tipView.x = left.toFloat()
        val top = when (type) {
            IconType.LEFT, IconType.RIGHT -> {
                (ballRect.top + ballRect.bottom - tipView.measuredHeight) / 2
            }
            IconType.TOP -> {
                ballRect.bottom
            }
            IconType.BOTTOM -> {
                ballRect.top - tipView.measuredHeight
            }
        }
        tipView.y = top.toFloat()
        val width = tipView.measuredWidth
        val height = tipView.measuredHeight
        // These codes follow the arrow-side numbering in createTipBackground.
        val typeInt = when (type) {
            IconType.LEFT -> 0
            IconType.TOP -> 1
            IconType.RIGHT -> 2
            IconType.BOTTOM -> 3
        }
        // The arrow position is the ball's centre converted to the bubble's own x coordinates, so
        // the arrow points at the ball.
        val bg = createTipBackground(
            width, height, typeInt, (ballRect.left + ballRect.right) / 2 - tipView.x
        )
        tipView.background = bg
        tipView.visibility = VISIBLE
    }

    /**
     * The left target is -10dp, moved right past a left-side cutout when the ball overlaps one.
     * The right target is screen width minus ball width, minus the cutout width for other
     * overlapped cutouts, plus 10dp. For example, with width 2400, ball 252 and release x 1500,
     * the target is 2178. The saved x ratio uses the target, and the saved y ratio uses the
     * release y.
     */
    private fun placeIconHorizontally(
        activity: Activity, view: View?, x: Int, y: Int, isAnimate: Boolean = true
    ) {
        view?.let {
            var endX = -leftPadding
            if (overlapsCutout(view) && hasSideCutout()) {
                endX += cutoutRect!!.right.coerceAtLeast(cutoutRect!!.left)
            }
            if (x > ScreenUtils2.realScreenWidth(activity) / 2) {
                endX = ScreenUtils2.realScreenWidth(activity) - view.width
                if (overlapsCutout(view) && !hasSideCutout()) endX -= cutoutRect!!.right - cutoutRect!!.left
                endX += rightPadding
            }
            SPUtils.getPreferences().save(
                LAST_X_KEY, endX.toFloat() / ScreenUtils2.screenWidth(activity)
            )
            SPUtils.getPreferences().save(
                LAST_Y_KEY, y.toFloat() / ScreenUtils2.realScreenHeight(activity)
            )
            if (!isAnimate) {
                view.x = endX.toFloat()
                return
            }
            val translationXAnimator = ObjectAnimator.ofFloat(
                view, TRANSLATION_X_PROP, x.toFloat(), endX.toFloat()
            )
            translationXAnimator.duration = 100
            translationXAnimator.start()
            translationXAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator) {

                }

                override fun onAnimationEnd(p0: Animator) {
                    floatBall?.isClickable = true
                    mainHandler.postDelayed(autoHideRunnable, HIDE_DELAY_MS)
                }

                override fun onAnimationCancel(p0: Animator) {

                }

                override fun onAnimationStart(p0: Animator) {
                    floatBall?.isClickable = false
                }
            })
        }
    }

    /**
     * This is the body of autoHideRunnable. It picks the axis from the ball's current position and
     * starts the matching fade-and-slide, which is stored in currentAnimator.
     */
    private fun slideIconToEdgeHelper(view: View?) {
        view?.let {
            when (resolveEndType(
                activity,
                view.x.toInt() + floatBall!!.width / 2,
                view.y.toInt() + floatBall!!.width / 2
            )) {
                EndType.X -> slideIconHorizontal(view)
                EndType.Y -> slideIconVertical(view)
            }
        }
    }

    // type: 0 = arrow on the left, 1 = top, 2 = right, 3 = bottom
    private fun createTipBackground(
        width: Int, height: Int, type: Int, cursorMid: Float
    ): Drawable {
        // The rounded body is inset by 1dp and shrunk by the 4dp arrow height on the arrow side.
        // The 8dp-wide triangle fills that freed strip, so the XOR adds it to the outline. At
        // density 3 with height 120, the left arrow runs from (15, 72) to its point at (3, 60) and
        // back to (15, 48).
        val path = Path()
        val arrowWidth = dpToPx(8).toFloat()
        val arrowHeight = dpToPx(4).toFloat()
        val inset = dpToPx(1).toFloat()
        val r = dpToPx(10).toFloat()
        when (type) {
            0 -> {
                path.addRoundRect(RectF(inset + arrowHeight, inset, width - inset, height - inset), r, r, Path.Direction.CW)
                val arrow = Path()
                arrow.moveTo(inset + arrowHeight, height / 2 + arrowWidth / 2)
                arrow.rLineTo(-arrowHeight, -arrowWidth / 2)
                arrow.rLineTo(arrowHeight, -arrowWidth / 2)
                arrow.close()
                path.op(arrow, Path.Op.XOR)
            }
            1 -> {
                path.addRoundRect(RectF(inset, inset + arrowHeight, width - inset, height - inset), r, r, Path.Direction.CW)
                val arrow = Path()
                // The top and bottom arrows are centred on cursorMid. The left and right arrows
                // are always centred vertically.
                arrow.moveTo(cursorMid - arrowWidth / 2, inset + arrowHeight)
                arrow.rLineTo(arrowWidth / 2, -arrowHeight)
                arrow.rLineTo(arrowWidth / 2, arrowHeight)
                arrow.close()
                path.op(arrow, Path.Op.XOR)
            }
            2 -> {
                path.addRoundRect(RectF(inset, inset, width - inset - arrowHeight, height - inset), r, r, Path.Direction.CW)
                val arrow = Path()
                arrow.moveTo(width - inset - arrowHeight, height / 2 - arrowWidth / 2)
                arrow.rLineTo(arrowHeight, arrowWidth / 2)
                arrow.rLineTo(-arrowHeight, arrowWidth / 2)
                arrow.close()
                path.op(arrow, Path.Op.XOR)
            }
            3 -> {
                path.addRoundRect(RectF(inset, inset, width - inset, height - inset - arrowHeight), r, r, Path.Direction.CW)
                val arrow = Path()
                arrow.moveTo(cursorMid + arrowWidth / 2, height - inset - arrowHeight)
                arrow.rLineTo(-arrowWidth / 2, arrowHeight)
                arrow.rLineTo(-arrowWidth / 2, -arrowHeight)
                arrow.close()
                path.op(arrow, Path.Op.XOR)

            }
        }
        path.close()
        // The bitmap matches the measured bubble size exactly, so layoutTip must measure before
        // calling this.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // One shared Paint draws the fill and then a 1dp stroke over the same path. Colour, style
        // and width are set again on every call because the previous call left them in stroke
        // mode.
        tipBackgroundPaint.color = Color.parseColor("#94000000")
        tipBackgroundPaint.style = Paint.Style.FILL
        canvas.drawPath(path, tipBackgroundPaint)
        tipBackgroundPaint.color = Color.parseColor("#FFBA933D")
        tipBackgroundPaint.style = Paint.Style.STROKE
        tipBackgroundPaint.strokeWidth = dpToPx(1).toFloat()
        canvas.drawPath(path, tipBackgroundPaint)
        return BitmapDrawable(resources, bitmap)
    }

    /**
     * Created lazily on first use. Its round caps and joins soften the stroke at the arrow's
     * corners.
     */
    private val tipBackgroundPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }
    }

    /**
     * Reruns showTip with no start delay, so a delayed tip either joins the queue or shows at
     * once, depending on whether a bubble is visible when it fires.
     */
    inner class TipTask(private val text: String, private val ms: Long) : Runnable {
        override fun run() {
            showTip(text, ms, 0)
        }
    }

    /**
     * Declared as an inner class, so it uses the outer paddings, activity and windowRelativeX. The
     * down-raw fields hold the press point in layout coordinates. The down-local fields hold the
     * finger's offset inside the ball, so the ball's corner follows the finger minus that offset.
     */
    inner class FloatBall(
        context: Context, @DrawableRes iconRes: Int, private val onClick: () -> Unit,
        private val onMove: (state: Int, dx: Int, dy: Int) -> Unit
    ) : AppCompatImageView(context) {
        private var downRawX: Int = 0
        private var downRawY: Int = 0
        private var downLocalX: Int = 0
        private var downLocalY: Int = 0
        private var isTapCandidate: Boolean = false

        /**
         * The 84dp square is restored from the saved ratios. x is the saved ratio, or 0, times the
         * screen width. y is the saved ratio times the real height, or else one third of the
         * height minus 42dp, which puts the ball's centre one third down. At density 3 on a
         * 1080-high screen that gives 360 - 126 = 234.
         */
        init {
            setImageResource(iconRes)
            contentDescription = context.getString(R.string.gamecloud_float_ball)
            val layoutParams = RelativeLayout.LayoutParams(
                ScreenUtils2.dpToPx(context, 84f), ScreenUtils2.dpToPx(context, 84f)
            )
            scaleType = ImageView.ScaleType.FIT_XY
            setPadding(leftPadding, topPadding, rightPadding, bottomPadding)
            setLayoutParams(layoutParams)
            x = SPUtils.getPreferences().getFloat(LAST_X_KEY, defaultXRatio) *
                ScreenUtils2.screenWidth(activity)
            y = SPUtils.getPreferences().getFloat(LAST_Y_KEY, Float.NaN).takeUnless { it.isNaN() }?.let {
                ScreenUtils2.realScreenHeight(activity) * it
            } ?: (ScreenUtils2.realScreenHeight(activity) / 3f - dpToPx(42))
            isFocusable = true
            isClickable = true
            isTapCandidate = true
        }

        private fun moveTo(x: Int, y: Int) {
            this.x = x.toFloat()
            this.y = y.toFloat()
            invalidate()
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent?): Boolean {
            // The finger's offset inside the ball is reported with STATE_DOWN. The press point is
            // kept to measure the tap threshold.
            if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                downRawX = windowRelativeX(event).toInt()
                downRawY = event.rawY.toInt()
                downLocalX = event.x.toInt()
                downLocalY = event.y.toInt()
                onMove(STATE_DOWN, downLocalX, downLocalY)
                isTapCandidate = true
            }
            if (event != null && event.action == MotionEvent.ACTION_MOVE) {
                // The new corner is the finger minus its offset. For example, grabbed at local
                // (100, 80) and moved to layout x 600 and raw y 400, the ball goes to (500, 320).
                val x = windowRelativeX(event).toInt() - downLocalX
                val y = event.rawY.toInt() - downLocalY
                onMove(STATE_MOVE, x, y)
                moveTo(x, y)
                // Moving more than 5dp away from the press point cancels the tap
                val threshold = ScreenUtils2.dpToPx(context, 5f)
                if (windowRelativeX(event).toInt() <= downRawX - threshold ||
                    windowRelativeX(event).toInt() >= downRawX + threshold ||
                    event.rawY.toInt() <= downRawY - threshold ||
                    event.rawY.toInt() >= downRawY + threshold
                ) {
                    isTapCandidate = false
                }
            }
            // STATE_UP is reported before onClick, so a tap first starts the edge placement and
            // then hides the ball and opens the panel.
            if (event != null && event.action == MotionEvent.ACTION_UP) {
                onMove(
                    STATE_UP, windowRelativeX(event).toInt() - downLocalX, event.rawY.toInt() - downLocalY
                )
                if (isTapCandidate) {
                    onClick()
                }
                downRawX = 0
                downRawY = 0
                downLocalX = 0
                downLocalY = 0
            }
            // While the view is clickable, the base handler consumes the stream, which keeps the
            // gesture's later events coming here.
            return super.onTouchEvent(event)
        }
    }

    /**
     * Declared as a nested class, so it relies only on the view model and the cutout passed in.
     * Its content view is half the real screen wide, plus the cutout width and matching left
     * padding when the cutout is on the left, so the controls clear the cutout.
     */
    class NetStatePanel(private val viewModel: WalletViewModel, cutoutRect: Rect?) :
        RelativeLayout(viewModel.activity) {
        /**
         * The bitrate grid adapter. FloatView refreshes it after the bitrate config arrives.
         */
        val mAdapter: MlAdapter = MlAdapter(viewModel, PlayConfig.bitrateList)

        lateinit var view: View

        /**
         * Each new value is also handed to the adapter's selectedText.
         */
        var settingStartNo: String = ""
            set(value) {
                mAdapter.selectedText = value
                field = value
            }
        /**
         * The start of the current one-minute reporting window. 0 means no state has arrived yet.
         */
        private var settingStartTime = 0L
        /**
         * The report being accumulated. It is reset to null after each send so the next state
         * starts a fresh report.
         */
        private var netState: TrackNetState? = null

        init {
            view = LayoutInflater.from(context).inflate(
                R.layout.float_click_layout, null, false
            )
            view.findViewById<TextView>(R.id.tv_node_region).text = PlayConfig.gameId
            val padding = if (cutoutRect != null && DisplayUtils.isOnLeftSide(
                    cutoutRect, ScreenUtils2.realScreenWidth(viewModel.activity)
                )
            ) {
                cutoutRect.right
            } else {
                0
            }
            // Every state is folded into the report, and the delay label is refreshed. Once 60 s
            // have passed since the window began, the report is sent and the window restarts. For
            // example, states at 0 s, 30 s and 61 s produce one report at 61 s.
            viewModel.callback?.states?.observeForever { state: ProfileState ->
                if (settingStartTime == 0L) {
                    settingStartTime = System.currentTimeMillis()
                }
                if (netState == null) {
                    netState = TrackNetState()
                }
                netState?.update(
                    state.ratio, state.timestamp, state.count, state.level, state.index, state.offset,
                    state.score.toString(), PlayConfig.videoCodec, WalletData.state, WalletData.freeCount, WalletData.limit, WalletData.cooldownEnd, WalletData.level, WalletData.expireTime,
                    state.version, state.name, state.label, state.description, state.total + 1
                )
                // Net state is reported once a minute
                if (System.currentTimeMillis() - settingStartTime >= 60 * 1000) {
                    settingStartTime = System.currentTimeMillis()
                    netState?.let { report ->
                        if (report.client_min_fps == Int.MAX_VALUE) {
                            report.client_min_fps = state.count
                        }
                        if (report.decoding_min_fps == Int.MAX_VALUE) {
                            report.decoding_min_fps = state.level
                        }
                        if (report.server_min_fps == Int.MAX_VALUE) {
                            report.server_min_fps = state.index
                        }
                        if (report.bitrate_min == Long.MAX_VALUE) {
                            report.bitrate_min = state.version
                        }
                        if (report.bitrate_max == Long.MIN_VALUE) {
                            report.bitrate_max = state.version
                        }
                        trackActionWithBody(ActionType.NET_STATE, report)
                    }
                    netState = null
                }
                // A timestamp of 0 is shown as " - " in place of a number.
                val delay: Any = if (state.timestamp == 0L) " - " else state.timestamp
                view.findViewById<TextView>(R.id.tv_delay).text =
                    getStringById(context, R.string.play_center_notice_delay) + delay + "ms"
            }
            view.findViewById<TextView>(R.id.tv_id).text = LoginSession.getUserId()
            // Turning the switch off saves the current mode under a separate key and posts mode 0,
            // which hides both mode rows. Turning it on restores that saved mode. The separate key
            // is needed because the mode observer also persists 0. For example, with mode 2
            // selected, off stores 2 and posts 0, and on posts 2 again.
            view.findViewById<ToggleView>(R.id.sw_net_state).setOnCheckedChangeListener { compoundButton, isChecked ->
                if (!isChecked) {
                    val lastMode = PrefUtils.getInt(context, "mihoyo_app_last_select_net_mode", 1)
                    PrefUtils.putInt(context, "mihoyo_app_last_mode_when_off", lastMode)
                    viewModel.badgeCountData.postValue(0)
                } else {
                    viewModel.badgeCountData.postValue(
                        PrefUtils.getInt(context, "mihoyo_app_last_mode_when_off", 1)
                    )
                }
            }
            view.findViewById<RelativeLayout>(R.id.llNetStateSimpleMode).setClickAction {
                viewModel.badgeCountData.postValue(1)
            }
            view.findViewById<RelativeLayout>(R.id.llNetStateDetailMode).setClickAction {
                viewModel.badgeCountData.postValue(2)
            }
            // Mode 0 hides both rows, and modes 1 and 2 show both and select one. Each row's
            // children copy its selected state so their drawables change too. Every mode is
            // persisted, and a change from WalletData.multiplier is tracked with the current
            // setting number.
            viewModel.badgeCountData.observe(viewModel.activity) { netMode ->
                when (netMode) {
                    0 -> {
                        view.findViewById<RelativeLayout>(R.id.llNetStateSimpleMode).gone()
                        view.findViewById<RelativeLayout>(R.id.llNetStateDetailMode).gone()
                    }
                    1 -> {
                        view.findViewById<RelativeLayout>(R.id.llNetStateSimpleMode).visible()
                        view.findViewById<RelativeLayout>(R.id.llNetStateDetailMode).visible()

                        view.findViewById<RelativeLayout>(R.id.llNetStateSimpleMode).isSelected =
                            true
                        view.findViewById<RelativeLayout>(R.id.llNetStateSimpleMode).children.forEach { v: View ->
                            v.isSelected = true
                        }
                        view.findViewById<RelativeLayout>(R.id.llNetStateDetailMode).isSelected =
                            false
                        view.findViewById<RelativeLayout>(R.id.llNetStateDetailMode).children.forEach { v: View ->
                            v.isSelected = false
                        }
                    }
                    2 -> {
                        view.findViewById<RelativeLayout>(R.id.llNetStateSimpleMode).visible()
                        view.findViewById<RelativeLayout>(R.id.llNetStateDetailMode).visible()
                        view.findViewById<RelativeLayout>(R.id.llNetStateSimpleMode).isSelected =
                            false
                        view.findViewById<RelativeLayout>(R.id.llNetStateSimpleMode).children.forEach { v: View ->
                            v.isSelected = false
                        }
                        view.findViewById<RelativeLayout>(R.id.llNetStateDetailMode).isSelected =
                            true
                        view.findViewById<RelativeLayout>(R.id.llNetStateDetailMode).children.forEach { v: View ->
                            v.isSelected = true
                        }
                    }
                }
                if (WalletData.multiplier != netMode) {
                    WalletData.multiplier = netMode
                    trackActionWithBody(
                        ActionType.GAME_BALL_SETTING,
                        TrackGameSettingState(settingno = settingStartNo)
                    )
                }
                PrefUtils.putInt(
                    context, "mihoyo_app_last_select_net_mode", netMode
                )
            }
            // multiplier is set to the stored mode before posting it, so the observer's first run
            // finds no change and sends no tracking event.
            val last = PrefUtils.getInt(
                context, "mihoyo_app_last_select_net_mode", 1
            )
            WalletData.multiplier = last
            if (last == 0) view.findViewById<ToggleView>(R.id.sw_net_state).isChecked = false
            viewModel.badgeCountData.postValue(last)

            // The initial width uses realScreenWidth, while layoutForCutout later uses
            // screenWidth.
            val layoutParams = LayoutParams(
                ScreenUtils2.realScreenWidth(viewModel.activity) / 2 + padding, LayoutParams.MATCH_PARENT
            )
            view.layoutParams = layoutParams
            view.setPadding(padding, 0, 0, 0)
            addView(view)
            // The panel stays hidden until showNetStatePanel makes it visible.
            visibility = GONE

            val rvMl: RecyclerView = view.findViewById(R.id.rl_ml)
            rvMl.layoutManager = GridLayoutManager(view.context, 3)
            rvMl.adapter = mAdapter
            rvMl.addItemDecoration(
                GridSpacingDecoration(3, dpToPx(12), dpToPx(9), false)
            )
            // The bitrate section is hidden whenever the list or the adapter is empty, first here
            // and then on each data change.
            if (PlayConfig.bitrateList.isEmpty()) {
                view.findViewById<Group>(R.id.groupSelectMl).gone()
            } else {
                view.findViewById<Group>(R.id.groupSelectMl).visible()
            }
            mAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    super.onChanged()
                    if (mAdapter.itemCount == 0) {
                        view.findViewById<Group>(R.id.groupSelectMl).gone()
                    } else {
                        view.findViewById<Group>(R.id.groupSelectMl).visible()
                    }
                }
            })

            // -1 means no frame rate has been stored yet
            val refreshInterval: Int = PrefUtils.getInt(context, "mihoyo_app_last_select_fps").takeIf { it != -1 } ?: 60
            // Only a stored 30 selects the 30 fps button. Any other stored value selects 60.
            WalletData.refreshInterval = refreshInterval
            // The lookup goes through the panel itself, which works because view was already added
            // as a child. check runs before the listener is attached, so restoring the choice does
            // not push fps or send tracking.
            findViewById<RadioGroup>(R.id.mSelectFpsGroup)
                .check(if (refreshInterval == 30) R.id.mBtnSelect30fps else R.id.mBtnSelect60fps)
            // Any selection other than the 30 fps button means 60. The value is applied to the
            // game service at once, persisted and tracked.
            findViewById<RadioGroup>(R.id.mSelectFpsGroup)
                .setOnCheckedChangeListener { group, checkedId ->
                    val fps = if (checkedId == R.id.mBtnSelect30fps) 30 else 60
                    WalletData.refreshInterval = fps
                    WLCGGameService.getInstance().setFps(fps)
                    PrefUtils.putInt(context, "mihoyo_app_last_select_fps", fps)
                    trackActionWithBody(
                        ActionType.GAME_BALL_SETTING,
                        TrackGameSettingState(settingno = settingStartNo)
                    )
                }
            // The feedback row is hidden when this function flag is enabled. When it is not, the
            // row is shown and a tap starts the login helper.
            if (CloudConfig.isFunctionEnabled(
                    context, "cg.key_function_feedback"
                )
            ) {
                view.findViewById<ConstraintLayout>(R.id.cl_problem).gone()
            } else {
                view.findViewById<ConstraintLayout>(R.id.cl_problem).visible()
                view.findViewById<ConstraintLayout>(R.id.cl_problem).setClickAction {
                    CloudLoginHelper().login(viewModel.activity)
                }
            }
            // Both exit controls post true to checkedData.
            view.findViewById<TextView>(R.id.tv_exit).setClickAction {
                viewModel.checkedData.postValue(true)
            }
            view.findViewById<ImageView>(R.id.iv_exit).setClickAction {
                viewModel.checkedData.postValue(true)
            }

            view.findViewById<WalletLayout>(R.id.cl_rechange)
                .setCallback(CloudCoinRechargeAction(this))
            view.findViewById<WalletLayout>(R.id.cl_rechange)
                .bindWalletInfo(viewModel.walletInfo)
            viewModel.walletData.observe(viewModel.activity, WalletInfoObserver<Unit>(this))
            viewModel.refreshWalletInfo()
        }

        companion object {
            /** The view model of the panel, for its wallet actions. */
            @JvmStatic
            fun viewModelOf(panel: NetStatePanel): WalletViewModel = panel.viewModel
        }

        /**
         * Does nothing for a null rect or in portrait. With a left-side cutout, the width becomes
         * half the screen plus the cutout's right edge, with matching left padding. For example,
         * on a 2400 screen with cutout right 100, the width is 1300 and the padding 100. Otherwise
         * the width is exactly half the screen with no padding.
         */
        fun layoutForCutout(cutoutRect: Rect?) {
            if (cutoutRect == null) return
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                LogUtils2.log("onLiuHaiRecChange, but orientation is portrait")
                return
            }
            if (DisplayUtils.isOnLeftSide(cutoutRect, ScreenUtils2.screenWidth(viewModel.activity))) {
                view.layoutParams.width = ScreenUtils2.screenWidth(viewModel.activity) / 2 + cutoutRect.right
                view.setPadding(cutoutRect.right, 0, 0, 0)
            } else {
                view.layoutParams.width = ScreenUtils2.screenWidth(viewModel.activity) / 2
                view.setPadding(0, 0, 0, 0)
            }
            view.requestLayout()
        }
    }

    /**
     * Converts a raw screen x into this layout's coordinates so it can be compared with child x
     * values.
     */
    private fun windowRelativeX(event: MotionEvent): Float {
        return event.rawX - windowLeft
    }

    /**
     * Checks only the vertical spans. For example, a ball at y 300 and height 252 overlaps a
     * cutout from 400 to 600 because 552 > 400 and 300 < 600, wherever the ball is horizontally.
     */
    private fun overlapsCutout(view: View?): Boolean {
        if (view == null || !hasCutout || cutoutRect == null) return false
        return view.y + view.height > cutoutRect!!.top && view.y < cutoutRect!!.bottom
    }

    /**
     * X means the ball rests on the left or right edge and moves along x. Y means it rests on the
     * top or bottom edge.
     */
    enum class EndType {
        X, Y
    }

    /**
     * The screen edge the ball is near, which decides where the tip bubble goes and which side
     * gets its arrow.
     */
    enum class IconType {
        TOP, LEFT, RIGHT, BOTTOM
    }
}
