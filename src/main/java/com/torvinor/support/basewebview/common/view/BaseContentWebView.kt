/*
 * Builds a web container that fills its parent: a top navigation bar with close, back, forward and
 * refresh buttons, a background with a loading image, and a frame that holds the subclass's
 * WebView under a white cover. That cover can show a network-error tip with a retry button.
 * createWebParentView must run once before anything touches the lateinit views; it builds the
 * tree, reports to WebViewTracker around initWebView, and creates the FPSTimer that attaching and
 * detaching start and close. Each method body first asks m__m whether its index is redirected and,
 * if so, returns what invocationDispatch gives instead of running the rest.
 */
package com.torvinor.support.basewebview.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Insets
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.torvinor.support.base.view.MainStyleButton
import com.torvinor.support.basewebview.Tools
import com.torvinor.support.basewebview.common.utils.DrawableUtils
import com.torvinor.support.basewebview.common.utils.ScreenUtils
import com.torvinor.support.basewebview.track.FPSTimer
import com.torvinor.support.basewebview.track.WebViewTracker
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

/**
 * Subclasses supply only the WebView through initWebView; the rest of the view tree is built here
 * in createWebParentView.
 */
abstract class BaseContentWebView(context: Context) : FrameLayout(context) {

    /**
     * Chosen in showCoverView: ERROR_TIP shows the white cover with the error tip, and EMPTY shows
     * the white cover alone.
     */
    enum class CoverViewType {
        ERROR_TIP,
        EMPTY;

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    /**
     * Generated once per instance at construction, and passed with webViewTrackType to every
     * WebViewTracker call and to the FPSTimer, so all reports from one container share an id.
     */
    @JvmField
    val launchWebViewID = WebViewTracker.generateWebViewId()
    @JvmField
    var webViewTrackType = 2

    /**
     * The three nullable buttons stay null until createNavigationBar runs, and isNavigationExist
     * tests them to tell whether the bar has been built.
     */
    var ivNext: ImageView? = null
    var ivBack: ImageView? = null
    var ivClose: ImageView? = null
    /**
     * ivRefresh, ivLoading, navigationBar, webView and webParentLayout are assigned only in
     * createWebParentView. Reading them earlier, for example by calling updateNavigationView
     * first, throws UninitializedPropertyAccessException.
     */
    lateinit var ivRefresh: ImageView
    lateinit var ivLoading: ImageView
    lateinit var navigationBar: ViewGroup
    lateinit var webView: WebView
    /**
     * White full-size layer over the WebView inside the same frame. It starts GONE and is toggled
     * by showCoverView, closeCoverView and refreshCoverView.
     */
    private var coverView: RelativeLayout? = null
    /**
     * Read at click time by the close button, so setting it after the bar is built still takes
     * effect; if it is null, a click does nothing.
     */
    private var closeListener: View.OnClickListener? = null
    /**
     * When set, it replaces the default back behaviour entirely, and the WebView history is then
     * not touched by the back button.
     */
    private var backListener: View.OnClickListener? = null
    lateinit var webParentLayout: RelativeLayout
    private var errTipsView: LinearLayout? = null

    /**
     * Called once from createWebParentView, between the two WebViewTracker calls; the returned
     * view is placed in the frame and kept in webView.
     */
    abstract fun initWebView(context: Context): WebView


    /**
     * View ids used only as anchors for RelativeLayout rules: next sits left of refresh, back sits
     * left of next, and the WebView frame sits below the navigation bar.
     */
    val ID_REFRESH = 0x01
    val ID_NEXT = 0x02
    val ID_BACK = 0x03
    val ID_NAVIGATION_BAR = 0x04

    /**
     * Stays null until createWebParentView runs. If the view is attached before then,
     * onAttachedToWindow starts no timer.
     */
    @JvmField
    var fpsTimer: FPSTimer? = null

    override fun onAttachedToWindow() {
        // Redirect check; index 37 belongs to this method alone, and every other method here uses
        // its own index in the same way.
        if (m__m?.isRedirect(37) == true) {
            m__m?.invocationDispatch(37, this, EmptyArray.EMPTY)
            return
        }
        super.onAttachedToWindow()
        // Paired with closeTimer in onDetachedFromWindow, so the timer runs only while the view is
        // in a window.
        fpsTimer?.startTimer()
    }

    override fun onDetachedFromWindow() {
        if (m__m?.isRedirect(38) == true) {
            m__m?.invocationDispatch(38, this, EmptyArray.EMPTY)
            return
        }
        super.onDetachedFromWindow()
        fpsTimer?.closeTimer()
    }

    // Only the bottom inset (keyboard on R+) is passed on, so content stays above it
    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        m__m?.let {
            if (it.isRedirect(39)) {
                return it.invocationDispatch(39, this, arrayOf(insets)) as WindowInsets
            }
        }
        // On R and later, a fresh WindowInsets is built that holds only systemBars, with a bottom
        // equal to the IME height, and every other inset type is dropped. For example, an 800 px
        // keyboard gives systemBars insets of (0, 0, 0, 800), and 0 when the keyboard is hidden.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val softKeyBoardHeight = insets.getInsets(WindowInsets.Type.ime()).bottom
            val newInsets = WindowInsets.Builder()
                .setInsets(WindowInsets.Type.systemBars(), Insets.of(0, 0, 0, softKeyBoardHeight))
                .build()
            super.onApplyWindowInsets(newInsets)
        } else {
            // Before R, the system-window insets keep only their bottom value, and left, top and
            // right are forced to 0.
            super.onApplyWindowInsets(
                insets.replaceSystemWindowInsets(
                    0,
                    0,
                    0,
                    insets.getSystemWindowInsetBottom()
                )
            )
        }
    }

    /**
     * Builds the close button in a holder sized ScreenUtils.getPx 110 by 52, pinned to the bottom
     * of the bar. It has no horizontal rule, so it sits at the bar's left edge.
     */
    private fun createNavCloseView(): RelativeLayout {

        m__m?.let {
            if (it.isRedirect(32)) {
                return it.invocationDispatch(32, this, EmptyArray.EMPTY) as RelativeLayout
            }
        }

        val layout = RelativeLayout(context.applicationContext)
        val param = RelativeLayout.LayoutParams(
            ScreenUtils.getPx(context, 110),
            ScreenUtils.getPx(context, 52)
        )

        param.bottomMargin = ScreenUtils.getPx(context, 15)
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        layout.layoutParams = param

        // Built from the application context and kept in the field, so isNavigationExist and the
        // state setup in createNavigationBar can reach it.
        ivClose = ImageView(context.applicationContext).apply {
            isClickable = true
        }
        ivClose?.setImageDrawable(
            DrawableUtils.newClickedDrawable(
                DrawableUtils.getDrawable(
                    context,
                    "sdk/img/webview_nav_close_default.png",
                    ScreenUtils.getPx(context, 110),
                    ScreenUtils.getPx(context, 52)
                ),
                DrawableUtils.getDrawable(
                    context,
                    "sdk/img/webview_nav_close_pressed.png",
                    ScreenUtils.getPx(context, 110),
                    ScreenUtils.getPx(context, 52)
                )
            )
        )
        val l = RelativeLayout.LayoutParams(
            ScreenUtils.getPx(context, 110),
            ScreenUtils.getPx(context, 52)
        )

        l.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)

        ivClose?.layoutParams = l
        ivClose?.scaleType = ImageView.ScaleType.FIT_CENTER

        // The listener is looked up at each click rather than captured here, so later
        // setCloseOnClickListener calls are honoured.
        ivClose?.setOnClickListener {
            closeListener?.onClick(it)
        }

        layout.addView(ivClose)
        return layout
    }

    /**
     * Builds the refresh button in the bar's bottom-right corner. Its holder id ID_REFRESH is the
     * anchor that the next button's LEFT_OF rule depends on, so the id must be set before layout.
     */
    private fun createNavRefreshView(): RelativeLayout {

        m__m?.let {
            if (it.isRedirect(33)) {
                return it.invocationDispatch(33, this, EmptyArray.EMPTY) as RelativeLayout
            }
        }

        val layout = RelativeLayout(context.applicationContext)
        val param = RelativeLayout.LayoutParams(
            ScreenUtils.getPx(context, 80),
            ScreenUtils.getPx(context, 56)
        )

        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        param.bottomMargin = ScreenUtils.getPx(context, 12)
        layout.layoutParams = param

        layout.id = ID_REFRESH

        // Unlike back and next, refresh gets no third drawable and is never made unclickable by
        // updateNavigationView.
        ivRefresh = ImageView(context.applicationContext).apply {
            isEnabled = true
            isClickable = true
        }

        ivRefresh.setImageDrawable(
            DrawableUtils.newClickedDrawable(
                DrawableUtils.getDrawable(
                    context,
                    "sdk/img/webview_nav_refresh_default.png",
                    ScreenUtils.getPx(context, 80),
                    ScreenUtils.getPx(context, 56)
                ),
                DrawableUtils.getDrawable(
                    context,
                    "sdk/img/webview_nav_refresh_pressed.png",
                    ScreenUtils.getPx(context, 80),
                    ScreenUtils.getPx(context, 56)
                )
            )
        )

        val l = RelativeLayout.LayoutParams(
            ScreenUtils.getPx(context, 80),
            ScreenUtils.getPx(context, 56)
        )
        l.addRule(RelativeLayout.CENTER_IN_PARENT)
        ivRefresh.layoutParams = l
        ivRefresh.scaleType = ImageView.ScaleType.FIT_CENTER

        ivRefresh.setOnClickListener {
            webView.reload()
        }

        layout.addView(ivRefresh)
        return layout
    }

    /**
     * Builds the forward button left of the refresh holder, with a right margin of 18 through
     * ScreenUtils.getPx. Its id ID_NEXT anchors the back button.
     */
    private fun createNavNextView(): RelativeLayout {

        m__m?.let {
            if (it.isRedirect(34)) {
                return it.invocationDispatch(34, this, EmptyArray.EMPTY) as RelativeLayout
            }
        }

        val layout = RelativeLayout(context.applicationContext)
        val param = RelativeLayout.LayoutParams(
            ScreenUtils.getPx(context, 80),
            ScreenUtils.getPx(context, 56)
        )
        param.rightMargin = ScreenUtils.getPx(context, 18)
        param.addRule(RelativeLayout.LEFT_OF, ID_REFRESH)
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        param.bottomMargin = ScreenUtils.getPx(context, 12)
        layout.layoutParams = param

        layout.id = ID_NEXT

        ivNext = ImageView(context.applicationContext).apply {
            isClickable = true
        }

        ivNext?.setImageDrawable(
            DrawableUtils.newClickedDrawable(
                DrawableUtils.getDrawable(
                    context,
                    "sdk/img/webview_nav_right_default.png",
                    ScreenUtils.getPx(context, 80),
                    ScreenUtils.getPx(context, 56)
                ),
                DrawableUtils.getDrawable(
                    context,
                    "sdk/img/webview_nav_right_pressed.png",
                    ScreenUtils.getPx(context, 80),
                    ScreenUtils.getPx(context, 56)
                ),
                DrawableUtils.getDrawable(
                    context,
                    "sdk/img/webview_nav_right_disable.png",
                    ScreenUtils.getPx(context, 80),
                    ScreenUtils.getPx(context, 56)
                )
            )
        )

        val l = RelativeLayout.LayoutParams(
            ScreenUtils.getPx(context, 80),
            ScreenUtils.getPx(context, 56)
        )
        l.addRule(RelativeLayout.CENTER_IN_PARENT)
        ivNext?.layoutParams = l
        ivNext?.scaleType = ImageView.ScaleType.FIT_CENTER

        // The canGoForward check makes a click a no-op when there is no forward history, even if
        // clickability has drifted from the real history.
        ivNext?.setOnClickListener {
            if (webView.canGoForward())
                webView.goForward()
        }

        layout.addView(ivNext)
        return layout
    }

    /**
     * Builds the back button left of the next holder, which completes the right-to-left row of
     * refresh, next and back.
     */
    private fun createNavBackView(): RelativeLayout {

        m__m?.let {
            if (it.isRedirect(35)) {
                return it.invocationDispatch(35, this, EmptyArray.EMPTY) as RelativeLayout
            }
        }

        val layout = RelativeLayout(context.applicationContext)
        val param = RelativeLayout.LayoutParams(
            ScreenUtils.getPx(context, 80),
            ScreenUtils.getPx(context, 56)
        )
        param.rightMargin = ScreenUtils.getPx(context, 18)
        param.addRule(RelativeLayout.LEFT_OF, ID_NEXT)
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        param.bottomMargin = ScreenUtils.getPx(context, 12)
        layout.layoutParams = param

        layout.id = ID_BACK

        ivBack = ImageView(context.applicationContext).apply {
            isClickable = true
        }

        ivBack?.setImageDrawable(
            DrawableUtils.newClickedDrawable(
                DrawableUtils.getDrawable(
                    context,
                    "sdk/img/webview_nav_left_default.png",
                    ScreenUtils.getPx(context, 80),
                    ScreenUtils.getPx(context, 56)
                ),
                DrawableUtils.getDrawable(
                    context,
                    "sdk/img/webview_nav_left_pressed.png",
                    ScreenUtils.getPx(context, 80),
                    ScreenUtils.getPx(context, 56)
                ),
                DrawableUtils.getDrawable(
                    context,
                    "sdk/img/webview_nav_left_disable.png",
                    ScreenUtils.getPx(context, 80),
                    ScreenUtils.getPx(context, 56)
                )
            )
        )

        val l = RelativeLayout.LayoutParams(
            ScreenUtils.getPx(context, 80),
            ScreenUtils.getPx(context, 56)
        )
        l.addRule(RelativeLayout.CENTER_IN_PARENT)
        ivBack?.layoutParams = l
        ivBack?.scaleType = ImageView.ScaleType.FIT_CENTER

        // A listener set by setBackOnClickListener wins. Otherwise the WebView goes back one entry
        // only if its history allows it.
        ivBack?.setOnClickListener {
            if (backListener != null) {
                backListener?.onClick(it)
            } else {
                if (webView.canGoBack()) {
                    webView.goBack()
                }
            }
        }

        layout.addView(ivBack)
        return layout
    }

    /**
     * Builds the navigation bar with a ScreenUtils.getPx height of 88 and a 30 right padding, adds
     * the four button holders, and tags the bar with ID_NAVIGATION_BAR so the WebView frame can be
     * laid out below it.
     */
    private fun createNavigationBar(): ViewGroup {

        m__m?.let {
            if (it.isRedirect(29)) {
                return it.invocationDispatch(29, this, EmptyArray.EMPTY) as ViewGroup
            }
        }

        val layout = RelativeLayout(context.applicationContext).apply {

            setPadding(
                0,
                ScreenUtils.getPx(this@BaseContentWebView.context, 4),
                ScreenUtils.getPx(this@BaseContentWebView.context, 30),
                ScreenUtils.getPx(this@BaseContentWebView.context, 4)
            )
            setBackgroundDrawable(
                DrawableUtils.getDrawable(
                    this@BaseContentWebView.context,
                    "sdk/img/webview_nav_default.png"
                )
            )
            layoutParams =
                RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtils.getPx(this@BaseContentWebView.context, 88)
                )
        }


        // Close must be added first because createNavCloseView assigns ivClose, and the state
        // lines below read the fields that these four calls fill.
        layout.addView(createNavCloseView())
        layout.addView(createNavRefreshView())
        layout.addView(createNavNextView())
        layout.addView(createNavBackView())

        // Starting state before any page loads: back and next are unclickable and refresh is
        // clickable. updateNavigationView later sets back and next from the WebView history.
        ivClose?.isSelected = true
        ivNext?.isSelected = true
        ivRefresh.isSelected = false
        ivBack?.isClickable = false
        ivNext?.isClickable = false
        ivRefresh.isClickable = true

        layout.id = ID_NAVIGATION_BAR

        return layout
    }

    /**
     * Puts a background on the given layout, portrait or landscape image chosen once from the
     * orientation at call time, and adds the loading image at the bottom right. A null layout gets
     * neither, yet ivLoading is still assigned.
     */
    private fun setBg(layout: RelativeLayout?) {

        m__m?.let {
            if (it.isRedirect(28)) {
                it.invocationDispatch(28, this, arrayOf(layout))
                return
            }
        }

        layout?.background =
            DrawableUtils.getDrawable(
                context,
                if (ScreenUtils.isPortrait(context))
                    "sdk/img/webview_bg_v_default.png" else
                    "sdk/img/webview_bg_default.png"
            )
        // Added before the navigation bar and WebView frame, so those views draw over it. It shows
        // through because the WebView starts INVISIBLE and the cover starts GONE.
        ivLoading = ImageView(context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                ScreenUtils.getPx(context, 338),
                ScreenUtils.getPx(context, 40)
            ).apply {
                bottomMargin = ScreenUtils.getPx(context, 36)
                rightMargin = ScreenUtils.getPx(context, 32)
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }

            setImageDrawable(
                DrawableUtils.getDrawable(
                    context,
                    "sdk/img/webview_loading_default.png"
                )
            )
            visibility = View.VISIBLE
        }

        layout?.addView(ivLoading)
    }

    /**
     * Builds the whole view tree in this order: background and loading image, navigation bar, a
     * frame below the bar holding the WebView and the cover, then a fade-in. Every lateinit field
     * is assigned here.
     */
    fun createWebParentView() {

        m__m?.let {
            if (it.isRedirect(27)) {
                it.invocationDispatch(27, this, EmptyArray.EMPTY)
                return
            }
        }

        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // An empty full-size layout that is added GONE beneath webParentLayout.
        val layout = RelativeLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        webParentLayout = RelativeLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        // Must run before the bar and frame are added so that ivLoading ends up lowest in the
        // z-order.
        setBg(webParentLayout)
        navigationBar = createNavigationBar()
        webParentLayout.addView(navigationBar)

        val fl = FrameLayout(context).apply {
            val rl = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            rl.addRule(RelativeLayout.BELOW, ID_NAVIGATION_BAR)
            layoutParams = rl
        }

        // The tracker is told before and after initWebView, so the time spent creating the WebView
        // falls between the two reports.
        WebViewTracker.beforeWebViewClick(launchWebViewID, webViewTrackType)

        webView = initWebView(context)

        WebViewTracker.webViewCreated(launchWebViewID, webViewTrackType)
        // Needs the created WebView, so it cannot be built earlier. onAttachedToWindow starts it
        // only if the view attaches after this line.
        fpsTimer = FPSTimer(webView, launchWebViewID, webViewTrackType)

        webView.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        fl.addView(webView)

        // Added after the WebView in the same FrameLayout, so when visible it covers the page
        // completely.
        coverView = createCoverView()
        fl.addView(coverView)

        webParentLayout.addView(fl)

        layout.visibility = View.GONE
        webView.fitsSystemWindows = true
        this.addView(layout)
        this.addView(webParentLayout)
        // Fades the content from fully transparent to opaque over the platform's short animation
        // time.
        webParentLayout.apply {
            alpha = 0f
            visibility = VISIBLE
            animate().alpha(1f).setDuration(resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
                .setListener(null)
        }
        // The cover is already GONE from createCoverView; this call also hides the error tip so
        // the starting state is explicit.
        closeCoverView()

        // The WebView starts hidden behind the loading background, and nothing in this class makes
        // it visible again.
        this.webView.visibility = View.INVISIBLE
    }

    /**
     * Stored only; the close button reads it at click time.
     */
    fun setCloseOnClickListener(listener: OnClickListener) {

        m__m?.let {
            if (it.isRedirect(20)) {
                it.invocationDispatch(20, this, arrayOf(listener))
                return
            }
        }

        closeListener = listener
    }

    /**
     * Once set, the back button no longer walks the WebView history itself, and there is no call
     * here to clear it.
     */
    fun setBackOnClickListener(listener: OnClickListener) {

        m__m?.let {
            if (it.isRedirect(21)) {
                it.invocationDispatch(21, this, arrayOf(listener))
                return
            }
        }

        backListener = listener
    }


    /**
     * True only when all three nullable buttons have been built. ivRefresh is lateinit and is not
     * part of this check.
     */
    fun isNavigationExist(): Boolean {

        m__m?.let {
            if (it.isRedirect(22)) {
                return it.invocationDispatch(22, this, EmptyArray.EMPTY) as Boolean
            }
        }

        return ivClose != null && ivNext != null && ivBack != null
    }

    /**
     * Builds the centred error tip: failure icon, timeout text, network hint and a refresh button.
     * Sizes go through getPx, and texts come from Tools.getString by key.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun createErrorTipView(): LinearLayout {

        m__m?.let {
            if (it.isRedirect(31)) {
                return it.invocationDispatch(31, this, EmptyArray.EMPTY) as LinearLayout
            }
        }

        val layout = LinearLayout(context.applicationContext).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            val iv = ImageView(context.applicationContext).apply {
                setImageDrawable(
                    com.landaRen.support.utils.DrawableUtils.getDrawable(
                        this@BaseContentWebView.context,
                        "sdk/img/states_failure_default.png",
                        getPx(92),
                        getPx(92)
                    )
                )
                layoutParams = LinearLayout.LayoutParams(
                    getPx(92),
                    getPx(92)
                ).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                }
            }
            addView(iv)

            // Side margins of getPx(209) on both text views narrow the width available to the
            // wrapped lines.
            val tv = TextView(context.applicationContext).apply {
                text = Tools.getString("network_time_out")
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_30).toFloat())
                setTextColor(0xFF222224.toInt())
                gravity = Gravity.CENTER
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(
                        getPx(209),
                        getPx(30),
                        getPx(209),
                        0
                    )
                    gravity = Gravity.CENTER_HORIZONTAL
                }
            }
            addView(tv)

            val hint = TextView(context.applicationContext).apply {
                text = Tools.getString("check_network")
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_26).toFloat())
                setTextColor(0xFF98999E.toInt())
                gravity = Gravity.CENTER
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(
                        getPx(209),
                        getPx(8),
                        getPx(209),
                        0
                    )
                    gravity = Gravity.CENTER_HORIZONTAL
                }
            }
            addView(hint)

            // The retry button reloads the current page. The tip stays visible until
            // showCoverView, closeCoverView or refreshCoverView hides it.
            val button = MainStyleButton(context.applicationContext).apply {
                layoutParams = LinearLayout.LayoutParams(
                    getPx(660),
                    getPx(75)
                ).apply {
                    topMargin = getPx(105)
                    gravity = Gravity.CENTER_HORIZONTAL
                }
                setPadding(0, 0, 0, 0)
                setText(Tools.getString("refresh"))
                setGravity(Gravity.CENTER)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_30).toFloat())
                setTypeface(typeface, Typeface.BOLD)
            }
            addView(button)

            button.setOnClickListener { webView.reload() }

            // Created hidden; only showCoverView with ERROR_TIP makes it visible.
            visibility = View.GONE
        }

        return layout
    }

    /**
     * Builds the white cover holding the error tip and stores the tip in errTipsView so that the
     * show and close methods can toggle it.
     */
    private fun createCoverView(): RelativeLayout {

        m__m?.let {
            if (it.isRedirect(30)) {
                return it.invocationDispatch(30, this, EmptyArray.EMPTY) as RelativeLayout
            }
        }

        val layout = RelativeLayout(context.applicationContext).apply {
            setBackgroundColor(Color.WHITE)
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
        }

        errTipsView = createErrorTipView()
        layout.addView(errTipsView)

        layout.visibility = View.GONE

        return layout
    }

    /**
     * Always makes the cover visible. The type only decides whether the error tip inside it is
     * shown.
     */
    fun showCoverView(type: CoverViewType) {

        m__m?.let {
            if (it.isRedirect(23)) {
                it.invocationDispatch(23, this, arrayOf(type))
                return
            }
        }

        if (type == CoverViewType.ERROR_TIP) {
            errTipsView?.visibility = View.VISIBLE
        } else {
            errTipsView?.visibility = View.GONE
        }

        coverView?.visibility = View.VISIBLE
    }

    /**
     * Hides both the tip and the cover, whichever type was last shown.
     */
    fun closeCoverView() {

        m__m?.let {
            if (it.isRedirect(24)) {
                it.invocationDispatch(24, this, EmptyArray.EMPTY)
                return
            }
        }

        errTipsView?.visibility = View.GONE
        coverView?.visibility = View.GONE
    }

    /**
     * Acts only when the cover is currently visible and the argument is true; then it hides the
     * error tip and leaves the white cover up. For example, a visible cover with true gives a
     * blank cover, and false leaves everything unchanged.
     */
    fun refreshCoverView(visibility: Boolean) {

        m__m?.let {
            if (it.isRedirect(25)) {
                it.invocationDispatch(25, this, arrayOf(visibility))
                return
            }
        }

        if (coverView?.visibility != View.VISIBLE || !visibility) return
        errTipsView?.visibility = View.GONE
    }

    /**
     * Syncs back and next with the WebView history. Each direction is either clickable and
     * unselected when history exists, or unclickable and selected when it does not.
     */
    fun updateNavigationView() {
        m__m?.let {
            if (it.isRedirect(26)) {
                it.invocationDispatch(26, this, EmptyArray.EMPTY)
                return
            }
        }

        // Returns quietly before the bar exists, but webView must already be initialised because
        // it is read next.
        if (!isNavigationExist()) return
        if (webView.canGoBack()) {
            ivBack?.isClickable = true
            ivBack?.isSelected = false
        } else {
            ivBack?.isClickable = false
            ivBack?.isSelected = true
        }

        if (webView.canGoForward()) {
            ivNext?.isClickable = true
            ivNext?.isSelected = false
        } else {
            ivNext?.isClickable = false
            ivNext?.isSelected = true
        }
    }

    /**
     * Shorthand for ScreenUtils.getPx with this view's context, used by the error-tip builder.
     */
    private fun getPx(px: Int): Int {

        m__m?.let {
            if (it.isRedirect(36)) {
                return it.invocationDispatch(36, this, arrayOf(px)) as Int
            }
        }

        return ScreenUtils.getPx(context, px)
    }

    companion object {
        // Set by the hotfix runtime to redirect calls of this class to a patch
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
