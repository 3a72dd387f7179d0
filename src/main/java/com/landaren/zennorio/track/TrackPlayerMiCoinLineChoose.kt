/*
 * Builds a tracking payload holding an operation code, a transaction number, a vendor ID and a
 * game-biz tag, and bases its text, equality and hash on exactly these four properties.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep

import y5.GameSessionState

@Keep
data class TrackPlayerMiCoinLineChoose(
    val op: Int,
    val transno: String,
    val vendorId: String = GameSessionState.instance.getVendorId(),
    val gameBiz: String = "hk4e_cn",
) : CommonTrackBodyInfo() {

    override fun toString(): String {
        return "TrackPlayerMiCoinLineChoose(op=$op, transno=$transno, vendorId=$vendorId, gameBiz=$gameBiz)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrackPlayerMiCoinLineChoose) return false

        if (op != other.op) return false
        if (transno != other.transno) return false
        if (vendorId != other.vendorId) return false
        if (gameBiz != other.gameBiz) return false

        return true
    }

    override fun hashCode(): Int {
        // Seeded with op, then each string's hash is folded in with multiplier 31, covering the
        // same fields that equals compares.
        var result = op
        result = 31 * result + transno.hashCode()
        result = 31 * result + vendorId.hashCode()
        result = 31 * result + gameBiz.hashCode()
        return result
    }
}
