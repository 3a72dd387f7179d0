/*
 * Shows a device-selection view in a 300dp-wide dialog, passes the chosen values to onSelect and
 * then closes itself. onCreate wires the view's callback and sets the window's background, size
 * and a window type picked by API level.
 */
package app.debug

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialog
import app.common.util.dpToPx
import com.landaRen.cloudgames.yt.R
import com.landaren.gamecloud.playcenter.view.WLDeviceSelectView

class DeviceSelectDialog(activity: Activity,
                         private val onSelect: (ip: String, cloudId: Int, cf: String, gamePath: String, wlEnv: String, channelId: String, hasWaterMark: Int) -> Unit
) : AppCompatDialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_wl_select_device)
        // The !! calls make a missing view, or a null index or hasWaterMark from the callback,
        // throw instead of reaching onSelect. The callback's sixth value is passed on positionally
        // as channelId.
        findViewById<WLDeviceSelectView>(R.id.wl_select_view)!!
                .setSelectCallback { ip, index, cf, gamePath, wlEnv, gameId, hasWaterMark ->

                    onSelect(ip, index!!, cf, gamePath, wlEnv, gameId, hasWaterMark!!)
                    dismiss()
                }
        with(window) {
            this?.setBackgroundDrawable(null)
            this?.setLayout(dpToPx(300), ViewGroup.LayoutParams.WRAP_CONTENT)
            // shown as a system overlay window
            val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
            }
            this?.setType(type)
        }
    }

}
