/*
 * Implements the payment service by fetching wallet data and running the purchase flow. pay shows
 * a loading dialog and loads the wallet through the activity-scoped PayViewModel, then
 * observeGoods loads price tiers. Only a non-empty goods list leads to PayDialog; otherwise the
 * loading dialog closes, a failure is logged and a toast is shown. Each observer detaches on its
 * first emission, so each step reacts once per pay call.
 */
package app.pay.dialog

import android.content.Context
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.zennorio.report.LogReporter
import app.dialog.LoadingDialog2
import app.pay.order.PayViewModel
import app.pay.order.WalletRepository
import app.base.module.api.annotation.ServiceImpl
import app.ui.toast.ToastHelper
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.commonlib.manager.PayStep
import com.landaren.zennorio.interfaces.pay.PayResult
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.track.TrackPlayerRecharge
import com.landaren.gamecloud.pay.entity.PayItemBean
import io.reactivex.Observable

@ServiceImpl(PayService::class)
class PayServiceImpl : PayService {


    /**
     * Creates a new WalletRepository on each call and hands back its wallet Observable directly.
     */
    override fun getWalletInfo(): Observable<BaseEntity<WalletInfo>> {
        return WalletRepository().fetchWallet()
    }

    override fun pay(context: Context, callback: (PayResult) -> Unit, dialogOnTouch: (MotionEvent) -> Unit, dialogDismiss: () -> Unit, position: Int, source: TrackPlayerRecharge.Source) {

        // Unlike PayDialog, which throws, a non-AppCompatActivity context returns here without any
        // dialog or result callback.
        if (context !is AppCompatActivity) {
            return
        }
        val dialog = LoadingDialog2(context)
        dialog.show()
        // Scoped to the activity, so repeated pay calls from the same activity share one
        // PayViewModel and its LiveData.
        val payViewModel = ViewModelProviders.of(context as FragmentActivity)
            .get(PayViewModel::class.java) as PayViewModel
        payViewModel.activity = context
        payViewModel.walletLive.observe(context, object : Observer<WalletInfo> {

            override fun onChanged(it: WalletInfo?) {
                // Detaches first so later wallet updates do not restart the flow; LiveData can
                // also deliver an already held value as soon as observing starts.
                payViewModel.walletLive.removeObserver(this)
                // A null wallet ends the flow with only the loading dialog dismissed; no PayResult
                // is delivered.
                if (it == null) {
                    dialog.dismiss()
                    return
                }
                observeGoods(context, payViewModel, callback, dialogOnTouch, dialogDismiss, position, dialog, source)
            }
        })
        payViewModel.loadWallet()
    }

    private fun observeGoods(
            context: Context,
            payViewModel: PayViewModel,
            payResult: (PayResult) -> Unit,
            dialogOnTouch: (MotionEvent) -> Unit,
            dialogOnDismiss: () -> Unit,
            position: Int,
            dialog: LoadingDialog2,
            source: TrackPlayerRecharge.Source
    ) {
        // Repeats the check because the parameter is a plain Context; it also smart-casts context
        // for use as the LifecycleOwner below.
        if (context !is AppCompatActivity) {
            return
        }
        payViewModel.allGoods.observe(context, object : Observer<List<PayItemBean>> {

            override fun onChanged(list: List<PayItemBean>?) {
                payViewModel.allGoods.removeObserver(this)
                // The loading dialog closes on every goods emission, null or empty included,
                // before choosing what to show.
                dialog.dismiss()
                // Null and empty lists both fall to the failure branch, since only a true result
                // passes the comparison.
                if (list?.isNotEmpty() == true) {
                    PayDialog().show(context, payViewModel, payResult, dialogOnTouch, dialogOnDismiss, position, source)

                } else {
                    // Reports the goods failure step with an empty parameter map.
                    LogReporter.get().catchLog(LinkedHashMap(), PayStep.FLOAT_PULL_GOODS_FAILED)
                    //toast
                    ToastHelper.show(context, context.getString(R.string.get_product_failed))
                }
            }
        })
        payViewModel.loadPriceTiers()
    }
}
