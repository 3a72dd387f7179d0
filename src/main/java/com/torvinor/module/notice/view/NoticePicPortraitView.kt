/*
 * Builds the content of a full-screen notice dialog in portrait. The content is a remote image
 * loaded with Glide, plus an optional "no more interruptions today" toggle row. init must run
 * before createContentView, because the url, uniwebview string and mode it stores are read when
 * the views are built. Tapping the image forwards the uniwebview string to NoticeHandler. A
 * release outside the image dismisses the dialog, and callback then saves the notice id to today's
 * set if the toggle is selected before telling the close listener.
 */
package com.torvinor.module.notice.view

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.notice.NoticeHandler
import com.torvinor.module.notice.NoticePicHandler
import com.torvinor.module.notice.constants.Icon
import com.torvinor.module.notice.constants.NoticeConst
import com.torvinor.module.notice.utils.NoticeUtils
import com.torvinor.support.base.BaseInfo
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils

class NoticePicPortraitView(val activity: Activity, val dialog: Dialog) : RelativeLayout(activity),
    INoticePicView {
    /**
     * Assigned only in init. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var uniwebview: String
    private lateinit var url: String
    private var noticeImageView: ImageView? = null
    /**
     * Stays null unless mode is NO_INTERRUPTIONS_MODE. onTouchEvent and updateNoToday both branch
     * on that.
     */
    private var noInterruptedImageView: PicImageView? = null

    private var id: Int? = null
    private var mode: Int? = null
    private var onLoadResult: ((success: Boolean) -> Unit)? = null
    private var closeListener: ((activeClose: Boolean) -> Unit)? = null
    private var isCallback: Boolean = false

    /**
     * updateNoToday runs before the listener so the today set is already saved when the caller
     * reacts. activeClose is true for user dismissals and false for the gamegoto image click.
     */
    private fun callback(activeClose: Boolean) {
        if (!isCallback) {
            updateNoToday()
            closeListener?.invoke(activeClose)
        }
    }

    /**
     * Builds a 58-unit close icon centred horizontally, 139 units above the bottom. Its click
     * dismisses the dialog and then reports an active close.
     */
    private fun createCloseImage(): ImageView {
        return ImageView(activity).apply {
            val cancelIconPx = 58
            val cancelIconBottomMarginPx = 139
            layoutParams = RelativeLayout.LayoutParams(getPx(cancelIconPx), getPx(cancelIconPx)).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                bottomMargin = getPx(cancelIconBottomMarginPx)

            }
            setBackgroundDrawable(
                DrawableUtils.getDrawable(
                    activity,
                    Icon.getIconPath("popimage_close.png"),
                    getPx(cancelIconPx),
                    getPx(cancelIconPx)
                )
            )
            setOnClickListener {
                dialog.dismiss()
                callback(true)
            }
        }
    }

    /**
     * The row is anchored to the image by ID_CONTENT through ALIGN_LEFT and BELOW. Its negative
     * top margin pulls it back up into the MARGIN gap the image leaves below itself.
     */
    private fun createNoNotice(): View {
        return LinearLayout(activity).apply {
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                getPx(48)
            ).apply {
                addRule(RelativeLayout.ALIGN_LEFT, ID_CONTENT)
                addRule(RelativeLayout.BELOW, ID_CONTENT)
                leftMargin = getPx(26)
                topMargin = getPx(-76)
            }
            noInterruptedImageView = PicImageView(activity).apply {
                layoutParams = LinearLayout.LayoutParams(getPx(48), getPx(48))
                setImageDrawable(
                    DrawableUtils.newSelectedDrawable(
                        DrawableUtils.getDrawable(activity, Icon.getIconPath("popimage_no_disturb_normal.png")),
                        DrawableUtils.getDrawable(activity, Icon.getIconPath("popimage_no_disturb_selected.png"))
                    )
                )

                // The selected flag switches between the two drawables. updateNoToday reads it
                // only when the dialog closes.
                setOnClickListener { isSelected = !isSelected }
            }

            addView(noInterruptedImageView)
            addView(StrokeTextView.create(activity, 11, 0xffffffff.toInt(),
                BaseInfo.instance.getString("no_more_interruptions_today"), 0xff89888b.toInt(), getPx(4)).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    leftMargin = getPx(12)
                    gravity = Gravity.CENTER_VERTICAL
                }
            })
        }
    }

    /**
     * Loads url into a PicImageView. The view's final height and top margin are set only after
     * both the bitmap and the parent layout are available.
     */
    private fun createNoticeImage(): ImageView {
        val margin = MARGIN
        return PicImageView(activity).apply {
            // Inside apply, id resolves to the image view's own View id, not this class's notice
            // id. The toggle row's layout rules use it as their anchor.
            id = ID_CONTENT
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = this@NoticePicPortraitView.getPx(margin)
            }
            // The image starts stretched with FIT_XY. onGlobalLayout switches it to CENTER_CROP
            // only when the height has to be capped.
            scaleType = ImageView.ScaleType.FIT_XY
            // Using the application context ties the Glide request to the application lifecycle
            // rather than the activity's.
            Glide.with(activity.applicationContext).let { request ->
                request.load(url).into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(drawable: Drawable, transition: Transition<in Drawable>?) {
                        ComboLog.d("onResourceReady:${drawable?.intrinsicWidth}|${drawable?.intrinsicHeight}")
                        // Animated GIFs are set to loop forever and started before being shown.
                        if (drawable is GifDrawable) {
                            drawable.setLoopCount(GifDrawable.LOOP_FOREVER)
                            drawable.start()
                        }
                        setImageDrawable(drawable)
                        // Size the image once its parent has been laid out
                        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                val lp = layoutParams as RelativeLayout.LayoutParams
                                // If intrinsicWidth is 0, imageHeight keeps lp.width, which is
                                // MATCH_PARENT. lp.height then becomes MATCH_PARENT too.
                                var imageHeight = lp.width
                                val parent = (parent as ViewGroup)
                                val parentHeight = parent.height
                                drawable?.run {
                                    if (intrinsicWidth != 0) {
                                        // The height keeps the drawable's aspect ratio at full
                                        // screen width, capped at the parent height minus twice
                                        // the margin. Example: screen width 1080 and a 600x900
                                        // drawable give 1620. In a 1920 parent with
                                        // getPx(MARGIN)=80, the cap is 1760, so 1620 is kept.
                                        imageHeight = ScreenUtils.getScreenWidth(context) * intrinsicHeight / intrinsicWidth
                                        if (imageHeight > parentHeight - this@NoticePicPortraitView.getPx(margin) * 2) {
                                            imageHeight = parentHeight - this@NoticePicPortraitView.getPx(margin) * 2
                                            scaleType = ImageView.ScaleType.CENTER_CROP
                                        }
                                    }
                                }
                                // This centres the image vertically (shr 1 halves the spare
                                // space), then shifts it up by 5% of the parent height. Continuing
                                // the example: (1920-1620)/2 = 150, and 150 - 96 = 54. That is
                                // below 80, so the next line uses 80.
                                val topMargin = ((parentHeight - imageHeight) shr 1) - (parentHeight * 0.05).toInt()
                                lp.topMargin = if (topMargin < this@NoticePicPortraitView.getPx(margin)) this@NoticePicPortraitView.getPx(margin) else topMargin
                                lp.height = imageHeight
                                layoutParams = lp
                                // The listener is removed so the sizing runs only once.
                                // requestLayout then applies the new params.
                                viewTreeObserver.removeOnGlobalLayoutListener(this)
                                requestLayout()
                            }
                        })

                        // Success is reported here; failure is reported from onLoadFailed.
                        onLoadResult?.invoke(true)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        onLoadResult?.invoke(false)
                    }
                })
            }

            // Every click forwards the uniwebview string. Only strings starting with the gamegoto
            // prefix also close the dialog: the passive close callback, then a close notification,
            // then dismiss.
            setOnClickListener {
                NoticeHandler.getInstance().callNotify("notice_notify_uniwebview", uniwebview)
                if (uniwebview.startsWith("uniwebview://gamegoto")) {
                    callback(false)
                    NoticeHandler.getInstance().callNotify("notice_notify_uniwebview", "uniwebview://notice_pic_close")
                    dialog.dismiss()
                }
            }
        }
    }


    /**
     * Acts only when the toggle exists, is selected, and a notice id was given. It adds the
     * id-derived value to the shared today set and persists the whole set.
     */
    private fun updateNoToday() {
        if (noInterruptedImageView?.isSelected == true && id != null) {
            val todaySet = NoticePicHandler.getInstance().todayPicShow
            todaySet.add(NoticeUtils.getPicShowValue(id!!))
            NoticeUtils.updateTodaySet(context, todaySet)
        }
    }

    /**
     * init must have run first, since mode and url are read here. This is the only place
     * noticeImageView is assigned.
     */
    override fun createContentView(): View {
        return RelativeLayout(activity.applicationContext).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(0xB2000000.toInt())
            addView(createNoticeImage().also { noticeImageView = it })

            if (mode == NoticeConst.Config.NO_INTERRUPTIONS_MODE) {
                addView(createNoNotice())
            }
        }
    }

    /**
     * Empty body: no safe-inset adjustment is applied in portrait.
     */
    override fun showSafeInsetHeight(height: Int) {
    }

    override fun onBackPressed(): Boolean {
        return true
    }

    override fun imageView(): ImageView {
        // Throws NullPointerException if called before createContentView.
        return noticeImageView!!
    }

    /**
     * Only stores its arguments. Nothing is built until createContentView.
     */
    override fun init(
        url: String,
        uniwebview: String,
        noticeId: Int,
        mode: Int,
        onLoadResult: ((success: Boolean) -> Unit),
        closeListener: ((activeClose: Boolean) -> Unit)
    ) {
        this.url = url
        this.uniwebview = uniwebview
        this.id = noticeId
        this.mode = mode
        this.onLoadResult = onLoadResult
        this.closeListener = closeListener
    }

    // A touch released outside the image (or below the no-disturb toggle) closes the dialog
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // When the toggle row exists, the area counted as the image extends down by the toggle's
        // height. A release on the toggle therefore does not close the dialog.
        if (event.action == MotionEvent.ACTION_UP && noticeImageView != null) {
            val isCloseClick = if (noInterruptedImageView != null) {
                event.rawY > (noticeImageView!!.y + noticeImageView!!.height + noInterruptedImageView!!.height)
            } else {
                event.rawY > (noticeImageView!!.y + noticeImageView!!.height)
            }
            if (event.rawX < noticeImageView!!.x
                || event.rawX > noticeImageView!!.x + noticeImageView!!.width
                || event.rawY < noticeImageView!!.y
                || isCloseClick
            ) {
                dialog.dismiss()
                callback(true)
            }
        } else if (event.action == MotionEvent.ACTION_UP && noticeImageView == null) {
            dialog.dismiss()
            callback(true)
        }
        // Always returns false, whether or not the dialog was dismissed.
        return false
    }

    /**
     * Converts a design-unit size to pixels via ScreenUtils for this activity.
     */
    private fun getPx(data: Int): Int {
        return ScreenUtils.getDesignPx(activity, data)
    }

    companion object {
        /**
         * Design units. Used as the image's bottom margin, its minimum top margin, and half of the
         * height deducted when capping the image.
         */
        const val MARGIN = 80
        /**
         * View id given to the image so the toggle row's RelativeLayout rules can anchor to it.
         */
        const val ID_CONTENT = 2
    }


}
