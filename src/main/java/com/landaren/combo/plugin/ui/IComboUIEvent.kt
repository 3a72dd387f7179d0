/*
 * A UI event that exposes its id and elements, refreshes them, and shows and closes itself.
 */
package com.landaren.combo.plugin.ui

interface IComboUIEvent : IActivityLikeListener {
  fun eventId(): String

  fun elements(): List<ComboElement>

  fun updateUI(elements: List<ComboElement>)

  fun showUI()

  fun closeUI()
}
