/*
 * Action that, when invoked, finishes the activity that owns the given MessageView.
 */
package com.landaren.zennorio.main.page

import app.dialog.MessageView

class FinishActivityAction(
    private val messageView: MessageView
) : () -> Unit {
    override fun invoke() {
        messageView.activity.finish()
    }
}
