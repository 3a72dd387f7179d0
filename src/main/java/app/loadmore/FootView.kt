/*
 * Builds a list footer that shows a spinning "loading" row, an "end" row (caption between two
 * short grey rules), or nothing, chosen by a string type from FootViewTypes. Each row is built
 * lazily once and cached in a field, so switching types reuses the same instances. setFootViewType
 * clears all children and then attaches the cached row for the new type; the end row is added in a
 * posted runnable that first applies the current endDesc. The loading row starts its rotation
 * animator when it is attached to a window and ends it when detached, so clearing the children
 * stops the spin.
 */
package app.loadmore

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.common.base.R
import app.common.util.AppUtil
import app.common.util.getColorById

/**
 * Only a (Context, String) constructor exists, so the standard view constructors that this lint
 * check asks for are absent.
 */
@SuppressLint("ViewConstructor")
class FootView(context: Context, private var mFootType: String) : FrameLayout(context) {

    private val footViewName: String = "FootView"

    private var endLayout: View? = null

    private var endTextView: TextView? = null

    /**
     * Default caption; setEndDesc replaces it, and the new text shows on the next end-row attach
     * in setFootViewType.
     */
    private var endDesc: CharSequence =
        AppUtil.getApplication().resources.getString(R.string.rv_footer_end_tips)

    private var loadingView: LoadMoreLoadingView? = null

    init {
        // Full width and wrapped height, so the footer spans the list and its single child is
        // centred.
        this.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER
        )
        // Builds the cached row for the initial type; in the shown code, only setFootViewType adds
        // a row as a child.
        updateFootView()
    }

    private fun updateFootView() {
        // The empty and no-view types match neither branch and build nothing.
        if (mFootType == FootViewTypes.getLoadMoreType()) {
            createLoadingView()
        } else if (mFootType == FootViewTypes.getEndViewType()) {
            createEndView()
        }
    }

    /******************************END VIEW***********************************/

    private fun createEndView() {
        // The null check keeps a single end row, so repeated calls reuse it.
        if (endLayout != null) {
            return
        }
        endLayout = LinearLayout(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }
            // Top padding only, which spaces the caption from the item above.
            setPadding(0, AppUtil.dpToPx(11), 0, 0)

            // Left rule, 28dp wide and 1dp high, centred vertically beside the caption.
            addView(View(context).apply {
                setBackgroundColor(context.getColorById(R.color.gray_ffc0c5c8))
                layoutParams = LinearLayout.LayoutParams(
                    AppUtil.dpToPx(28),
                    AppUtil.dpToPx(1)
                ).apply {
                    gravity = Gravity.CENTER_VERTICAL
                }
            })

            addView(TextView(context).apply {
                setPadding(AppUtil.dpToPx(5), 0, AppUtil.dpToPx(5), 0)
                layoutParams = LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER_VERTICAL
                }
                setTextColor(context.getColorById(R.color.text_gray_third))
                textSize = 12f

                text = endDesc

                // Keeps a handle on the caption so setFootViewType can refresh its text before
                // attaching.
                endTextView = this
            })

            addView(View(context).apply {
                setBackgroundColor(context.getColorById(R.color.gray_ffc0c5c8))
                layoutParams = LinearLayout.LayoutParams(
                    AppUtil.dpToPx(28),
                    AppUtil.dpToPx(1)
                ).apply {
                    gravity = Gravity.CENTER_VERTICAL
                }
            })
        }
    }

    /******************************LOADING VIEW***********************************/

    private fun createLoadingView() {
        // Same caching as the end row: only one loading row is ever built.
        if (loadingView != null) {
            return
        }
        loadingView = LoadMoreLoadingView(context).apply {
            // Ties the animation to window attachment: attaching starts the rotation, and
            // detaching (for example through removeAllViews) ends it.
            addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    loadingView?.playRotation()
                }

                override fun onViewDetachedFromWindow(v: View) {
                    loadingView?.stopRotation()
                }
            })
        }
    }

    class LoadMoreLoadingView(context: Context) : LinearLayout(context) {

        private val loadingImage = ImageView(context).apply {
            layoutParams =
                LayoutParams(AppUtil.dpToPx(16), AppUtil.dpToPx(16)).apply {
                    gravity = Gravity.CENTER_VERTICAL
                }
            setImageDrawable(AppUtil.getDrawable(context, R.drawable.icon_bottom_loading))
        }

        private val loadingText =
            TextView(context).apply {
                layoutParams =
                    LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = Gravity.CENTER_VERTICAL
                        marginStart = AppUtil.dpToPx(6)
                    }
                text = AppUtil.getApplication().resources.getString(R.string.rv_footer_load_tips)
                setTextColor(context.getColorById(R.color.black_5f6364))
                textSize = 14f
            }

        /**
         * Turns the icon from 0° to 360° every 500 ms and repeats for the set repeat count.
         */
        private var rotateAnimator = ObjectAnimator.ofFloat(
            loadingImage, "rotation", 0f, 360f
        ).apply {
            repeatCount = 10000
            duration = 500
        }

        init {
            layoutParams = FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
                topMargin = AppUtil.dpToPx(8)
                bottomMargin = AppUtil.dpToPx(8)
            }

            addView(loadingImage)

            addView(loadingText)
        }

        /**
         * end() jumps to the final value of 360°, which looks the same as 0°, so the icon stops
         * upright.
         */
        fun stopRotation() = rotateAnimator.end()

        fun playRotation() {
            // 循环
            rotateAnimator.start()
        }
    }

    /******************************LOGIC***********************************/

    fun getFootViewType(): String = mFootType

    /**
     * Enabling only switches the type and builds the cached loading row without adding it;
     * disabling clears all children.
     */
    fun setDefaultLoadMore(enable: Boolean) {
        if (enable) {
            mFootType = FootViewTypes.getLoadMoreType()
            createLoadingView()
        } else {
            mFootType = FootViewTypes.getNoViewType()
            this.removeAllViews()
        }
    }

    /**
     * 隐藏FootView
     */
    fun hideFootView() {
        mFootType = FootViewTypes.getNoViewType()
        this.removeAllViews()
    }

    /**
     * 设置新的FootView
     */
    fun setFootViewType(type: String) {
        // Clearing first leaves at most one row attached; if the loading row was attached,
        // detaching it ends its animator through the listener.
        mFootType = type
        this.removeAllViews()
        if (mFootType == FootViewTypes.getLoadMoreType()) {
            createLoadingView()
            this.addView(loadingView)
        } else if (mFootType == FootViewTypes.getEndViewType()) {
            createEndView()
            // Runs on a later main-thread pass. If the end type is set twice before the first
            // runnable runs, the second runnable sees a parent and skips, since addView on a view
            // that already has a parent throws IllegalStateException.
            this.post {
                if (endLayout?.parent != null) {
                    return@post
                }
                // The caption is set when the row is attached, so a setEndDesc call made before
                // this runnable runs is shown.
                endTextView?.text = endDesc
                this.addView(endLayout)
            }
        }
    }

    /**
     * Only stores the text; the visible caption changes when the end row is next attached.
     */
    fun setEndDesc(endDesc: CharSequence) {
        this.endDesc = endDesc
    }
}
