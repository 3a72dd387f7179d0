package quality

import com.landaren.gamecloud.playcenter.entity.FloatMlRecyclerViewBean
import config.CloudGameConfig

/**
 * Moves the stream's bitrate one step along the configured bitrate list (the last entry is the
 * highest) and hands the newly selected entry to the play session, which applies it.
 */
class StreamQualityController private constructor() {

    /** The play session's handler of a newly selected bitrate; set while a session runs. */
    var onBitrateSelected: ((FloatMlRecyclerViewBean) -> Unit)? = null

    fun adjustBitrate(lower: Boolean) {
        val list = CloudGameConfig.getBitrateList()
        // With nothing selected, the highest entry counts as current, so lowering selects the
        // entry just below it.
        val current = list.indexOfFirst { it.selected }.takeIf { it >= 0 } ?: (list.size - 1)
        val target = if (lower) current - 1 else current + 1
        // At either end of the list nothing changes and the session is not told.
        if (target !in list.indices) return
        list.forEachIndexed { index, bean -> bean.selected = index == target }
        onBitrateSelected?.invoke(list[target])
    }

    companion object {
        @JvmField
        val instance = StreamQualityController()
    }
}
