/*
 * Builds a ComboElement from an id, an action, text, visibility and a hint, and can wrap the
 * action so that repeat calls inside the throttling window are dropped and logged.
 */
package com.landaren.combo.plugin.ui

import com.landaRen.support.utils.LogUtils
import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject

object ComboElementFactory {
  @JvmOverloads
    fun baseElement(
    id: String,
    invocation: (JSONObject, INormalCallback?) -> Unit,
    text: String,
    visible: Boolean,
    hintText: String?,
    throttling: Long = 500L
  ): ComboElement {
    val element = ComboElement(id)
    // A throttling of 0 installs the action unwrapped, so every call goes through.
    if (throttling == 0L) {
      element.invocation = invocation
    } else {
      // invokeTime belongs to this element alone and starts at 0, so the first call passes.
      // Dropped calls leave it unchanged: with 500, calls at 1000, 1300 and 1600 run, drop, then
      // run.
      var invokeTime = 0L
      // drop invocations that arrive within the throttling interval of the last accepted one
      element.invocation = { jsonObject, callback ->
        val currentTimeMillis = System.currentTimeMillis()
        if ((currentTimeMillis - invokeTime) > throttling) {
          invokeTime = currentTimeMillis
          invocation.invoke(jsonObject, callback)
        } else LogUtils.i("throttling $invokeTime, $currentTimeMillis avoid bypass invocation")
      }
    }
    element.text = text
    element.visible = visible
    element.hintText = hintText
    return element
  }
 }
