/*
 * Declares a single onResume callback for implementers to receive resume notifications.
 */
package event.model

interface ResumeListener {

    fun onResume()
}
