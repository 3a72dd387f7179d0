/*
 * A contract for registering elements and for listing them or looking them up by id.
 */
package com.landaren.combo.plugin.ui

interface IElementsManager {
  fun elements(): List<ComboElement>

  fun getElement(elementId: String): ComboElement

  fun registerElement(element: ComboElement)
}
