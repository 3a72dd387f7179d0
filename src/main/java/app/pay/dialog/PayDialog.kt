/*
 * Holds the payment result callback and opens the recharge dialog on behalf of a caller. show
 * stores the callback on this instance first, then builds a RechargeDialog that receives the
 * instance itself, so the dialog reaches the callback through it. The class is Serializable with a
 * pinned serialVersionUID.
 */
package app.pay.dialog

import android.content.Context
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import app.pay.order.PayViewModel
import app.pay.order.recharge.RechargeDialog
import com.landaren.zennorio.interfaces.pay.PayResult
import com.landaren.zennorio.track.TrackPlayerRecharge
import java.io.Serializable

class PayDialog : Serializable {

    /**
     * Defaults to a no-op and is overwritten by every show call, so the latest caller's callback
     * is the one held.
     */
    var callback: (PayResult) -> Unit = {}

    companion object {
        const val HOLDER_KEY = "holder_key"

        /**
         * Pins the serialization version instead of letting the JVM compute one from the class
         * shape.
         */
        const val serialVersionUID = 7247714666080613254L
    }

    fun show(
            context: Context,
            payViewModel: PayViewModel,
            callback: (PayResult) -> Unit = {},
            dialogOnTouch: (MotionEvent) -> Unit = {},
            dialogOnDismiss: () -> Unit,
            position: Int = 0,
            source: TrackPlayerRecharge.Source
    ) {
        // Must be assigned before showInActivity runs, since the dialog gets this instance rather
        // than the callback itself.
        this.callback = callback
        showInActivity(context, payViewModel, dialogOnTouch, dialogOnDismiss, position, source)
    }

    // 在activity中显示
    private fun showInActivity(
            context: Context,
            payViewModel: PayViewModel,
            dialogOnTouch: (MotionEvent) -> Unit,
            dialogOnDismiss: () -> Unit,
            position: Int = 0,
            source: TrackPlayerRecharge.Source
    ) {
        // Only an AppCompatActivity can host the dialog; any other Context, such as an application
        // context, throws instead of returning quietly.
        if (context is AppCompatActivity) {
            RechargeDialog(
                    context,
                    payViewModel,
                    this,
                    dialogOnTouch,
                    dialogOnDismiss,
                    position,
                    source
            ).show()
        } else {
            throw RuntimeException("非全屏幕的支付界面需要一个AppCompatActivity")
        }
    }

}
