package com.landaren.zennorio.commonlib.bean

import androidx.annotation.Keep

/**
 * The payload of the app's own JS bridge calls (read with `toPayloadBean`): the fields each handler
 * reads, with the value a page that leaves one out gets.
 */
@Keep
class CGJSJsonParamsBean(
    /** `cgTrack`: the tracked action and the page's own fields added to its body. */
    var actionId: Int = 0,
    var actionName: String = "",
    var trackData: Map<String, Any?> = mapOf(),
    /** `pushPage`: the native page url handed to the router. */
    var page: String = "",
    /** `getActionTicket`: the action the ticket is asked for. */
    var action_type: String = ""
)
