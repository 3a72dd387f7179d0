/*
 * Maps the switch to the BaseSdkHolder's keep-alive, inverted: checked calls
 * debugKeepAlive(false), unchecked debugKeepAlive(true).
 */
package com.landaren.zennorio.debug

import android.widget.CompoundButton
import com.landaren.gamecloud.playcenter.third.BaseSdkHolder
import sdk.SdkHolder

object SdkHolderToggleListener : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        (SdkHolder.getSdkHolderService() as? BaseSdkHolder)?.apply {
            debugKeepAlive(!isChecked)
        }
    }
}
