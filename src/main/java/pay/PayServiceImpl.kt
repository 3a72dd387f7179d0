/*
 * Implements PayService and is annotated as its ServiceImpl; getWalletInfo returns an empty stream
 * and pay does nothing.
 */
package pay

import android.content.Context
import android.view.MotionEvent
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.interfaces.pay.PayResult
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.track.TrackPlayerRecharge
import io.reactivex.Observable
import app.base.module.api.annotation.ServiceImpl

@ServiceImpl(PayService::class)
class PayServiceImpl : PayService {

    /**
     * Observable.empty completes at once without emitting, so subscribers get onComplete but never
     * a WalletInfo.
     */
    override fun getWalletInfo(): Observable<BaseEntity<WalletInfo>> {
        return Observable.empty()
    }

    /**
     * The body is empty, so none of callback, dialogOnTouch or dialogDismiss is ever invoked.
     */
    override fun pay(
        context: Context,
        callback: (PayResult) -> Unit,
        dialogOnTouch: (MotionEvent) -> Unit,
        dialogDismiss: () -> Unit,
        payType: Int,
        source: TrackPlayerRecharge.Source
    ) {

    }

}
