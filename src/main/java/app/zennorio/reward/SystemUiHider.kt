package app.zennorio.reward

import android.view.View

// fullscreen codes
class SystemUiHider(
    private val decorView: View,
    private val visibilityFlags: Int
) : View.OnSystemUiVisibilityChangeListener {


    override fun onSystemUiVisibilityChange(visibility: Int) {
        // re-apply the flags whenever the system UI visibility changes
        decorView.systemUiVisibility = visibilityFlags
    }
}
