/*
 * Keeps one interface's elements in a concurrent map keyed by id. Registration rejects ids from
 * other interfaces, and a lookup that finds nothing throws.
 */
package com.landaren.combo.plugin.ui

import java.util.concurrent.ConcurrentHashMap

open class DefaultElementsManager(
  val interfaceId: String,
) : IElementsManager {
  private val elements = ConcurrentHashMap<String, ComboElement>()

  override fun elements(): List<ComboElement> = elements.values.toList()

  override fun getElement(elementId: String) =
    elements[elementId] ?:
    throw RuntimeException("cannot get element :$elementId in interface:$interfaceId")


  override fun registerElement(element: ComboElement) {
    // Ownership is a plain prefix test on the id. A duplicate id replaces the earlier element.
    if (!element.id.startsWith(interfaceId)) {
      throw RuntimeException("the added element[${element.id}] does not belong to UI[$interfaceId]")
    }
    elements[element.id] = element
  }
}
