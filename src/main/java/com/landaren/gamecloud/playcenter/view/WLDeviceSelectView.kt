/*
 * A full-size panel where a user picks connection and launch settings (ip, port, config path, game
 * path, environment, game id, frame rate, connection type) and hands them to a callback. Each row
 * is a TextView whose text is a localized prefix followed by the chosen value. That text is the
 * only record of the selection: it is filled first from PlayConfig.configMap and later from choice
 * or input dialogs. The confirm button strips each prefix by its length to get the values back,
 * stores the frame rate through PlayConfig.setFrameRate, invokes the callback registered by
 * setSelectCallback and hides the view. If setSelectCallback was never called, confirm still sets
 * the frame rate and hides the view but reports nothing.
 */
package com.landaren.gamecloud.playcenter.view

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
import app.ui.toast.ToastHelper
import app.common.util.ActivityHolder
import app.common.util.createInputDialog
import app.common.util.createSingleChoiceDialog
import app.common.util.setOnClick
import app.unity.PlayConfig
import app.obrevo.R
import sdk.util.DisplayUtils

public class WLDeviceSelectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
): LinearLayout(context, attrs, defStyle) {

    companion object {
        /**
         * These preset lists back the choice dialogs. Their order matters because dialog indexes
         * map straight into them and the last entry is treated as the custom option.
         */
        val ips = arrayOf("10.0.21.122", "10.0.37.4", "10.0.37.5", "10.10.83.46", "10.0.37.7", "10.0.37.8", "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "自定义")
        /**
         * Preset ports are plain digit strings, so choosing one gives a label that the confirm
         * handler can parse with toInt.
         */
        val ports = arrayOf("9000", "9001", "9002", "9003", "9004", "9005", "自定义")
        val cfgPaths = arrayOf("D:\\gamecfg", "M:\\gamecfg", "自定义")
        val gamePaths = arrayOf("D:\\YuanShenCloud", "M:\\YuanShenCloud", "D:\\1.2-1381903_1.2_dev-1392096_ZennoRio", "D:\\DemoBuild", "D:\\1.2-1381903_1.2_dev-1387852_ZennoRio(1)", "自定义")
        /**
         * The environment is passed on as its 1-based position in this array, so reordering it
         * changes the value the callback gets; init reads configMap["wlEnv"] the same way by
         * subtracting 1.
         */
        val envs = arrayOf("正式", "预发", "测试")
        /**
         * The fps label starts at the first entry, not at a configured value.
         */
        val fpsList = arrayOf("60", "45", "自定义")
        val gameIds = arrayOf("YOUR_GAME_ID")
        /**
         * The callback receives a 0-based index into this array as connectType, and
         * configMap["connectType"] indexes it directly at start-up.
         */
        val connectTypes = arrayOf("TCP", "UDP")
    }

    /**
     * Root of the inflated layout; the findViewById calls in this class search it.
     */
    var view: View

    /**
     * Arguments are passed in this order: ip, port, cfgPath, gamePath, env (1-based string),
     * gameId, connectType (0-based index). port is 0 when its field is empty.
     */
    private var callback: ((ip: String, port: Int?, cfgPath: String, gamePath: String, gameEnv: String, gameId: String, connectType: Int?) -> Unit)? = null

    /**
     * Replaces any earlier callback; only the latest one is invoked on confirm.
     */
    fun setSelectCallback(callback: (ip: String, port: Int?, cfgPath: String, gamePath: String, gameEnv: String, gameId: String, connectType: Int?) -> Unit) {
        this.callback = callback
    }

    init {
        // Inflating with a null root gives the layout no parent params, so explicit MATCH_PARENT
        // params are set on the next line before it is added.
        view = LayoutInflater.from(context).inflate(R.layout.wl_device_select_layout, null, false)
        view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(view)
        // If a configMap key is missing, string concatenation appends the text null, and that text
        // becomes the row's value.
        view.findViewById<TextView>(R.id.tv_port).text =
            DisplayUtils.getStringById(R.string.port) + PlayConfig.configMap["port"]
        view.findViewById<TextView>(R.id.tv_cfg_path).text =
            DisplayUtils.getStringById(R.string.cfgpath) + PlayConfig.configMap["cf"]
        view.findViewById<TextView>(R.id.tv_game_path).text =
            DisplayUtils.getStringById(R.string.gamepath) + PlayConfig.configMap["gamePath"]
        // With no wlEnv entry the default 1 selects index 0. The value goes through
        // toString().toInt(), so a stored string such as "2" behaves like the Int 2 and selects
        // index 1.
        view.findViewById<TextView>(R.id.tv_wl_env).text =
            DisplayUtils.getStringById(R.string.wl_env) + envs[(PlayConfig.configMap["wlEnv"] ?: 1).toString().toInt() - 1]
        view.findViewById<TextView>(R.id.tv_game_id).text =
            DisplayUtils.getStringById(R.string.game_id) + PlayConfig.configMap["gameId"]
        view.findViewById<TextView>(R.id.tv_fps).text =
            DisplayUtils.getStringById(R.string.fps) + fpsList[0]
        // Unlike wlEnv, connectType must be stored as an Int; the cast throws for any other type,
        // and a missing entry selects index 0.
        view.findViewById<TextView>(R.id.tv_connect_type).text =
            DisplayUtils.getStringById(R.string.connect_type) + connectTypes[(PlayConfig.configMap["connectType"] ?: 0) as Int]
        view.findViewById<TextView>(R.id.tv_ip).text =
            DisplayUtils.getStringById(R.string.ip) + PlayConfig.configMap["ip"]
        // Dialogs use an overlay window type so they can appear above other windows
        view?.findViewById<TextView>(R.id.tv_ip)!!.setOnClick {
            // The dialog is built on the current top activity, not on this view's context, and the
            // lambda receives the index of the picked entry.
            ActivityHolder.instance.getTopActivity().createSingleChoiceDialog(ips) { which ->
                if (which == ips.size - 1) {
                    // Used when the last entry is picked. The input dialog has one field and it[0]
                    // is its text, written to the label unchecked, so an empty entry leaves only
                    // the prefix.
                    ActivityHolder.instance.getTopActivity().createInputDialog(arrayOf("自定义")) {
                        (view?.findViewById<TextView>(R.id.tv_ip)!!).setText(DisplayUtils.getStringById(R.string.ip) + it[0])


                    }?.create()?.apply {
                        // Below API 26 the overlay type is TYPE_SYSTEM_ALERT, and from API 26 it
                        // is TYPE_APPLICATION_OVERLAY, since the older type is not allowed for
                        // overlays there. Every dialog in this view repeats the same choice.
                        window?.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                        else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                    }?.show()

                } else {
                    (view?.findViewById<TextView>(R.id.tv_ip)!!).setText(DisplayUtils.getStringById(R.string.ip) + ips[which])
                }
            }?.create()?.apply {
                window?.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            }?.show()
        }

        // Port is one of only two rows, with fps, whose custom value is validated, which lets the
        // confirm handler parse this label with toInt.
        view?.findViewById<TextView>(R.id.tv_port)!!.setOnClick {
            ActivityHolder.instance.getTopActivity().createSingleChoiceDialog(ports) { which ->
                if (which == ports.size - 1) {
                    ActivityHolder.instance.getTopActivity().createInputDialog(arrayOf("自定义")) {
                        // Only the custom input is parsed; picking a preset writes its text
                        // straight to the label.
                        try {
                            // The result is parsed only to check that it is numeric. An entry that
                            // fails shows a toast and leaves the previous port label as it was.
                            it[0].toInt()
                            (view?.findViewById<TextView>(R.id.tv_port)!!).setText(DisplayUtils.getStringById(R.string.port) + it[0])
                        }catch (e: Exception) {
                            // context is the View's Context, set at construction, so the !! does
                            // not fail here.
                            ToastHelper.show(context!!, "请输入数字")
                        }

                    }?.create()?.apply {
                        window?.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                        else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                    }?.show()

                } else {
                    (view?.findViewById<TextView>(R.id.tv_port)!!).setText(DisplayUtils.getStringById(R.string.port) + ports[which])
                }
            }?.create()?.apply {
                window?.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            }?.show()
        }

        // The config path and game path rows follow the ip pattern: a preset or free text, with no
        // check on the custom entry.
        view?.findViewById<TextView>(R.id.tv_cfg_path)!!.setOnClick {
            ActivityHolder.instance.getTopActivity().createSingleChoiceDialog(cfgPaths) { which ->
                if (which == cfgPaths.size - 1) {
                    ActivityHolder.instance.getTopActivity().createInputDialog(arrayOf("自定义")) {
                        (view?.findViewById<TextView>(R.id.tv_cfg_path)!!).setText(DisplayUtils.getStringById(R.string.cfgpath) + it[0])

                    }?.create()?.apply {
                        window?.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                        else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                    }?.show()

                } else {
                    (view?.findViewById<TextView>(R.id.tv_cfg_path)!!).setText(DisplayUtils.getStringById(R.string.cfgpath) + cfgPaths[which])
                }
            }?.create()?.apply {
                window?.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            }?.show()
        }

        view?.findViewById<TextView>(R.id.tv_game_path)!!.setOnClick {
            ActivityHolder.instance.getTopActivity().createSingleChoiceDialog(gamePaths) { which ->
                if (which == gamePaths.size - 1) {
                    ActivityHolder.instance.getTopActivity().createInputDialog(arrayOf("自定义")) {
                        (view?.findViewById<TextView>(R.id.tv_game_path)!!).setText(DisplayUtils.getStringById(R.string.gamepath) + it[0])

                    }?.create()?.apply {
                        window?.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                        else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                    }?.show()

                } else {
                    (view?.findViewById<TextView>(R.id.tv_game_path)!!).setText(DisplayUtils.getStringById(R.string.gamepath) + gamePaths[which])
                }
            }?.create()?.apply {
                window?.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            }?.show()
        }

        // This row has no custom option, so its label can only hold an envs entry, and the indexOf
        // lookup on confirm finds it.
        view?.findViewById<TextView>(R.id.tv_wl_env)!!.setOnClick {
            ActivityHolder.instance.getTopActivity().createSingleChoiceDialog(envs) { which ->
                (view?.findViewById<TextView>(R.id.tv_wl_env)!!).setText(DisplayUtils.getStringById(R.string.wl_env) + envs[which])
            }?.create()?.apply {
                window?.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            }?.show()
        }

        // The fps flow mirrors the port flow: a custom value must parse as an integer, or the old
        // label is kept.
        view?.findViewById<TextView>(R.id.tv_fps)!!.setOnClick {
            ActivityHolder.instance.getTopActivity().createSingleChoiceDialog(fpsList) { which ->
                if (which == fpsList.size - 1) {
                    ActivityHolder.instance.getTopActivity().createInputDialog(arrayOf("自定义")) {
                        try {
                            it[0].toInt()
                            (view?.findViewById<TextView>(R.id.tv_fps)!!).setText(DisplayUtils.getStringById(R.string.fps) + it[0])
                        }catch (e: Exception) {
                            ToastHelper.show(context!!, "请输入数字")
                        }

                    }?.create()?.apply {
                        window?.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                        else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                    }?.show()

                } else {
                    (view?.findViewById<TextView>(R.id.tv_fps)!!).setText(DisplayUtils.getStringById(R.string.fps) + fpsList[which])
                }
            }?.create()?.apply {
                window?.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            }?.show()
        }

        view?.findViewById<TextView>(R.id.tv_game_id)!!.setOnClick {
            ActivityHolder.instance.getTopActivity().createSingleChoiceDialog(gameIds) { which ->
                (view?.findViewById<TextView>(R.id.tv_game_id)!!).setText(DisplayUtils.getStringById(R.string.game_id) + gameIds[which])
            }?.create()?.apply {
                window?.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            }?.show()
        }

        // Only the two connectTypes entries can reach this label, so on confirm indexOf gives 0 or
        // 1.
        view?.findViewById<TextView>(R.id.tv_connect_type)!!.setOnClick {
            ActivityHolder.instance.getTopActivity().createSingleChoiceDialog(connectTypes) { which ->
                (view?.findViewById<TextView>(R.id.tv_connect_type)!!).setText(DisplayUtils.getStringById(R.string.connect_type) + connectTypes[which])
            }?.create()?.apply {
                window?.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            }?.show()
        }

        // Values are read back in the callback's parameter order. The prefixes are fetched again
        // from resources, so they must match the ones used when the labels were written.
        view?.findViewById<Button>(R.id.bt_ensure)!!.setOnClick {
            // Each label reads "<prefix><value>"; the value is the text after the prefix
            val port = view?.findViewById<TextView>(R.id.tv_port)!!.text.toString().substring(DisplayUtils.getStringById(R.string.port).length).run {
                // A blank port field falls back to 0; any other non-numeric text throws here,
                // because the custom input dialog only shows a toast and keeps the old label when
                // parsing fails.
                if (!TextUtils.isEmpty(this)) this.toInt() else 0
            }
            val fps = view?.findViewById<TextView>(R.id.tv_fps)!!.text.toString().substring(DisplayUtils.getStringById(R.string.fps).length)
            // A custom fps entry is checked for digits in its dialog, which keeps the old label
            // when parsing fails, so the label holds a number here.
            PlayConfig.setFrameRate(fps.toInt())
            // Example: if the env label ends in the third envs entry, indexOf gives 2 and the
            // callback receives "3". ip, cfgPath, gamePath and gameId are passed as the raw text
            // after their prefixes.
            callback?.invoke(
                view?.findViewById<TextView>(R.id.tv_ip)!!.text.toString().substring(DisplayUtils.getStringById(R.string.ip).length),
                port,
                view?.findViewById<TextView>(R.id.tv_cfg_path)!!.text.toString().substring(DisplayUtils.getStringById(R.string.cfgpath).length),
                view?.findViewById<TextView>(R.id.tv_game_path)!!.text.toString().substring(DisplayUtils.getStringById(R.string.gamepath).length),
                (envs.indexOf(view?.findViewById<TextView>(R.id.tv_wl_env)!!.text.toString().substring(DisplayUtils.getStringById(R.string.wl_env).length)) + 1).toString(),
                view?.findViewById<TextView>(R.id.tv_game_id)!!.text.toString().substring(DisplayUtils.getStringById(R.string.game_id).length),
                connectTypes.indexOf(view?.findViewById<TextView>(R.id.tv_connect_type)!!.text.toString().substring(DisplayUtils.getStringById(R.string.connect_type).length))
            )

            // After a confirm the view hides itself, and it can only be shown again by its owner.
            // callback is invoked before this, so if it throws, the view stays visible.
            visibility = View.GONE

        }
    }

}
