/*
 * Contract for a view that renders one purchase option from a PayItemBean.
 */
package app.pay.select

import com.landaren.gamecloud.pay.entity.PayItemBean

interface PayItemDisplay {
    fun setData(bean: PayItemBean)
}
