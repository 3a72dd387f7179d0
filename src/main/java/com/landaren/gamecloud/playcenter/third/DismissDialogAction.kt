/*
 * Wraps a MessageView so that invoking it as a function dismisses that view.
 */
package com.landaren.gamecloud.playcenter.third

import app.dialog.MessageView

class DismissDialogAction(
    private val messageView: MessageView
) : Function0<Unit> {
    override fun invoke() {
        messageView.dismiss()
    }
}
