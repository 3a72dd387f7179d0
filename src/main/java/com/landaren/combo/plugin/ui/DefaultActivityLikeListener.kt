/*
 * A no-op base for IActivityLikeListener, so subclasses override only the callbacks they need.
 */
package com.landaren.combo.plugin.ui

import android.content.Intent

open class DefaultActivityLikeListener : IActivityLikeListener {
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

  }

  override fun onBackPressed() {

  }

  override fun onDestroyed() {

  }
}
