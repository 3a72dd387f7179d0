/*
 * Alert presenter passing its interface id straight to the base class.
 */
package com.torvinor.module.platform

import com.landaren.combo.plugin.ui.BaseInterfacePresenterWithOutSub

internal class CommonPresenter(currentInterfaceId: String) :
    BaseInterfacePresenterWithOutSub(currentInterfaceId)
