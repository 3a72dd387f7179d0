/*
 * Shows a full-screen reward popup for one notification message. onCreate builds the backdrop by
 * orientation and picks the amount, icon and product label by message type. Attaching to a window
 * acknowledges the notification and ignores both the result and any error. Tapping the backdrop
 * refreshes the wallet, then closes the dialog.
 */
package app.zennorio.reward

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.zennorio.core.common.image.ImageLoader
import app.zennorio.core.common.image.callback.BitmapCallback
import app.common.util.bindLifeCycle
import app.common.popup.PopupDialog
import app.common.util.LogUtils2
import app.common.util.appendMultiSpan
import app.common.util.applySchedulers
import app.common.util.getColorById
import app.common.util.getStringById
import app.common.util.makeGone
import app.common.util.makeVisible
import app.common.util.onClick
import event.model.AnnouncementManager.refreshWallet
import app.cloud.api.ErrorHandler
import app.buildinfo.NotificationApi
import app.network.RetrofitClient
import com.landaRen.cloudgames.yt.R
import com.landaren.zennorio.interfaces.NotificationMsg
import kotlinx.android.synthetic.main.dialog_layout_reward.*

class RewardDialog(
    val activity: AppCompatActivity,
    private val notificationId: Long,
    private val notificationMsg: NotificationMsg
) : PopupDialog(activity) {

    ////

    // reward的优先级一定要高
    override val priority: Int
        get() = 20000

    // The tag is the notification id as text, so popups for different notifications get distinct
    // tags.
    override fun getTag(): String {
        return "$notificationId"
    }

    override fun shouldSkip(): Boolean {
        // reward的shouldSkip一定要是true
        return true
    }

    ////

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_layout_reward)
        // The window fills the screen with a transparent, undimmed background, so mRootBg is the
        // only visible backdrop.
        window?.run {
            setBackgroundDrawableResource(R.color.transparent)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            setDimAmount(0f)
            hideSystemUI()
        }
        // Only portrait gets a plain colour. Any other orientation loads the activity's decor view
        // through ImageLoader and uses the bitmap as the backdrop.
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏时设置背景颜色 (the first commit's colour value was empty, which parseColor refuses: a plain dim)
            mRootBg.background = ColorDrawable(Color.parseColor("#99000000"))
        } else {
            // 横屏时加入图片
            ImageLoader.with(activity).load(activity.window.decorView).into(object : BitmapCallback {
                override fun onBitmapLoaded(bitmap: Bitmap?) {
                    // A null bitmap leaves mRootBg with the background it already had.
                    if (bitmap == null) {
                        return
                    }
                    mRootBg.background = BitmapDrawable(activity.resources, bitmap)
                }
            })
        }

        // refreshWallet runs before dismiss on every tap of the backdrop.
        mRootBg.onClick {
            refreshWallet()
            dismiss()
        }

        mTvPopTitle.text = notificationMsg.msg
        val spannable = SpannableStringBuilder()
        appendMultiSpan(spannable, "")
        // The shown amount adds overNum to num, so it includes the over part even when mTvOver is
        // shown as well.
        val rewardNumber = notificationMsg.num + notificationMsg.overNum
        // Types 1 and 4 append the sum as one number and type 2 splits it. Any other type appends
        // no number and keeps the layout's icon and product name.
        when (notificationMsg.type) {
            1 -> {
                appendMultiSpan(spannable, "$rewardNumber")
                appendMultiSpan(spannable, "")
                mIvRewardIcon.setImageResource(R.drawable.ic_coin_micloud)
                mTvProductName.text = context.getStringById(R.string.zennorio_wallet_my_coin)
            }
            2 -> {
                // Type 2 splits the sum by 60. 125 gives 2 and 5, and both are shown. 120 gives 2,
                // and the zero remainder is skipped. 45 gives only 45.
                if (rewardNumber / 60 > 0L) {
                    appendMultiSpan(spannable, "${rewardNumber / 60}")
                    appendMultiSpan(spannable, "")
                }
                if (rewardNumber % 60L > 0) {
                    appendMultiSpan(spannable, "${rewardNumber % 60}")
                    appendMultiSpan(spannable, "")
                }
                mIvRewardIcon.setImageResource(R.drawable.ic_freetime)
                mTvProductName.text = context.getStringById(R.string.zennorio_wallet_free_time)
            }
            4 -> {
                appendMultiSpan(spannable, "$rewardNumber")
                appendMultiSpan(spannable, "")
                mIvRewardIcon.setImageResource(R.drawable.ic_play_card)
                mTvProductName.text = context.getStringById(R.string.zennorio_wallet_play_card)
            }
            else -> {
            }
        }
        mTvRewardNumber.text = spannable

        // mTvOver appears only for a positive overNum; zero or negative hides it.
        if (notificationMsg.overNum > 0) {
            mTvOver.makeVisible()
            bindOverText(mTvOver, notificationMsg)
        } else {
            mTvOver.makeGone()
        }
    }

    // isAllOver chooses between the red and brown colour resources; the text comes from overMsg on
    // the message.
    private fun bindOverText(tv: TextView, notification: NotificationMsg) {
        if (notification.isAllOver) {
            tv.setTextColor(context.getColorById(R.color.red_fa6d57))
        } else {
            tv.setTextColor(context.getColorById(R.color.brown_f4d8a8))
        }
        tv.text = notification.overMsg()
    }

    // A new acknowledgement with the notification id is sent each time the dialog attaches to a
    // window.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The ignoring handlers keep a failed request from affecting the dialog. The subscription
        // is passed to bindLifeCycle with the context.
        RetrofitClient.getOrCreate(NotificationApi::class.java)
            .ackNotification(mapOf("" to "$notificationId"))
            .applySchedulers()
            .subscribe(
                IgnoringConsumer,
                ErrorHandler(
                    mBlock = IgnoringErrorHandler
                )
            ).bindLifeCycle(context)
    }

    // fullscreen codes
    @SuppressLint("NewApi")
    private fun Window.hideSystemUI() {
        // The combined flags lay content out behind both system bars and hide them, with sticky
        // immersive mode.
        val flagsInt = ((
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_FULLSCREEN))
        LogUtils2.log("hideSystemUI flags : $flagsInt")
        decorView.systemUiVisibility = flagsInt
        // SystemUiHider writes the same flags back on every visibility change, so bars that
        // reappear are hidden again.
        decorView.setOnSystemUiVisibilityChangeListener(
            SystemUiHider(
                decorView,
                flagsInt
            )
        )
        // API 21 and later draw transparent bar backgrounds; older versions fall back to a
        // translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// API 21
            this.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            this.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) //needs to be called
            // before setting the color
            this.statusBarColor = Color.TRANSPARENT
            this.navigationBarColor = Color.TRANSPARENT
        } else {
            this.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28 the content may extend into display cutouts on the short edges. The
            // edited attributes are assigned back, since changing the returned object alone does
            // not update the window.
            this.attributes.apply {
                layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }.apply {
                this@hideSystemUI.attributes = this
            }
        }
    }

}
