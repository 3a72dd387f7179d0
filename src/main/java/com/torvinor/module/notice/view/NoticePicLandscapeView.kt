package com.torvinor.module.notice.view

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.notice.NoticeHandler
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

/**
 * 通知图片 横屏界面
 */
class NoticePicLandscapeView(private val activity: Activity, private val dialog: Dialog) : RelativeLayout(activity), INoticePicView {

    /**
     * 请求地址
     */
    private lateinit var url: String
    /**
     * Link sent through NoticeHandler when the picture is tapped; its prefix decides whether the
     * dialog also closes.
     */
    private lateinit var uniwebview: String

    /**
     * 标识
     */
    private var id: Int? = null

    /**
     * 展示模式
     */
    private var mode: Int? = null

    /**
     * 结果回调
     */
    private var onLoadResult: ((success: Boolean) -> Unit)? = null
    /**
     * Receives true when the user closes the dialog through the backdrop or the close button, and
     * false when a gamegoto link closes it.
     */
    private var closeListener: ((isClose: Boolean) -> Unit)? = null

    /**
     * 图片及关闭按钮
     */
    private var noticeImageView: ImageView? = null
    /**
     * Kept so that the fit after loading can scale the close button along with the picture.
     */
    private var closeImage: ImageView? = null

    override fun createContentView(): View {
        val container = RelativeLayout(activity.applicationContext)
        container.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Semi-transparent black backdrop; clicks on it close the dialog, while clicks on the
        // picture are consumed by the picture's own listener.
        container.setBackgroundColor(0xB2000000.toInt())
        container.setOnClickListener {
            closeListener?.invoke(true)
            dialog.dismiss()
        }
        // The picture is added before the close button, so the button is drawn on top of it.
        noticeImageView = createImageView()
        container.addView(noticeImageView)

        container.addView(createCloseView())
        return container
    }

    override fun init(url: String, uniwebview: String, id: Int, mode: Int, onLoadResult: (Boolean) -> Unit, closeListener: (Boolean) -> Unit) {
        this.url = url
        this.uniwebview = uniwebview
        this.id = id
        this.mode = mode
        this.onLoadResult = onLoadResult
        this.closeListener = closeListener
    }

    private fun createCloseView(): ImageView? {
        closeImage = ImageView(activity)
        return closeImage?.apply {
            val lp = LayoutParams(getPx(60), getPx(60))
            // Anchors the button to the top and end edges of the picture through ID_CONTENT, which
            // createImageView assigns, so both views must share this container.
            lp.addRule(ALIGN_END, ID_CONTENT)
            lp.addRule(ALIGN_TOP, ID_CONTENT)
            lp.setMargins(0, getPx(5), getPx(5), 0)
            layoutParams = lp
            scaleType = ImageView.ScaleType.FIT_XY
            setImageDrawable(DrawableUtils.getDrawable(context, "sdk/image/common/notice_pic_close.png", getPx(60), getPx(60)))
            setOnClickListener {
                closeListener?.invoke(true)
                dialog.dismiss()
            }
        }
    }

    /**
     * 图片区域
     * @return [ImageView]
     */
    private fun createImageView(): ImageView {
        return ImageView(activity).apply {
            // This id lets the close button align itself to the picture.
            id = ID_CONTENT
            // Starting size of 1200 by 562 design units, about 2.13:1, before any fit to the
            // screen.
            val lp = LayoutParams(getPx(1200), getPx(562))
            lp.addRule(CENTER_IN_PARENT)
            layoutParams = lp
            scaleType = ImageView.ScaleType.CENTER_CROP

            // Loading starts while the view is still being built, so init must already have set
            // url.
            val loader = Glide.with(activity.applicationContext)
            // On a successful load the callback reports true; on a failed load it reports false.
            loader.load(this@NoticePicLandscapeView.url).into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, glideAnimation: Transition<in Drawable>?) {
                    ComboLog.d("onResourceReady:${resource?.intrinsicWidth}|${resource?.intrinsicHeight}")
                    if (resource is GifDrawable) {
                        // A loop count of -1 makes a GIF repeat without end.
                        resource.setLoopCount(-1)
                        resource.start()
                    }

                    resource?.let {
                        // Posting defers the fit until the view has been attached and laid out.
                        this@apply.post {
                            //调整界面宽高比
                            val imageParams = this@apply.layoutParams
                            //如果宽度超出范围，调整界面
                            if (imageParams.width > ScreenUtils.getScreenWidth(activity.applicationContext) * 0.8984f) {
                                // The fit only runs when the width exceeds 89.84% of the screen
                                // width, so a picture that fits by width is left unchanged; e.g. a
                                // 1000 px screen caps a 1200 px width at 898.
                                imageParams.width = (ScreenUtils.getScreenWidth(activity.applicationContext) * 0.8984f).toInt()
                                imageParams.height = (lp.width * 0.47f).toInt()
                                //如果高度超出范围，适应高度重新调整界面
                                if (imageParams.height > ScreenUtils.getScreenHeight(activity.applicationContext) * 0.75f) {
                                    // Only inside that branch is the height capped at 75% of the
                                    // screen height, with the width recomputed as 2.13 times it,
                                    // e.g. a height of 375 px gives a width of 798 px.
                                    imageParams.height = (ScreenUtils.getScreenHeight(activity.applicationContext) * 0.75f).toInt()
                                    imageParams.width = (imageParams.height * 2.130f).toInt()
                                }
                                this@apply.layoutParams = imageParams
                                this@apply.requestLayout()

                                //调整关闭图标
                                val image = closeImage
                                if (image != null && image.layoutParams != null) {
                                    // The close button becomes a square 5% of the picture width
                                    // with margins of 0.42%, e.g. a 798 px picture gives a 39 px
                                    // button and 3 px margins.
                                    closeImage?.layoutParams?.width = (imageParams.width * 0.05f).toInt()
                                    closeImage?.layoutParams?.height = closeImage?.layoutParams?.width!!
                                    val lps = closeImage?.layoutParams
                                    lps as LayoutParams
                                    lps.setMargins(0, (imageParams.width * 0.0042f).toInt(), (imageParams.width * 0.0042f).toInt(), 0)
                                    closeImage?.requestLayout()
                                }
                            }
                        }
                    }

                    // The drawable is set right away, so onLoadResult reports true before the
                    // posted fit runs.
                    this@apply.setImageDrawable(resource)
                    this@NoticePicLandscapeView.onLoadResult?.invoke(true)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    // Failures report false to the same callback.
                    this@NoticePicLandscapeView.onLoadResult?.invoke(false)
                }
            })
            this.setOnClickListener {
                //点击跳转
                NoticeHandler.getInstance().callNotify("notice_notify_uniwebview", uniwebview)
                // Only links with this prefix close the dialog, after the notice_pic_close message
                // is also sent; any other link leaves the dialog open.
                if (uniwebview.startsWith("uniwebview://gamegoto")) {
                    closeListener?.invoke(false)
                    NoticeHandler.getInstance().callNotify("notice_notify_uniwebview", "uniwebview://notice_pic_close")
                    dialog.dismiss()
                }
            }
        }
    }

    private fun getPx(sizeOfDp: Int) : Int {
        return ScreenUtils.getDesignPx(activity, sizeOfDp) * 1
    }

    override fun showSafeInsetHeight(height: Int) {

    }

    override fun imageView(): ImageView {
        // Throws if called before createContentView has created the picture.
        return noticeImageView!!
    }

    override fun onBackPressed(): Boolean {
        // Always reports the back key as intercepted; nothing else happens here.
        return true
    }

    companion object {
        /**
         * 图片区域id
         */
        const val ID_CONTENT = 1
    }
}
