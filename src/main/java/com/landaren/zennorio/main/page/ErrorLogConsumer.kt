/*
 * RxJava error consumer that accepts any Throwable and does nothing with it.
 */
package com.landaren.zennorio.main.page

import io.reactivex.functions.Consumer

object ErrorLogConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
    }
}
