/*
 * Action that records a LOGIN action, using the context of the page reached through the success
 * consumer and its handler.
 */
package com.landaren.zennorio.main.page

import app.core.cloud.tracking.trackAction
import com.landaren.zennorio.track.ActionType

class LoginTrackAction(
    private val consumer: LoginSuccessConsumer
) : () -> Unit {
    override fun invoke() {
        trackAction(ActionType.LOGIN, consumer.handler.page.context)
    }
}
