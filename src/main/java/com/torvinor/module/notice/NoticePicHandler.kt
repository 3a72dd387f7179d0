/*
 * Fetches the list of notice pictures, builds one dialog per eligible picture and shows the ready
 * ones one after another. downloadPic fills dialogs and must finish before showPopImage.
 * showPopImage, on the main handler, copies the dialogs whose load succeeded into readyDialogs in
 * list order and shows the head. Each close removes the head from both collections and, if the
 * dialog reports true, shows the next one; when none remain, the web layer gets a close message.
 * readyDialogs values mark whether a dialog has been shown, which onAppBackground and onResume use
 * to hide and re-show it.
 */
package com.torvinor.module.notice

import android.text.TextUtils
import com.torvinor.framework.base.FrameworkHandler
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.notice.constants.NoticeConst
import com.torvinor.module.notice.constants.NoticeH
import com.torvinor.module.notice.entity.PicRootEntity
import com.torvinor.module.notice.utils.NoticeUtils
import com.torvinor.support.base.H
import com.torvinor.support.base.SimpleCallback
import com.torvinor.support.base.info.SDKInfo
import com.torvinor.support.base.valueIsNotNull
import com.landaRen.support.http.OkhttpHelper
import org.json.JSONObject

class NoticePicHandler private constructor() {

    /**
     * The holder object gives a single lazily created instance through the companion.
     */
    internal object PicHolder {
        val holder = NoticePicHandler()
    }

    var isOpen = false

    companion object {
        @JvmField val instance: NoticePicHandler = PicHolder.holder
        @JvmStatic fun getInstance() = instance
    }

    @Volatile
    private var dialogs = ArrayList<NoticePicDialog>()
    /**
     * Insertion-ordered queue of loaded dialogs; false means waiting, true means shown and not yet
     * closed.
     */
    private val readyDialogs = LinkedHashMap<NoticePicDialog, Boolean>()
    /**
     * Replaced from NoticeUtils on each downloadPic and used to skip no-interruption pictures
     * already shown today.
     */
    var todayPicShow: MutableSet<String> = LinkedHashSet<String>()

    private fun showNextImage() {
        if (readyDialogs.size == 0) {
            ComboLog.i("展示完毕")
            NoticeHandler.instance.callNotify("notice_notify_uniwebview", "uniwebview://notice_pic_close")
            return
        }
        // The head is the earliest-inserted remaining dialog, which is the next one in the
        // original list order.
        val head = readyDialogs.getHead()

        try {
            // Set before show so a close from the view finds the listener. With dialogs [A ready,
            // B not ready, C ready], closing A with true removes A and shows C; closing with false
            // removes A and leaves C waiting.
            head.setCloseListener {
                if (readyDialogs.size != 0) {
                    readyDialogs.remove(head)
                    dialogs.remove(head)
                }

                ComboLog.d("dialog size:${dialogs.size}, ready dialog size:${readyDialogs.size}")

                if (it) {
                    showNextImage()
                }
            }
            // Marks the head as on screen, so background and resume hide and re-show it.
            readyDialogs[head] = true

            // The web layer is told the mode, id and image of the picture before it appears.
            val obj = JSONObject()
            obj.put("mode", head.mode)
            obj.put("id", head.id)
            obj.put("img", head.url)
            NoticeHandler.instance.callNotify(
                "notice_notify_notice_pop_image",
                obj.toString()
            )

            // true reports the id as consumed to the server.
            head.show(true)
        } catch (e: Exception) {
            // A failure while wiring or showing is only logged; the queue is not advanced, so no
            // further picture is shown from here.
            ComboLog.e("show next image error", e)
        }
    }

    fun consumeAlertPic(id: Int) {
        // Same request fields as downloadPic, plus pic_id.
        val par = hashMapOf(
            "game" to SDKInfo.game(), "game_biz" to SDKInfo.gameBiz(),
            "region" to FrameworkHandler.instance.moduleCallReturn(
                "login",
                "get_region"
            ), "platform" to "android", "bundle_id" to SDKConfig.instance.activity.applicationInfo.packageName,
            "lang" to SDKInfo.callerInfo.noticeLanguage, "pic_id" to id.toString(), "uid" to NoticeUtils.uid, "level" to NoticeUtils.level
        )

        // The request is sent only from onSuccess, after the map is checked with the "level" key;
        // onFailed just logs.
        par.valueIsNotNull(
            listOf("level"),
            object :
                SimpleCallback<String, String> {
                override fun onFailed(f: String) {
                    ComboLog.e("comsume alert pic error :$f")
                }

                override fun onSuccess(s: String) {
                    OkhttpHelper.get(
                        NoticeH.url + SDKInfo.gameBiz() + "/announcement/api/consumeAlertPic",
                        par,
                        H.header,
                        object :
                            com.landaRen.support.http.SimpleCallback<Any>() {
                            override fun onUiFailure(code: Int, msg: String?) {
                                ComboLog.w("get notice pic error $code , $msg")
                            }

                            // The response body is not used; success is only logged.
                            override fun onUiSuccess(entity: Any?) {
                                ComboLog.i("consume id $id success")
                            }
                        })
                }
            })

    }

    fun downloadPic(callback: () -> Unit) {
        // Reloads today's shown set first, so the filter below works on current data.
        todayPicShow = NoticeUtils.getTodaySet(SDKConfig.instance.activity)

        val par = hashMapOf(
            "game" to SDKInfo.game(), "game_biz" to SDKInfo.gameBiz(),
            "region" to FrameworkHandler.instance.moduleCallReturn(
                "login",
                "get_region"
            ), "platform" to "android", "bundle_id" to SDKConfig.instance.activity.applicationInfo.packageName,
            "lang" to SDKInfo.callerInfo.noticeLanguage, "uid" to NoticeUtils.uid, "level" to NoticeUtils.level
        )

        par.valueIsNotNull(
            listOf("level"),
            object :
                SimpleCallback<String, String> {
                override fun onFailed(f: String) {
                    ComboLog.e("getAlertPic failed,$f")
                    // callback runs on every outcome, so the caller always continues, here with
                    // dialogs left as they were.
                    callback()
                }

                override fun onSuccess(s: String) {
                    OkhttpHelper.get(
                        NoticeH.url + SDKInfo.gameBiz() + "/announcement/api/getAlertPic",
                        par, H.header,
                        object :
                            com.landaRen.support.http.SimpleCallback<PicRootEntity>() {
                            override fun onUiFailure(code: Int, msg: String?) {
                                ComboLog.w("get notice pic error $code , $msg")
                                callback()
                            }

                            override fun onUiSuccess(entity: PicRootEntity?) {
                                // Only a successful response replaces the previous list.
                                dialogs.clear()
                                entity?.list?.also {
                                    for (info in it) {
                                        // Skips no-interruption pictures whose show key is in
                                        // today's set, and any picture without an image.
                                        if ((info.mode == NoticeConst.Config.NO_INTERRUPTIONS_MODE && todayPicShow.contains(NoticeUtils.getPicShowValue(info.id))) ||
                                            TextUtils.isEmpty(info.img)
                                        ) {
                                            continue
                                        }
                                        // img goes in as the picture url and url as the web link;
                                        // the dialog's view is initialised here, and its load
                                        // result later sets isReady.
                                        val dialog = NoticePicDialog(
                                            SDKConfig.instance.activity,
                                            info.img,
                                            info.url,
                                            info.id,
                                            info.mode
                                        ) { _, _ -> }

                                        dialogs.add(dialog)
                                    }
                                }

                                callback()
                            }
                        })
                }
            })
    }


    fun onAppBackground() {
        // Only dialogs already shown and not yet closed are hidden; waiting ones are left alone.
        for (dialog in readyDialogs.entries) {
            if (dialog.value) {
                ComboLog.d("hide:$dialog")
                dialog.key.hide()
            }
        }
    }


    fun onResume() {
        for (dialog in readyDialogs.entries) {
            ComboLog.d("is showing : " + dialog.key.isShowing)
            if (dialog.value) {
                ComboLog.d("show:$dialog")
                // Posted to the main handler and shown with false, so the id is not reported
                // again.
                NoticeHandler.instance.mMainHandler.post {
                    dialog.key.show(false)
                }
            }
        }
    }

    fun setPicSwitch(open: Boolean) {
        this.isOpen = open
    }


    fun showPopImage(withAnimate: Boolean = false): Boolean {
        // With an empty list the web layer gets the close message at once and false is returned.
        if (dialogs.isEmpty()) {
            NoticeHandler.instance.callNotify("notice_notify_uniwebview", "uniwebview://notice_pic_close")
            return false
        }

        // Rebuilt on the main handler from the dialogs whose load has succeeded by now; slower
        // ones are left out. true is returned even if none are ready, in which case showNextImage
        // sends the close message.
        NoticeHandler.instance.mMainHandler.post {
            readyDialogs.clear()
            dialogs.forEach {
                if (it.isReady) {
                    readyDialogs[it] = false
                }
            }

            showNextImage()

            // no dialog may be ready, so there may be no head to animate
            if (withAnimate && readyDialogs.isNotEmpty()) {
                // The head here is the dialog showNextImage has just opened, so the animation
                // applies to it.
                readyDialogs.getHead().showWithAnimator()
            }
        }

        return true
    }
}
