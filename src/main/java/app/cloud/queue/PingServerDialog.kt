/*
 * Shows a dialog that the user cannot cancel, with an animated progress image, while
 * PingServerTask fetches cloud nodes. onCreate sets the content view and then starts the animation
 * on the pingProgress view. When the RuntimeDirector is set and redirects index 0, it receives the
 * call instead of this body.
 */
package app.cloud.queue

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.landaRen.support.anim.LoadingAnimation as LoadingAnimation2
import app.dialog.StyledDialog
import com.landaRen.cloudgames.yt.R
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class PingServerDialog(activity: AppCompatActivity) : StyledDialog(activity) {

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Reading the static field once means the null check and the dispatch use the same
        // director.
        val currentRuntimeDirector = runtimeDirector;
        if (currentRuntimeDirector?.isRedirect(0) == true) {
            currentRuntimeDirector.invocationDispatch(0, this, savedInstanceState);
        } else {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.dialog_ping_server)
            // Only PingServerTask and its callback dismiss this dialog, so the user cannot close
            // it while nodes are being fetched.
            setCancelable(false)
            val progress: ImageView = findViewById(R.id.pingProgress)
            progress.startAnimation(LoadingAnimation2(context, 3000));
        }
    }
}
