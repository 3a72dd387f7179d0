/*
 * Names the JS bridge actions that web pages can invoke.
 */
package app.web.jsbridge

object BridgeActions {
    const val pushPage = "pushPage"
    const val onMenuShare = "onMenuShare"
    const val cgTrack = "cgTrack"
    const val getActionTicket = "getActionTicket"
}
