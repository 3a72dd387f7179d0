/*
 * Exposes the replaceable UI layer as a combo module that is called by string name. Dispatcher
 * parses JSON params and routes each call either to plugin registration or to an indexed action on
 * a BridgeProxyUIEvent. Registration creates a proxy and installs it through ReplaceableUIManager,
 * after which actions for that name are forwarded with their callback. A callback interceptor,
 * installed when the object initialises, wraps results of the action invoke into a JSON message
 * sent over the transfer bridge and passes all other results on to their normal processing. init
 * forwards back-press and activity-result signals to the UI on top of UIStack.
 */
package com.landaren.combo.plugin.ui

import android.app.Application
import android.text.TextUtils
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.annotations.ComboInvoke
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.base.annotations.ComboParam
import com.landaren.combo.bridge.TransferBridgeFactory
import com.landaren.combo.framework.ActivityStatus
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.framework.LifecycleManager
import com.landaren.combo.interf.IComboModuleInterfaceRoot
import org.json.JSONObject
import java.util.Observer

@Suppress("MemberVisibilityCanBePrivate")
@ComboModule(moduleName = "ui-interface", dispatchPath = "ui")
object ReplaceableUIModule : IComboModuleInterfaceRoot {

    override fun init(context: Application) {

        // Identity comparison matches the status argument against the ActivityStatus constants;
        // other statuses are ignored.
        LifecycleManager.registerActivityObserver(Observer { _, arg ->
            /**
             * 分别处理：back_pressed，activity_result 信息
             */
            if (arg === ActivityStatus.ON_BACK_PRESSED) {
                UIStack.peek()?.onBackPressed()
            } else if (arg === ActivityStatus.ON_ACTIVITY_RESULT) {
                val listener = UIStack.peek()
                val arbitrary = (arg as ActivityStatus?)?.activityResultData
                // The result is forwarded only when both a top UI and result data exist; otherwise
                // it is dropped.
                if (arbitrary != null && listener != null) {
                    listener.onActivityResult(
                        arbitrary.requestCode,
                        arbitrary.resultCode,
                        arbitrary.data
                    )
                }
            }
        })
    }

    /**
     * Intentionally empty: this module does not react to environment or language changes.
     */
    override fun setEnvironment(environment: Int) {
    }

    override fun setLanguage(lang: String) {
    }

    // ================================================================================================================
    // Combo Dispatcher
    // ================================================================================================================
    @ComboDispatcher(dispatchPath = "ui", moduleName = "ui-interface")
    object Dispatcher : IComboDispatcher {
        override fun invoke(
            functionName: String,
            params: String?,
            invokeIndex: Int
        ) {
            // Null or malformed params fall back to an empty object, so the opt reads below yield
            // empty strings and 0; for example, a missing action_index reads as 0 and
            // doActionForInvoke then logs and returns.
            val jsonObject = try {
                JSONObject(params ?: "")
            } catch (error: Exception) {
                JSONObject()
            }
            when (functionName) {
                InvokeName.DO_ACTION -> doActionForInvoke(
                    jsonObject.optString(ParamsConst.REGISTER_PLUGIN_UI_NAME),
                    jsonObject.optInt(ParamsConst.DO_ACTION_INDEX),
                    jsonObject.optString(ParamsConst.DO_ACTION_PARAMS),
                    DefaultInvokeCallback(invokeIndex, InvokeName.DO_ACTION)
                )

                InvokeName.REGISTER_PLUGIN_UI -> registerPluginUIForInvoke(
                    jsonObject.optString(ParamsConst.REGISTER_PLUGIN_UI_NAME)
                )

                else -> {
                    // An unknown function name gets an error reply only when the index is zero or
                    // positive; a negative index gets no reply.
                    if (invokeIndex >= 0) {
                        val callback = DefaultInvokeCallback(invokeIndex, "")
                        callback.callback(
                            IInvokeCallback.INVOKE_NO_SUCH_METHOD,
                            "no such method: $functionName found in combo."
                        )
                    }
                }
            }
        }

        override fun invokeReturn(functionName: String, params: String?): String {
            val jsonObject = try {
                JSONObject(params ?: "")
            } catch (error: Exception) {
                JSONObject()
            }
            // Always answers with ret -10 naming the unknown function, because no synchronous
            // method is routed here.
            return """{"ret":"-10","msg":"no such method: $functionName found in ${Dispatcher::class.java.name}"}"""
        }
    }

    // ================================================================================================================
    // Combo Bridge Callback
    // ================================================================================================================
    init {
        // Runs once, when the object is first initialised, so the interceptor is in place before
        // any call made through this object.
        ComboInternal.registerCallbackInterceptor {
            if (it.invokeName == "plugin_do_action") {
                val jsonObject = JSONObject()
                val data = hashMapOf<String, Any?>()
                data["retcode"] = it.returnCode
                data["msg"] = it.returnMessage
                // A null payload is replaced by an empty object, so "data" is always present.
                data["data"] = it.data ?: Any()

                jsonObject.putOpt("index", it.invokeIndex)
                // The result map is serialised to a string and nested under "data", paired with
                // the invoke index so the receiver can match it to its request.
                jsonObject.putOpt("data", GsonUtils.toString(data))
                TransferBridgeFactory.loadITransferBridge().sendMessage(
                    "MiHoYoSDK",
                    "OnGetInvokeResponse",
                    jsonObject.toString()
                )
            } else {
                // Results of every other invoke keep their normal processing.
                it.process(it.invokeIndex, it.invokeName, it.returnCode, it.returnMessage, it.data)
            }
        }
    }

    // ================================================================================================================
    // Combo Method Invoke
    // ================================================================================================================
    @ComboInvoke(funcName = InvokeName.DO_ACTION)
    fun doActionForInvoke(
        @ComboParam(paramName = ParamsConst.REGISTER_PLUGIN_UI_NAME) eventName: String?,
        @ComboParam(paramName = ParamsConst.DO_ACTION_INDEX) actionIndex: Int,
        @ComboParam(paramName = ParamsConst.DO_ACTION_PARAMS) actionParams: String?,
        @ComboParam callback: IInvokeCallback
    ) {
        if (eventName == null) {
            LogUtils.e("ui_event didn't receive ui event name from unity")
            return
        }
        // Zero or negative indices are rejected, so valid actions start at 1; as with a missing
        // name, no callback is sent.
        if (actionIndex <= 0) {
            LogUtils.e("ui_event action index <= 0, skip invoke")
            return
        }
        // An unregistered name, or a registered event that is not a BridgeProxyUIEvent, yields
        // null and is answered with an error callback.
        val event = try {
            ReplaceableUIManager.getInterfaceEvent(eventName) as? BridgeProxyUIEvent
        } catch (error: Exception) {
            null
        }
        if (event == null) {
            LogUtils.e("ui_event no ui event registered for name: $eventName")
            // Only a DefaultInvokeCallback gets the -10 reply; any other callback type receives
            // nothing.
            if (callback is DefaultInvokeCallback) {
                callback.callback(-10, "no ui event registered for name: $eventName")
            }
            return
        }
        // 参数为空时传入空的 JSON 对象
        event.invokeWithActionIndex(
            actionIndex,
            if (TextUtils.isEmpty(actionParams)) "{}" else actionParams,
            callback
        )
    }

    /**
     * A second registration under the same name replaces the earlier proxy and carries over its
     * elements and listener.
     */
    @ComboInvoke(funcName = InvokeName.REGISTER_PLUGIN_UI)
    fun registerPluginUIForInvoke(
        @ComboParam(paramName = ParamsConst.REGISTER_PLUGIN_UI_NAME) eventName: String?
    ) {
        // 直接进行注册
        if (eventName == null) {
            LogUtils.e("ui_event didn't receive ui event name from unity")
            return
        }
        // 创建对应的实现
        ReplaceableUIManager.registerInterfaceImpl(BridgeProxyUIEvent(eventName))
    }

    // ================================================================================================================
    // Parameters Definition
    // ================================================================================================================
    object InvokeName {
        /**
         * These strings are both the dispatcher's function names and what the interceptor compares
         * against, so DO_ACTION must stay equal to the name checked there.
         */
        const val REGISTER_PLUGIN_UI = "plugin_register"
        const val DO_ACTION = "plugin_do_action"
    }

    object ParamsConst {
        /**
         * Shared by both invokes to name the target UI event.
         */
        const val REGISTER_PLUGIN_UI_NAME = "event_name"

        const val DO_ACTION_INDEX = "action_index"
        const val DO_ACTION_PARAMS = "action_params"
    }
}
