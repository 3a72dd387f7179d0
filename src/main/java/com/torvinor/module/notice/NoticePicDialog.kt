/*
 * Shows one notice picture as a dialog and hands layout, loading, back and touch handling to a
 * portrait or landscape picture view, chosen from the orientation at construction. The view
 * reports load success, which sets isReady and is passed on to onLoadResult. It also reports close
 * requests, which go to the listener set by setCloseListener. show raises the dialog with system
 * UI hidden and, when asked, reports the picture id as consumed; showWithAnimator fades and scales
 * the picture in.
 */
package com.torvinor.module.notice

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.res.Configuration
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import com.torvinor.module.notice.view.INoticePicView
import com.torvinor.module.notice.view.NoticePicLandscapeView
import com.torvinor.module.notice.view.NoticePicPortraitView

internal class NoticePicDialog(
    activity: Activity,
    val url: String,
    uniwebview: String,
    val id: Int,
    val mode: Int,
    private val onLoadResult: (isSuccess: Boolean, dialog: NoticePicDialog) -> Unit
) : BaseDialog(activity) {

    private var noticePicView: INoticePicView? = null

    var isReady: Boolean = false
    private var closeListener : ((Boolean) -> Unit)? = null

    init {
        // Any orientation other than portrait, including undefined, gets the landscape view.
        noticePicView =
            if (activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                NoticePicPortraitView(activity, this)
            } else {
                NoticePicLandscapeView(activity, this)
            }
        // Both callbacks run later from the view: the first records readiness, the second passes a
        // close on and is dropped if setCloseListener has not been called yet.
        noticePicView?.init(url,
            uniwebview,
            id,
            mode,
            { ret ->
                isReady = ret
                onLoadResult(ret, this)
            },
            { closeAll ->
                closeListener?.invoke(closeAll)
            }

        )


        // Runs in the constructor, so the content is set before any call to show.
        prepareWindow()
        setContentView(createContentView())
        hideSystemUI()
    }

    private fun createContentView(): View {
        return if (noticePicView != null) {
            // An empty layout is used when the view gives no content, so setContentView always
            // receives a view.
            noticePicView!!.createContentView() ?: RelativeLayout(activity.applicationContext)
        } else {
            RelativeLayout(activity.applicationContext)
        }
    }

    fun setCloseListener(closeListener: (Boolean) -> Unit) {
        this.closeListener = closeListener
    }

    override fun onBackPressed() {
        // Without a view, back presses are swallowed and the dialog stays open.
        if (noticePicView == null) {
            return
        }

        // The view gets first refusal; only when it returns false does the press fall through to
        // the base handling.
        if(!noticePicView!!.onBackPressed()){
            super.onBackPressed()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (noticePicView != null && noticePicView!!.onTouchEvent(event!!)) {
            return true
        }
        return false
    }

    fun show(report : Boolean) {
        val window: Window? = window
        // The window stays unfocusable while it appears and system UI is hidden, and becomes
        // focusable only afterwards, so showing it does not bring the system bars back.
        window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        super.show()
        hideSystemUI()
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        // onResume re-shows with false, so each picture is reported once per showNextImage.
        if(report){
           // Report Show Dialog.
            NoticePicHandler.instance.consumeAlertPic(id)
        }
    }

    override fun showSafeInsetHeight(height: Int) {
        super.showSafeInsetHeight(height)
        if (noticePicView != null) {
            noticePicView!!.showSafeInsetHeight(height)
        }
    }

    /**
     * 设置图片show动画
     */
    fun showWithAnimator() {
        val imageView = noticePicView!!.imageView()
        // Hidden until the animation starts, so the full-size picture is not seen before the fade
        // begins.
        imageView.visibility = View.GONE
        //动画集合
        //透明度
        val alpha = ObjectAnimator.ofFloat(imageView, "alpha", 0.0f, 1.0f)
        //x轴缩放
        val x = ObjectAnimator.ofFloat(imageView, "scaleX", 0.9f, 1.0f)
        //y轴缩放
        val y = ObjectAnimator.ofFloat(imageView, "scaleY", 0.9f, 1.0f)
        //绑定
        val set = AnimatorSet()
        // All three run together for 300 ms: alpha from 0 to 1, and both scales from 0.9 to 1.
        set.duration = 300
        set.playTogether(alpha, x, y)
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                imageView.visibility = View.VISIBLE
            }
        })
        set.start()
    }
}
