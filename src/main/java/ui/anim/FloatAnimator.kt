/*
 * Drives a single 0 to 1 progress value for one target view and hands each frame to onUpdate.
 * show() animates toward 1 and hide() toward 0, each starting from wherever progress currently
 * stands. A view must be attached with setView before show or hide do anything. By default the
 * start callback makes the view visible. The end callback makes it invisible when progress is
 * below LOW_EPSILON and visible otherwise.
 */
package ui.anim

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator

class FloatAnimator<T : View>(
    private val durationMs: Long = 300,
    private val onUpdate: (T?, progress: Float) -> Unit,
) : ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
    private var target: T? = null
    private var progress = 0f
    private var onEnd: (T?, progress: Float) -> Unit = HideAtZeroUpdater
    private var onStart: (T?, progress: Float) -> Unit = ShowOnStartUpdater

    /**
     * Created on first access; this object listens to its own updates and lifecycle, so each
     * callback below can check the animator it receives against this instance.
     */
    private val animator by lazy {
        ValueAnimator().apply {
            addUpdateListener(this@FloatAnimator)
            addListener(this@FloatAnimator)
            interpolator = AccelerateDecelerateInterpolator()
        }
    }

    private fun runAnimation(forward: Boolean) {
        // Stopping a running animation first lets a reversal begin from the current progress;
        // cancelling a running animator also fires onAnimationEnd, so onEnd runs with the
        // interrupted value.
        animator.cancel()
        // Duration scales with the remaining distance: at progress 0.25 with 300 ms, showing takes
        // 225 ms and hiding takes 75 ms.
        val duration = if (forward) {
            ((MAX_PROGRESS - progress) * durationMs).toLong()
        } else {
            ((progress - MIN_PROGRESS) * durationMs).toLong()
        }
        val endValue = if (forward) MAX_PROGRESS else MIN_PROGRESS

        animator.duration = duration
        animator.setFloatValues(progress, endValue)
        animator.start()
    }

    fun setOnEnd(run: (T?, progress: Float) -> Unit) {
        onEnd = run
    }

    fun setOnStart(run: (T?, progress: Float) -> Unit) {
        onStart = run
    }

    override fun onAnimationEnd(animation: Animator?) {
        if (animation != animator) return

        onEnd(target, progress)
    }

    override fun onAnimationStart(animation: Animator?) {
        if (animation != animator) return

        onStart(target, progress)
    }

    private object HideAtZeroUpdater : (View?, Float) -> Unit {
        override fun invoke(v: View?, progress: Float) {
            if (v != null) {
                val visible = if (progress < LOW_EPSILON) View.INVISIBLE else View.VISIBLE
                if (v.visibility != visible) {
                    v.visibility = visible
                }
            }
        }
    }

    private object ShowOnStartUpdater : (View?, Float) -> Unit {
        override fun invoke(v: View?, progress: Float) {
            if (v != null) {
                if (v.visibility != View.VISIBLE) {
                    v.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationRepeat(animation: Animator?) {
    }

    override fun onAnimationUpdate(animation: ValueAnimator?) {
        if (animation != animator) return

        // Values come from setFloatValues, so the cast to Float holds; storing progress lets the
        // next run resume from this point.
        val p = animation.animatedValue as Float
        progress = p
        onUpdate(target, p)
    }

    fun hide(animate: Boolean = true) {
        target?.also {
            if (animate) {
                runAnimation(false)
            } else {
                // Without animation, onUpdate gets the end value directly; progress and the start
                // and end callbacks are left untouched.
                onUpdate(it, 0f)
            }
        }
    }

    fun setView(view: T) {
        target = view
    }

    fun show(animate: Boolean = true) {
        target?.also {
            if (animate) {
                runAnimation(true)
            } else {
                onUpdate(it, 1f)
            }
        }
    }

    fun reset() {
        // Cancelling before clearing target means any end callback fired by the cancel still
        // receives the old view.
        animator.cancel()
        target = null
        progress = 0f
    }

    fun setInterpolator2(interpolator: Interpolator) {
        animator.interpolator = interpolator
    }

    companion object {
        const val MIN_PROGRESS = 0f
        const val MAX_PROGRESS = 1f

        const val LOW_EPSILON = 0.001f
        const val HIGH_EPSILON = 0.999f
    }
}
