/*
 * Callbacks for activity result, back-press and destroy events on activity-like UI handlers.
 */
package com.landaren.combo.plugin.ui

import android.content.Intent

interface IActivityLikeListener {
  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
  fun onBackPressed()
  fun onDestroyed()
}
