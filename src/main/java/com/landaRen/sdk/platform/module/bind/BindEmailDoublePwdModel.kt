package com.landaRen.sdk.platform.module.bind

import com.landaRen.sdk.platform.common.mvp.BaseMvpModel

/**
 * The model of the two-password email bind screen; its presenter sends no requests of its own.
 */
class BindEmailDoublePwdModel : BaseMvpModel
