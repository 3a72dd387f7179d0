/*
 * Success consumer for a login result wrapped in BaseBean; the result is accepted and ignored.
 */
package com.landaren.zennorio.main.page

import com.landaren.zennorio.interfaces.router.BaseBean
import com.landaren.zennorio.bean.GameLoginBean
import io.reactivex.functions.Consumer

/**
 * 登录结果回调，结果不做处理
 */
object LoginResultConsumer : Consumer<BaseBean<GameLoginBean>> {
    override fun accept(it: BaseBean<GameLoginBean>) {
    }
}
