/*
 * Email sign-up model; it only extends BaseMvpModel and adds nothing.
 */
package com.landaRen.sdk.platform.module.register

import com.landaRen.sdk.platform.common.mvp.BaseMvpModel

class EmailRegisterModel : BaseMvpModel;
