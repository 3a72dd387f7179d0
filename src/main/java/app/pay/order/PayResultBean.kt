/*
 * Holds one pay result: its type, order number, optional message and a focus-check flag.
 */
package app.pay.order

import com.landaren.gamecloud.pay.module.Type

data class PayResultBean(
    val type: Type,
    val orderNo: String,
    val message: String? = "",
    val needWindowFocusCheck: Boolean = false
)
