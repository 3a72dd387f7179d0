package app.dialog

import androidx.appcompat.app.AppCompatActivity

/** A message dialog that asks handleBackPress first when the back key is pressed; true keeps it open. */
open class BackInterceptActivity(activity: AppCompatActivity) : MessageView(activity) {
    open fun handleBackPress(): Boolean = false

    /**
     * With the default false, the back key closes the dialog as MessageView does.
     */
    override fun onBackPressed() {
        if (!handleBackPress()) super.onBackPressed()
    }
}
