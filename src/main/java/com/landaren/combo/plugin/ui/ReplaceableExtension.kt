/*
 * Binds a ComboElement onto a view. A TextView gets visibility, text, hint and a click that fires
 * the element's action with the shared empty JSON object. Other views are left unchanged.
 */
package com.landaren.combo.plugin.ui

import android.view.View
import android.widget.TextView
import org.json.JSONObject

val EMPTY = JSONObject()

fun View.applyComboElement(element: ComboElement) {
  when (this) {
    is TextView -> {
      visibility = if (element.visible) View.VISIBLE else View.GONE
      setOnClickListener { element.invocation(EMPTY, null) }
      text = element.text
      hint = element.hintText
    }
    else -> Unit
  }
}
