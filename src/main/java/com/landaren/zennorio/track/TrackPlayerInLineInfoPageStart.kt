/*
 * Carries tracking data for the start of a queue page: a transaction number, game and vendor ids,
 * node id, lag and state, line type, current and total queue counts, and a switch value. vendorId
 * is read from GameSessionState.instance when the object is built, unless the caller passes one.
 * toString, equals and hashCode are written out over the same ten constructor fields, so any field
 * added to the constructor must be added to all three.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep

import y5.GameSessionState

/**
 * Keep stops code shrinking from removing or renaming this class, so its field names stay as
 * declared.
 */
@Keep
data class TrackPlayerInLineInfoPageStart(
    val transno: String,
    val gameBiz: String,
    val vendorId: String = GameSessionState.instance.getVendorId(),
    val nodeId: String,
    val nodeLag: Long,
    val nodeState: Int,
    val lineType: Int,
    val line_num: Long, // 当前排队数目
    val switchno: String,
    val totalLineNum: Long,
) : CommonTrackBodyInfo() {

    /**
     * Prints every field in constructor order, with line_num under its underscored name.
     */
    override fun toString(): String {
        return "TrackPlayerInLineInfoPageStart(transno=$transno, gameBiz=$gameBiz, vendorId=$vendorId, nodeId=$nodeId, nodeLag=$nodeLag, nodeState=$nodeState, lineType=$lineType, line_num=$line_num, switchno=$switchno, totalLineNum=$totalLineNum)"
    }

    /**
     * Compares all ten constructor fields. The inherited values passed to CommonTrackBodyInfo are
     * not compared, so two events from different sessions with the same fields are equal.
     */
    override fun equals(other: Any?): Boolean {
        // The same reference is equal without any field checks.
        if (this === other) {
            return true
        }
        if (other !is TrackPlayerInLineInfoPageStart) {
            return false
        }

        if (transno != other.transno) {
            return false
        }
        if (gameBiz != other.gameBiz) {
            return false
        }
        if (vendorId != other.vendorId) {
            return false
        }
        if (nodeId != other.nodeId) {
            return false
        }
        if (nodeLag != other.nodeLag) {
            return false
        }
        if (nodeState != other.nodeState) {
            return false
        }
        if (lineType != other.lineType) {
            return false
        }
        if (line_num != other.line_num) {
            return false
        }
        if (switchno != other.switchno) {
            return false
        }
        if (totalLineNum != other.totalLineNum) {
            return false
        }

        return true
    }

    /**
     * Must use the same fields as equals. Int fields are added directly, while Long fields go
     * through hashCode().
     */
    override fun hashCode(): Int {
        var result = transno.hashCode()
        result = 31 * result + gameBiz.hashCode()
        result = 31 * result + vendorId.hashCode()
        result = 31 * result + nodeId.hashCode()
        // Long.hashCode folds the upper 32 bits into the lower ones, so a nodeLag of 5 contributes
        // 5.
        result = 31 * result + nodeLag.hashCode()
        result = 31 * result + nodeState
        result = 31 * result + lineType
        result = 31 * result + line_num.hashCode()
        result = 31 * result + switchno.hashCode()
        result = 31 * result + totalLineNum.hashCode()
        return result
    }
}
