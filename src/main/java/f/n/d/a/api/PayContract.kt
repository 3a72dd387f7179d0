/*
 * Declares the data-layer operations of the pay flow, which PayModel implements by posting JSON
 * through PayHttpApi: list the pay platforms, create an order, check an order's result, and fetch
 * item groups and price tiers. Callers get Observables back and handle the BaseEntity envelope
 * themselves.
 */
package f.n.d.a.api

import android.content.Context
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.gamecloud.pay.http.entity.CheckOrderEntity
import com.landaren.gamecloud.pay.http.entity.CheckPayWayEntity
import com.landaren.gamecloud.pay.http.entity.CreateOrderEntity
import com.landaren.gamecloud.pay.http.entity.GoodItemList
import com.landaren.zennorio.interfaces.pay.http.entity.TierEntity
import io.reactivex.Observable

/**
 * Contract for the pay flow's data layer; each call returns a Observable stream of a BaseEntity wrapper.
 */
interface PayContract {

    /**
     * In PayModel's createOrder, payPlat 1 or 2 picks the pay platform, and priceTier and
     * platEventKey are sent only when non-empty; in checkOrder, uid also serves as the account.
     */
    interface Model2 {
        /* 判断支持支付方式 */
        public fun queryPayWays(): Observable<BaseEntity<CheckPayWayEntity>>;

        /* 创建订单 */
        public fun createOrder(
            context: Context,
            payPlat: Int,
            platEventKey: String,
            isPaySavePlan: Boolean,
            amount: Int,
            productName: String,
            productId: String,
            productDesc: String,
            priceTier: String,
            expend: String,
        ): Observable<BaseEntity<CreateOrderEntity>>;

        /* 支付结果校验 */
        public fun checkOrder(
            uid: String,
            token: String,
            orderNo: String,
            gameBiz: String,
        ): Observable<BaseEntity<CheckOrderEntity>>;

        /* 查询商品组 */
        public fun queryGoodItems(): Observable<BaseEntity<GoodItemList>>;

        /* 查询商品档位列表 */
        public fun queryTiers(): Observable<BaseEntity<TierEntity>>;
    }


}
