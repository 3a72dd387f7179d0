/*
 * Builds a debug panel where a tester picks the connection target and launch settings for a cloud
 * game session, then hands them to a registered callback. Each row is a TextView whose text is its
 * label followed by the current value. Rows start from CloudGameConfig.params() and change through
 * single-choice dialogs over the companion arrays, with a free-text dialog when a row's array ends
 * in the custom entry. The confirm button reads every value back by cutting the label length off
 * each row's text, so that label-plus-value format is the only state the row handlers share with
 * the confirm step. Confirming stores the fps in CloudGameConfig, invokes the callback if one was
 * set, and hides the view.
 */
package com.landaren.zennorio.debug.view

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.landaRen.cloudgames.yt.R
import config.CloudGameConfig
import res.string
import toast.ToastHolder
import utils.ActivityTracker
import utils.showCustomInputDialog
import utils.showSingleChoiceDialog
import utils.using

/**
 * LinearLayout host for the inflated layout; all wiring happens in the three-argument constructor.
 */
class WLDeviceSelectView : LinearLayout {
    /**
     * Root of the inflated layout; every row and the button are looked up from it.
     */
    var view: View

    /**
     * Receives ip, port, config path, game path, the 1-based environment index as text, game id
     * and the 0-based connect type index; while null, confirming only saves the fps and hides the
     * panel.
     */
    private var callback: ((ip: String, port: Int, cfgPath: String, gamePath: String, wlEnv: String, gameID: String, type: Int) -> Unit)?=null

     /**
      * Both shorter constructors pass null attributes and style 0, so the setup below runs on
      * every construction path.
      */
     constructor(context: Context) : this(context,null,0)

     constructor(context: Context, attrs: AttributeSet?) : this(context,attrs,0)

     constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context,attrs,defStyleAttr){
        // Inflating with a null root drops the XML root's own layout params, which is why they are
        // set explicitly before the view is added.
        view = LayoutInflater.from(context).inflate(R.layout.wl_device_select_layout,null,false)
        view.layoutParams=LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        addView(view)
        //显示默认值
        view.findViewById<TextView>(R.id.tv_port).text=string(R.string.port)+CloudGameConfig.params()["port"]

        view.findViewById<TextView>(R.id.tv_cfg_path).text=string(R.string.cfgpath)+CloudGameConfig.params()["cf"]

        view.findViewById<TextView>(R.id.tv_game_path).text=string(R.string.gamepath)+CloudGameConfig.params()["gamePath"]
        //存储的是index 显示的应该是value
        view.findViewById<TextView>(R.id.tv_wl_env).text= string(R.string.wl_env)+ wlEnvs[CloudGameConfig.params()["wlEnv"].toString().toInt() - 1]

        view.findViewById<TextView>(R.id.tv_game_id).text=string(R.string.game_id)+CloudGameConfig.params()["gameId"]

        // FPS is not read from params(); the row always starts at the first option, so confirming
        // without a change sets 60.
        view.findViewById<TextView>(R.id.tv_fps).text=string(R.string.fps)+ fpsOptions[0]

        // Unlike wlEnv, connectType is kept as a 0-based Int and indexes connectTypes directly, so
        // 1 shows UDP.
        view.findViewById<TextView>(R.id.tv_connect_type).text=string(R.string.connect_type)+ connectTypes[(CloudGameConfig.params()["connectType"] as Int)]

        view.findViewById<TextView>(R.id.tv_ip).text=string(R.string.ip)+CloudGameConfig.params()["ip"]

        // The block given to using for the ip row opens a single-choice dialog over ips, built on
        // the top activity from ActivityTracker rather than on this view's context.
        using(view.findViewById<TextView>(R.id.tv_ip)){
            showSingleChoiceDialog(ActivityTracker.holder.stack().top(), ips) { i ->
                if (i == ips.size - 1) {
                    //自定义
                    showCustomInputDialog(ActivityTracker.holder.stack().top(),
                        arrayOf("自定义")) { strings ->
                        view.findViewById<TextView>(R.id.tv_ip).text = string(R.string.ip) + strings[0]
                    }?.create().apply {
                        this?.window?.let {
                            // The dialog window gets an overlay type: TYPE_SYSTEM_ALERT before
                            // Android O and TYPE_APPLICATION_OVERLAY from O on, which is the type
                            // Android O requires for app overlay windows; every dialog below
                            // repeats this.
                            it.setType(
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            )
                        }
                    }?.show()
                    // Returning early leaves the label untouched until the free-text dialog
                    // answers; whatever text is typed there becomes the ip.
                    return@showSingleChoiceDialog
                }
                // A preset pick writes the label plus the chosen entry, keeping the format the
                // confirm step slices.
                view.findViewById<TextView>(R.id.tv_ip).text=string(R.string.ip)+ips[i]
            }?.create().apply {
                this?.window?.let {
                    it.setType(
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    )
                }
            }?.show()
        }

        using(view.findViewById<TextView>(R.id.tv_port)){
            showSingleChoiceDialog(ActivityTracker.holder.stack().top(), ports) { i ->
                if (i == ports.size - 1) {
                    //自定义
                    showCustomInputDialog(ActivityTracker.holder.stack().top(),
                        arrayOf("自定义")) { strings ->
                        try {
                            // The parsed number is discarded; toInt is only a numeric check, so
                            // input such as 90a throws, shows the toast and leaves the previous
                            // port in place.
                            strings[0].toInt()
                            view.findViewById<TextView>(R.id.tv_port).text = string(R.string.port) + strings[0]
                        }catch (e:Exception){
                            ToastHolder.showToast(context, "请输入数字")
                        }
                    }?.create().apply {
                        this?.window?.let {
                            it.setType(
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            )
                        }
                    }?.show()
                    return@showSingleChoiceDialog
                }
                view.findViewById<TextView>(R.id.tv_port).text=string(R.string.port)+ ports[i]
            }?.create().apply {
                this?.window?.let {
                    it.setType(
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    )
                }
            }?.show()
        }

        using(view.findViewById<TextView>(R.id.tv_cfg_path)){
            // Same flow as the ip row, written as if/else instead of an early return; a custom
            // path is taken as typed.
            showSingleChoiceDialog(ActivityTracker.holder.stack().top(), cfgPaths)
            { i ->
                if (i == cfgPaths.size - 1) {
                    //自定义
                    showCustomInputDialog(
                        ActivityTracker.holder.stack().top(),
                        arrayOf("自定义")
                    ) { strings ->
                        view.findViewById<TextView>(R.id.tv_cfg_path).text = string(R.string.cfgpath) + strings[0]
                    }?.create().apply {
                        this?.window?.let {
                            it.setType(
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            )
                        }
                    }?.show()
                } else {
                    view.findViewById<TextView>(R.id.tv_cfg_path)
                        .apply {
                            text= string(R.string.cfgpath)+ cfgPaths[i]
                        }
                }
            }?.create().apply {
                this?.window?.let {
                    it.setType(
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    )
                }
            }?.show()

        }

        using(view.findViewById<TextView>(R.id.tv_game_path)){
            // Same flow as the ip row for game paths; a custom path is taken as typed.
            showSingleChoiceDialog(ActivityTracker.holder.stack().top(), gamePaths) { i ->
                if (i == gamePaths.size - 1) {
                    //自定义
                    showCustomInputDialog(ActivityTracker.holder.stack().top(),
                        arrayOf("自定义")) { strings ->
                        view.findViewById<TextView>(R.id.tv_game_path)
                            .apply {
                                text= string(R.string.gamepath)+ strings[0]
                            }
                    }?.create().apply {
                        this?.window?.let {
                            it.setType(
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            )
                        }
                    }?.show()
                    return@showSingleChoiceDialog
                }
                view.findViewById<TextView>(R.id.tv_game_path)
                    .apply {
                        text= string(R.string.gamepath)+ gamePaths[i]
                    }
            }?.create().apply {
                this?.window?.let {
                    it.setType(
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    )
                }
            }?.show()
        }

        using(view.findViewById<TextView>(R.id.tv_wl_env)){
            // wlEnvs has no custom entry, so the row always shows one of its names, which the
            // confirm step's indexOf depends on.
            showSingleChoiceDialog(ActivityTracker.holder.stack().top(), wlEnvs) { i ->
                view.findViewById<TextView>(R.id.tv_wl_env)
                    .apply {
                        text= string(R.string.wl_env)+ wlEnvs[i]
                    }
            }?.create().apply {
                this?.window?.let {
                    it.setType(
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    )
                }
            }?.show()
        }

        using(view.findViewById<TextView>(R.id.tv_fps)){
            showSingleChoiceDialog(ActivityTracker.holder.stack().top(), fpsOptions) { i ->
                if (i == fpsOptions.size - 1) {
                    //自定义
                    showCustomInputDialog(ActivityTracker.holder.stack().top(),
                        arrayOf("自定义")) { strings ->
                        try {
                            // Same numeric check as the port row: text that is not a number shows
                            // the toast and keeps the previous fps.
                            strings[0].toInt()
                            view.findViewById<TextView>(R.id.tv_fps)
                                .apply {
                                    text= string(R.string.fps)+ strings[0]
                                }
                        }catch (e:Exception){
                            ToastHolder.showToast(context, "请输入数字")
                        }
                    }?.create().apply {
                        this?.window?.let {
                            it.setType(
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            )
                        }
                    }?.show()
                    return@showSingleChoiceDialog
                }
                view.findViewById<TextView>(R.id.tv_fps)
                    .apply {
                        text= string(R.string.fps)+ fpsOptions[i]
                    }
            }?.create().apply {
                this?.window?.let {
                    it.setType(
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    )
                }
            }?.show()
        }

        using(view.findViewById<TextView>(R.id.tv_game_id)){
            // Only one game id exists and no free input is offered, so this dialog can only select
            // that id.
            showSingleChoiceDialog(ActivityTracker.holder.stack().top(), gameIds) { i ->
                view.findViewById<TextView>(R.id.tv_game_id)
                    .apply {
                        text= string(R.string.game_id)+ gameIds[i]
                    }
            }?.create().apply {
                this?.window?.let {
                    it.setType(
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    )
                }
            }?.show()
        }

        using(view.findViewById<TextView>(R.id.tv_connect_type)){
            // Selecting writes TCP or UDP; the confirm step turns the name back into index 0 or 1
            // with indexOf.
            showSingleChoiceDialog(ActivityTracker.holder.stack().top(), connectTypes) { i ->
                view.findViewById<TextView>(R.id.tv_connect_type)
                    .apply {
                        text= string(R.string.connect_type)+ connectTypes[i]
                    }
            }?.create().apply {
                this?.window?.let {
                    it.setType(
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    )
                }
            }?.show()
        }

        using(view.findViewById<Button>(R.id.bt_ensure)){
            // Each value is recovered by dropping the label length from the row text; for example,
            // with a 5-character label followed by 9003, substring(5) yields 9003.
            val portLen = string(R.string.port).length
            val portStr = view.findViewById<TextView>(R.id.tv_port).text.toString().substring(portLen)
            // An empty remainder becomes port 0 instead of reaching toInt.
            val port = if (TextUtils.isEmpty(portStr)) {
                0
            } else {
                portStr.toInt()
            }

            val fpsLen = string(R.string.fps).length
            val fps=view.findViewById<TextView>(R.id.tv_fps).text.toString().substring(fpsLen).toInt()
            // The fps is saved before the callback runs, and it is saved whether or not a callback
            // is set.
            CloudGameConfig.setFps(fps)

            // Arguments follow the callback's order; wlEnv goes out as indexOf + 1 in text, so 测试
            // becomes "3", while connect type goes out as the raw indexOf, so TCP becomes 0.
            callback?.invoke(view.findViewById<TextView>(R.id.tv_ip).text.toString().substring(string(R.string.ip).length),port,
                view.findViewById<TextView>(R.id.tv_cfg_path).text.toString().substring(string(R.string.cfgpath).length),view.findViewById<TextView>(R.id.tv_game_path).text.toString().substring(string(
                    R.string.gamepath).length),(wlEnvs.indexOf(view.findViewById<TextView>(R.id.tv_wl_env).text.toString().substring(string(R.string.wl_env).length)) + 1).toString(),
                view.findViewById<TextView>(R.id.tv_game_id).text.toString().substring(string(R.string.game_id).length), connectTypes.indexOf(view.findViewById<TextView>(R.id.tv_connect_type).text.toString().substring(string(R.string.connect_type).length)))

            // Hiding the panel is the last step, after the callback has returned.
            visibility=View.GONE
        }
    }

    /**
     * Replaces any earlier callback; only the latest one is invoked on confirm.
     */
    fun setSelectCallback(callback: (ip: String, port: Int, cfgPath: String, gamePath: String, wlEnv: String, gameID: String, type: Int)->Unit){
        this.callback=callback
    }

    companion object{
        /**
         * Preset endpoints for the ip dialog; the custom marker must stay last because the handler
         * treats index size - 1 as free input.
         */
        val ips= arrayOf(
            "10.0.21.122",
            "10.0.37.4",
            "10.0.37.5",
            "10.10.83.46",
            "10.0.37.7",
            "10.0.37.8",
            "203.0.113.10",
            "203.0.113.11",
            "203.0.113.20",
            "203.0.113.21",
            "203.0.113.22",
            "自定义")

        /**
         * The custom marker must stay last; the other entries must be numeric, because confirm
         * parses the shown port with toInt.
         */
        val ports= arrayOf("9000","9001","9002","9003","9004","9005","自定义")

        /**
         * Config paths are passed on as plain text; the custom marker must stay last.
         */
        val cfgPaths= arrayOf("D:\\gamecfg","M:\\gamecfg","自定义")

        /**
         * Game paths are passed on as plain text; the custom marker must stay last.
         */
        val gamePaths= arrayOf("D:\\YuanShenCloud","M:\\YuanShenCloud","D:\\1.2-1381903_1.2_dev-1392096_ZennoRio","D:\\DemoBuild","D:\\1.2-1381903_1.2_dev-1387852_ZennoRio(1)","自定义")

        /**
         * Position defines the stored environment value, position + 1, so reordering changes which
         * name a stored value shows.
         */
        val wlEnvs= arrayOf("正式","预发","测试")

        /**
         * Entries before the custom marker must parse as Int, since confirm calls toInt on the
         * shown fps; the first entry is the starting value.
         */
        val fpsOptions= arrayOf("60","45","自定义")

        /**
         * The only preset offered by the game id dialog.
         */
        val gameIds= arrayOf("1318399223888220161659488")

        /**
         * Position is the connect type value, TCP 0 and UDP 1, matching the Int read from params()
         * at startup.
         */
        val connectTypes= arrayOf("TCP","UDP")
    }
}
