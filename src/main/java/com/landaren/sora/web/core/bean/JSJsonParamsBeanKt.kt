/*
 * Turns a message's payload, or data when payload is null, into clazz by writing it to JSON and
 * parsing it back.
 */
@file:JvmName("JSJsonParamsBeanKt")

package com.landaren.sora.web.core.bean

import app.common.util2.JsonUtils

/**
 * 将 payload（为空时取 data）解析为指定实体
 * @param clazz 解析成指定的实体类
 */
inline fun <reified T> JSJsonParamsBean.toPayloadBean(clazz: Class<T>): T {
    // When both are null, an empty string is converted instead.
    return JsonUtils.instance.getJsonParser()
        .fromJson(JsonUtils.instance.getJsonParser().toJson(when {
            this.payload != null -> this.payload!!
            this.data != null -> this.data!!
            else -> ""
        }), clazz)
}
