/*
 * Holds one record pairing a chosen node's id, lag, state, vendor and line number with the
 * matching reco node values, plus gameBiz, transno and op.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.zennorio.report.WalletData

@Keep
data class TrackNodeChoiceEnd(
    val gameBiz: String,
    val transno: String,
    val op: Int,
    val chooseNodeId: String,
    val chooseNodeLag: Long,
    val chooseNodeState: Int,
    val chooseVendorId: Long,
    val chooseLinenum: Int,
    val recoNodeId: String,
    val recoNodeLag: Long,
    val recoNodeState: Int,
    val recoVendorId: Long,
    val recoLinenum: Int,
) : CommonTrackBodyInfo(
    WalletData.freeTime,
    WalletData.coinCount
)
