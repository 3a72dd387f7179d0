/*
 * Logout callback that ignores success, failure and cancel, so the logout result is never acted
 * on.
 */
package com.landaren.zennorio.main.page

import com.landaren.combo.interf.IAccountModule

class LogoutCallback2 : IAccountModule.ILogoutCallback {
    override fun onSucceed() = Unit
    override fun onFailed(code: Int, reason: String) = Unit
    override fun onCancel() = Unit
}
