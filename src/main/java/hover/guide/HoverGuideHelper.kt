/*
 * Runs a guide over a sequence of steps, one anchored view at a time, inside a full-size container
 * view added to a target group. start attaches the container through a posted call, then showStep
 * picks the next displayable step and its provider, positions it against the anchor and drives the
 * progress animator. The animator's end callback calls nextStep, which either notifies the step
 * listener while showing or advances, finally calling reset. Providers ask for hiding through the
 * CompleteListener callback. The showing flag, step index and current provider are shared across
 * these posted calls, so the steps run in the order of the UI thread queue.
 */
package hover.guide

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import ui.anim.FloatAnimator
import java.util.LinkedList

/**
 * Hover guide helper is responsible for creating, adding or removing the 
 * [GuideView], apply the animation progress to the providers and delegate any 
 * visibility changes to them. On the other hand, it monitors the layout changes 
 * of the guide view to keep the providers positioned.
 */
class HoverGuideHelper private constructor(private val options: Options) : GuideProvider.CompleteListener {

    /**
     * True between a show request and the matching hide; nextStep reads it to choose between
     * notifying the listener and advancing.
     */
    private var showing = false
    /**
     * Index into options.steps of the step being shown; skipped steps advance it too.
     */
    private var stepIndex = 0
    /**
     * Number of steps actually displayed since the last reset; zero marks the first one, whose
     * provider gets markStarted.
     */
    private var stepCount = 0
    private var currentProvider: GuideProvider? = null
    private var currentStep: GuideStep? = null

    /**
     * Built on first use with the target group's context; any layout change repositions the
     * current step, so its margin and padding follow the container's new size.
     */
    private val guideView: GuideView by lazy {
        val context = options.targetGroup.context
        GuideView(context, this)
            .apply {
                addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                    positionStep()
                }
            }
    }
    
    /**
     * Instances made from the shared globalProviders classes, kept in the same order as those
     * classes so index i in both lists matches.
     */
    private val defaultProviders = ArrayList<GuideProvider>()
    
    /**
     * Captured once at construction; options.steps is an array, so the count cannot change.
     */
    private val stepTotal = options.steps.size
    
    /**
     * Each animation frame forwards its value to the current provider; when an animation ends,
     * nextStep decides whether to notify or advance.
     */
    private val progressAnimator: FloatAnimator<View> by lazy {
        FloatAnimator<View>(onUpdate = { view, value ->
            animateProgress(value)
        }).apply {
            setOnEnd { animatable, fromValue ->
                nextStep()
            }
        }
    }

    private val context: Context
        get() = options.targetGroup.context

    /**
     * A provider calling notifyComplete ends up here and hides the guide, which leads to the next
     * step or a reset.
     */
    override fun onComplete() {
        hideGuide()
    }
    
    fun start() {
        // With no steps nothing is attached and no container is created.
        if (options.steps.size == 0) {
            return
        }
        options.targetGroup.post {
            attachToTarget()
        }
    }
    
    private fun hideGuide() {
        // A finished provider animates out first; otherwise updateVisibility skips the animation
        // and posts nextStep at once. With no current provider this counts as not finished.
        updateVisibility(false, currentProvider?.isFinished() ?: false)
    }

    private fun showStep() {
        var step = options.steps[stepIndex]
        var provider = findProvider(step)
        // skip steps without a provider or with a hidden anchor
        while (provider == null || !step.anchor.isShown) {
            // When every remaining step is skipped, the current provider is marked finished so
            // hideGuide animates it out, and the following nextStep sees the index past the end
            // and resets.
            if (++stepIndex >= stepTotal) {
                currentProvider?.markFinished()
                hideGuide()
                return
            }
            step = options.steps[stepIndex]
            provider = findProvider(step)
        }
        // A provider change tears down the old one (listener, view, state), so only the current
        // provider's view stays in the container; the new provider's view is added below.
        var isProviderNew = currentProvider == null
        currentProvider?.let { current ->
            if (current != provider) {
                current.setListener(null)
                current.detachView()
                current.clearState()
                isProviderNew = true
            }
        }
        currentStep = step
        currentProvider = provider
        provider.setListener(this)
        // Only the first displayed step since reset marks its provider started, which forces a
        // show animation at the end of this method.
        if (stepCount == 0) {
            provider.markStarted()
        }
        // On the last index the provider is marked finished, so a later hide animates out before
        // nextStep resets everything.
        if (stepIndex >= stepTotal - 1) {
            provider.markFinished()
        }
        stepCount++
        positionStep()
        val view = provider.getOrCreateView(context)
        provider.bindStep(step)
        // The animator drives this view, so it is set before updateVisibility may start a show.
        progressAnimator.animatable = view
        if (isProviderNew) {
            view.visibility = View.INVISIBLE
            guideView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // Animates in when the view is not yet visible or the provider is started; otherwise the
        // posted nextStep finds showing true and only notifies the step listener.
        updateVisibility(true, view.visibility != View.VISIBLE || provider.isStarted())
    }

    private fun nextStep() {
        // Showing false means a hide just ended or was skipped: show the next index, or reset
        // after the last one. Showing true means a show just ended, so the listener hears about
        // the current step.
        if (!showing) {
            if (stepIndex < stepTotal - 1) {
                stepIndex++
                showStep()
            } else {
                reset()
            }
        } else {
            currentStep?.let { options.listener?.onStep(it) }
        }
    }

    private fun positionStep() {
        // Padding is the container's own box; margin is the anchor's box in container coordinates,
        // grown by anchorSpace. Example: container at window (0,100), anchor at (40,300) sized
        // 200x50, space 8 on each side gives margin (32,192,248,258).
        currentProvider?.let { provider ->
            provider.setPadding(0, 0, guideView.width, guideView.height)
            currentStep?.let { step ->
                val offset = intArrayOf(0, 0)
                val targetLoc = intArrayOf(0, 0)
                // Both positions are window coordinates, so their difference is the anchor's
                // offset inside the container.
                guideView.getLocationInWindow(offset)
                step.anchor.getLocationInWindow(targetLoc)
                step.anchorSpace.let { space ->
                    val immedLeft = targetLoc[0] - offset[0]
                    val immedTop = targetLoc[1] - offset[1]
                    provider.setMargin(
                        immedLeft - space.left,
                        immedTop - space.top,
                        immedLeft + step.anchor.width + space.right,
                        immedTop + step.anchor.height + space.bottom
                    )
                }
            }
        }
    }

    fun reset() {
        // Every provider, explicit and default, drops its view, listener and state; default
        // instances are discarded and recreated by findProvider on the next run.
        options.providers.forEach { it.reset() }
        defaultProviders.forEach { it.reset() }
        defaultProviders.clear()
        progressAnimator.reset()
        stepIndex = 0
        stepCount = 0
        currentProvider = null
        currentStep = null
        // The container leaves its parent but stays cached in guideView, so a later start can add
        // it again.
        detachFromParent()
    }
    
    private fun detachFromParent() {
        (guideView.parent as? ViewManager)?.removeView(guideView)
    }
    
    private fun attachToTarget() {
        // Continuous mode climbs to the outermost supported layout ancestor; otherwise the
        // container goes straight into the target group.
        val group = if (options.continuous) findSuitableParent(options.targetGroup) else options.targetGroup
        // Removing it first lets a repeated start move the container instead of adding it twice.
        detachFromParent()
        group.addView(guideView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        guideView.post {
            showStep()
        }
    }

    /**
     * The isFinished argument chooses between animating and skipping: true runs the show or hide
     * animation, whose end calls nextStep; false posts nextStep directly.
     */
    private fun updateVisibility(isShowing: Boolean, isFinished: Boolean) {
        showing = isShowing
        if (!isFinished) {
            guideView.post {
                nextStep()
            }
        } else {
            if (isShowing) {
                progressAnimator.show()
            } else {
                progressAnimator.hide()
            }
        }
    }

    private fun animateProgress(value: Float) {
        currentProvider?.applyProgress(value, showing)
    }

    /**
     * Explicit providers win in their given order; after them each global provider class is tried
     * in registration order, instantiated on first need and cached in defaultProviders.
     */
    private fun findProvider(step: GuideStep): GuideProvider? {
        options.providers.forEach { provider ->
            if (provider.supportsStep(step)) {
                return provider
            }
        }
        // defaultProviders only gains an entry at index equal to its size, so it never outgrows
        // globalProviders; the loop stops at the first index covered by neither.
        val count = Math.max(globalProviders.size, defaultProviders.size)
        for (i in 0 until count) {
            if (defaultProviders.size > i) {
                val provider = defaultProviders[i]
                if (provider.supportsStep(step)) {
                    return provider
                }
            } else if (globalProviders.size > i) {
                // newInstance needs an accessible no-argument constructor; the instance is cached
                // even when it does not support this step.
                val provider = globalProviders[i].newInstance().also {
                    defaultProviders.add(it)
                }
                if (provider.supportsStep(step)) {
                    return provider
                }
            } else {
                break
            }
        }
        return null
    }

    // outermost ancestor that is a supported layout
    private fun findSuitableParent(group: ViewGroup): ViewGroup {
        // Starts from the group itself, so with no supported ancestor the target group is
        // returned.
        var child = group
        var parent = group.parent as? ViewGroup
        while (parent != null) {
            // Keeps overwriting, so the last match up the chain, the outermost, wins.
            if (isSupportedLayout(parent)) {
                child = parent
            }
            parent = parent.parent as? ViewGroup
        }
        return child
    }

    private fun isSupportedLayout(group: ViewGroup): Boolean {
        return group is FrameLayout
            || group is CoordinatorLayout
            || group is ConstraintLayout
            || group is RelativeLayout
    }

    class Options(
        val targetGroup: ViewGroup,
        val steps: Array<GuideStep>,
        val continuous: Boolean,
        val providers: Array<GuideProvider>,
        val listener: StepListener?
    )

    /**
     * Implement this to do custom actions
     */
    fun interface StepListener {
        
        /**
         * Called when the guide is visible. This can occur multiple times.
         */
        fun onStep(step: GuideStep)
    }

    class Builder(val targetGroup: ViewGroup) {

        private val steps = ArrayList<GuideStep>()
        private val providers = ArrayList<GuideProvider>()
        private var continuous = false
        private var listener: StepListener? = null
        
        fun setContinuous(): Builder {
            this.continuous = true
            return this
        }
        
        fun addProvider(provider: GuideProvider): Builder {
            providers.add(provider)
            return this
        }

        fun addStep(step: GuideStep): Builder {
            steps.add(step)
            return this
        }

        fun setListener(listener: StepListener): Builder {
            this.listener = listener
            return this
        }

        /**
         * Replaces any listener set earlier; only one StepListener is kept.
         */
        fun addStepAction(run: (GuideStep) -> Unit): Builder {
            setListener(StepAction(run))
            return this
        }

        /**
         * Steps and providers are copied into arrays, so later Builder calls do not affect a built
         * helper.
         */
        fun build(): HoverGuideHelper {
            return HoverGuideHelper(
                Options(
                    targetGroup,
                    steps.toTypedArray(),
                    continuous,
                    providers.toTypedArray(),
                    listener
                )
            )
        }
        
        fun show() {
            build().start()
        }

        class StepAction(private val run: (GuideStep) -> Unit) : StepListener {
            override fun onStep(step: GuideStep) {
                run(step)
            }
        }
    }
    
    /**
     * A container view added to the target group 
     */
    class GuideView(context: Context, val helper: HoverGuideHelper) : FrameLayout(context) {
    
    }

    companion object {
        /**
         * Shared by every helper in the process; classes registered here are candidates for all
         * guides.
         */
        private val globalProviders = ArrayList<Class<out GuideProvider>>()

        fun <T : GuideProvider> addGlobalProvider(provider: Class<T>) {
            // Registering the same class twice is ignored.
            if (provider in globalProviders) return
            globalProviders.add(provider)
        }
        
        fun newBuilder(view: ViewGroup) = Builder(view)
        
        fun containsGuide(activity: Activity): Boolean {
            return activity.window.decorView.containsGuideView()
        }
        
        fun containsGuide(fragment: Fragment): Boolean {
            // An attached fragment checks its activity's whole window; otherwise only its own
            // view, and false when it has none.
            fragment.activity?.let {
                return containsGuide(it)
            }
            fragment.view?.containsGuideView()?.let { return it }
            return false
        }

        private fun View.containsGuideView(): Boolean {
            val guideView = this.findGuideView()
            // Besides reporting, a found container is told to hide its guide, so this check has
            // that side effect.
            if (guideView != null) {
                guideView.helper.hideGuide()
                return true
            }
            return false
        }

        private fun View.findGuideView(): GuideView? {
            // Breadth-first search, so the shallowest container is returned first.
            val queue = LinkedList<View>()
            queue.add(this)
            while (queue.isNotEmpty()) {
                val view = queue.removeFirst()
                if (view is GuideView) {
                    return view
                }
                if (view is ViewGroup) {
                    for (i in 0 until view.childCount) {
                        queue.addLast(view.getChildAt(i))
                    }
                }
            }
            return null
        }
    }
}
