/*
 * Shows a stack of full-screen pages in one overlay window that sits above the app, with the whole
 * process sharing a single instance. init stores the application and a root page, and tracks the
 * latest AppCompatActivity. updateVisibility then steps a three-state machine: idle adds the
 * window and pushes the root page, shown hides it, and hidden shows it again. Each page's back
 * event pops the top page, and the window is removed once the stack empties. Process start and
 * stop events start and stop the presenter, and stop also hides a shown overlay; init must run
 * before any other call.
 */
package com.landaren.wolf.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import java.lang.ref.WeakReference
import wolf.sdk.ui.R
import app.runtime2.ActivityLifecycleTracker
import wolf.sdk.ui.core.panel.presenter.Presenter
import wolf.ui.kit.EntryHost
import wolf.ui.kit.dpToPx
import wolf.ui.kit.getDrawable

@SuppressLint("StaticFieldLeak")
object WolfUiKernel {
    lateinit var application: Application
    /**
     * Guards startObserving so presenter.start and observer registration run once until
     * stopObserving clears the flag.
     */
    private var started = false
    private var rootPage: EntryHost? = null
    private const val WOLF_USE_STATUS_HEIGHT = 50f
    private const val STATE_IDLE = 1
    private const val STATE_HIDDEN = 2
    private const val STATE_SHOWN = 3
    var topActivity: WeakReference<Activity>? = null
    /**
     * IDLE means rootLayout is not attached to the window manager; HIDDEN and SHOWN mean it is
     * attached and GONE or VISIBLE.
     */
    private var state = STATE_IDLE

    private val presenter by lazy { Presenter(application) }
    /**
     * Built lazily from application, so touching it before init throws
     * UninitializedPropertyAccessException; the same layout is reused each time the window is
     * re-added.
     */
    private val rootLayout by lazy {
        FrameLayout(application).also {
            it.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            it.background = getDrawable(it.context, R.drawable.wolf_transparent_black)
        }
    }
    /**
     * Kept in push order alongside rootLayout's children; the last entry is the top page that the
     * next back event removes.
     */
    private val pageList: ArrayList<EntryHost> = ArrayList()

    private val applicationLifecycle = object : LifecycleObserver {
        @Suppress("unused")
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onForeground() {
            startObserving()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onBackground() {
            stopObserving()
            hideIfShown()
        }
    }

    private fun registerLifecycleObserver() {
        // Removing first keeps one registration; re-adding replays events up to the current
        // process state, so ON_START can call startObserving again, which the started flag makes a
        // no-op.
        ProcessLifecycleOwner.get().lifecycle.removeObserver(applicationLifecycle)
        ProcessLifecycleOwner.get().lifecycle.addObserver(applicationLifecycle)
    }

    private fun createLayoutParams(): WindowManager.LayoutParams {
        val params = WindowManager.LayoutParams()
        params.run {
            type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
            }
            // With neither FLAG_NOT_FOCUSABLE nor FLAG_NOT_TOUCHABLE set, the window takes touches
            // and key focus over the whole screen.
            flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            format = PixelFormat.RGBA_8888
            gravity = Gravity.TOP or Gravity.START
            height = WindowManager.LayoutParams.MATCH_PARENT
            width = WindowManager.LayoutParams.MATCH_PARENT
            x = 0
            y = 0
            windowAnimations = android.R.style.Animation_Toast
        }
        return params
    }

    private fun getWindowManager(): WindowManager {
        return application.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    /**
     * The window and pages stay attached and only visibility changes, so a later showLayout
     * restores the same stack.
     */
    private fun hideLayout() {
        state = STATE_HIDDEN
        rootLayout.visibility = View.GONE
    }

    private fun popPage() {
        // Pops LIFO; on an empty list removeAt(-1) throws.
        val page = pageList.removeAt(pageList.size - 1)
        rootLayout.removeView(page as View)
        // Going back to IDLE after detaching means the next updateVisibility re-adds the window
        // with the root page; the presenter keeps running.
        if (pageList.isEmpty()) {
            state = STATE_IDLE
            getWindowManager().removeView(rootLayout)
        }
    }

    private fun showLayout() {
        state = STATE_SHOWN
        rootLayout.visibility = View.VISIBLE
    }

    private fun showRootPage() {
        // The presenter is restarted around attaching the window; if rootPage is null or not a
        // View, it stays stopped and the state stays IDLE.
        stopObserving()
        rootPage?.let {
            if (it !is View) return
            getWindowManager().addView(rootLayout, createLayoutParams())
            pushPage(it)
            startObserving()
        }
    }

    /**
     * Example: the first call goes from IDLE to SHOWN with the root page, the second from SHOWN to
     * HIDDEN, and the third from HIDDEN back to SHOWN.
     */
    fun updateVisibility() {
        when (state) {
            STATE_IDLE -> showRootPage()
            STATE_HIDDEN -> showLayout()
            STATE_SHOWN -> hideLayout()
        }
    }

    fun hideIfShown() {
        if (state != STATE_SHOWN) return
        hideLayout()
    }

    fun stopObserving() {
        started = false
        presenter.stop()
    }

    fun isShowing(): Boolean {
        return state == STATE_SHOWN
    }

    fun startObserving() {
        if (started) return
        started = true
        presenter.start()
        registerLifecycleObserver()
    }

    private fun bindBackListener(page: EntryHost) {
        page.eventListener = BackListener()
    }

    class BackListener : EntryHost.BackListener {
        override fun onBack() {
            popPage()
        }
    }

    fun init(application: Application, page: EntryHost?) {
        this.application = application
        this.rootPage = page
        // Each init call registers one more tracker.
        application.registerActivityLifecycleCallbacks(ActivityTracker())
    }

    class ActivityTracker : ActivityLifecycleTracker() {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (activity is AppCompatActivity) {
                // Set on both create and resume, so it holds the most recently created or resumed
                // AppCompatActivity; the weak reference lets that activity be collected.
                topActivity = WeakReference(activity)
            }
        }

        override fun onActivityResumed(activity: Activity) {
            if (activity is AppCompatActivity) {
                topActivity = WeakReference(activity)
            }
        }
    }

    /**
     * A null or non-EntryHost class does nothing, and params reach the page only when non-null.
     */
    fun showPage(pageClass: Class<out View>?, params: Any? = null) {
        pageClass ?: return

        val page = createPage(pageClass)

        if (page != null) {
            if (params != null) {
                page.setEntryParams(params)
            }
            pushPage(page)
        }
    }

    // Instantiates the page only if it or its direct superclass implements EntryHost.
    private fun createPage(pageClass: Class<out View>): EntryHost? {
        var page: View? = null
        pageClass.interfaces.forEach {
            if (it == EntryHost::class.java) {
                // Needs a public constructor taking a Context; otherwise getConstructor throws
                // NoSuchMethodException.
                page = pageClass.getConstructor(Context::class.java).newInstance(application)
                return@forEach
            }
        }

        if (page == null) { // 向上遍历 1 层
            // Example: for class A : B(), where B implements EntryHost and A declares no
            // interfaces, the first loop finds nothing, this one matches, and A itself is
            // constructed.
            pageClass.superclass!!.interfaces.forEach {
                if (it == EntryHost::class.java) {
                    page = pageClass.getConstructor(Context::class.java).newInstance(application)
                    return@forEach
                }
            }
        }

        if (page != null && page is EntryHost) {
            return page as EntryHost
        } else {
            return null
        }
    }

    private fun pushPage(page: EntryHost) {
        pageList.add(page)
        if (page is View) {
            bindBackListener(page)
            val params = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            // The 50dp top margin, converted by dpToPx, leaves a strip where rootLayout's
            // translucent background shows above the page.
            params.topMargin = dpToPx(WOLF_USE_STATUS_HEIGHT)
            page.layoutParams = params
            rootLayout.addView(page)
            // Every View page pushed marks the overlay as shown.
            state = STATE_SHOWN
        }
    }

}
