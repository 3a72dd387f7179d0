/*
 * Create and destroy hooks plus a UI-stack tracing flag. NONE does nothing and opts out of
 * tracing.
 */
package com.landaren.combo.plugin.ui

interface IUILifecycle {
  fun needTraceUIStack(): Boolean
  fun onCreate()
  fun onDestroy()
  object NONE: IUILifecycle {
    override fun needTraceUIStack() = false
    override fun onCreate() { }
    override fun onDestroy() { }
  }
}
