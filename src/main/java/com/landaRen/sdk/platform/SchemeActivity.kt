/*
 * Receives an incoming link and reports it without its query string. For links that
 * AuthLoginManager accepts, it relays the result_code, ticket and nick_name query parameters
 * through a local broadcast carrying AUTH_BROADCAST_ACTION. The work happens entirely in onCreate,
 * and the activity finishes right after. Both methods hand off to the shared m__m dispatcher when
 * it reports a redirect for their index (0 for onCreate, 1 for handleSchema).
 */
package com.landaRen.sdk.platform

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.landaRen.sdk.platform.module.login.auth.AuthLoginManager
import com.landaren.combo.trace.KibanaDataReport
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

/**
 * 认证登录回调
 */
class SchemeActivity : Activity() {
    private fun handleSchema() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector
                .invocationDispatch(
                    1,
                    this,
                    EmptyArray.EMPTY
                )
            return
        }
        val intent = intent
        val uri = intent.data
        if (uri != null) {
            // Links that fail validation stop here with no broadcast. A parameter missing from a
            // valid link is put as a null extra.
            if (!AuthLoginManager.isValidAuthLink(uri)) {
                return
            }
            val finishIntent = Intent(
                AuthLoginManager.AUTH_BROADCAST_ACTION
            )
            finishIntent.putExtra("result_code", uri.getQueryParameter("result_code"))
            finishIntent.putExtra("ticket", uri.getQueryParameter("ticket"))
            finishIntent.putExtra("nick_name", uri.getQueryParameter("nick_name"))
            // Only receivers registered with LocalBroadcastManager in this process get the result.
            LocalBroadcastManager.getInstance(application).sendBroadcast(finishIntent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector
                .invocationDispatch(
                    0,
                    this,
                    arrayOf(
                        savedInstanceState
                    )
                )
            return
        }
        super.onCreate(savedInstanceState)
        // The scheme URI, without its query, is reported before validation, so invalid links are logged too.
        val schemeData = intent?.data?.buildUpon()?.clearQuery()?.build()?.toString()
        KibanaDataReport.getInstance().report(
            hashMapOf(
                "module" to "auth_login",
                "function" to "back_game_scheme",
                "msg" to schemeData
            )
        )
        if (intent != null) {
            handleSchema()
        }
        // Finishing happens whether or not there was link data or a broadcast, so the activity
        // does not stay open after handling.
        finish()
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
