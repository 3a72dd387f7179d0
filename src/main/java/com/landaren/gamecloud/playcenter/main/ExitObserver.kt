/*
 * Shows a non-cancelable dialog asking whether to leave the game each time the observed value
 * changes to true. The exit button records reason 1, calls exitGame on the account module when one
 * is available, posts true to the view model's exit request and finishes the activity. The
 * continue button only closes the dialog.
 */
package com.landaren.gamecloud.playcenter.main

import androidx.lifecycle.Observer
import app.dialog.MessageView
import app.shared.play.obrevo.R
import sdk.util.DisplayUtils
import com.landaren.combo.MHYCombo

class ExitObserver constructor(private val activity: MainActivity) : Observer<Boolean> {
    override fun onChanged(exit: Boolean) {
        if (exit) {
            val messageView = MessageView(activity)
            messageView.setCancelable(false)
            messageView.setMessage(DisplayUtils.getStringById(R.string.exit_notice))
            messageView.setTitleText(DisplayUtils.getStringById(R.string.exit_title))
            messageView.setCancelText(DisplayUtils.getStringById(R.string.exit))
            messageView.setConfirmText(DisplayUtils.getStringById(R.string.continue_game))
            messageView.setCancelAction {
                activity.setExitReason(1)
                //退出游戏——用户主动点击退出
                MHYCombo.accountModule()?.run {
                    exitGame()
                }
                // This is raised before finish() so the exit request is published as the activity
                // closes.
                activity.viewModel.exitRequested().postValue(true)
                activity.finish()
            }
            messageView.setConfirmAction {
                messageView.dismiss()
            }
            messageView.show()
        }
    }

}
