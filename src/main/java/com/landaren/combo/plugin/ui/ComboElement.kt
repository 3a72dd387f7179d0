/*
 * Holds the mutable state of one UI element, which BridgeProxyUIEvent copies into proxies and
 * serializes.
 */
package com.landaren.combo.plugin.ui

import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject

/**
 *  UI实体: 单个元素
 *
 */
open class ComboElement(val id: String) {
	@Transient
	open var invocation = { _: JSONObject, _: INormalCallback? -> }
		internal set

	open var text: String? = null

	open var hintText: String? = null
		internal set

	open var isChecked = false

	open var type: Int = 0

	open var visible: Boolean = false
		internal set
}
