/*
 * RxJava success consumer that accepts any result and discards it.
 */
package com.landaren.zennorio.main.page

import io.reactivex.functions.Consumer

object IgnoreResultConsumer : Consumer<Any> {
    override fun accept(it: Any) {
    }
}
