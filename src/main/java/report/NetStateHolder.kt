package report

/**
 * What the play session knows of the player's stream for the reports: the queue time and position
 * it entered with, the top bitrate chosen, the role and node it plays on, and the keep-alive flag.
 */
object NetStateHolder {
    private var queueTime = 0L
    private var queuePosition = 0
    private var bitrateTop = 0
    private var roleName = ""
    private var serverName = ""
    private var roleLevel = ""
    /**
     * Unlike the other names, the node reads "-" until a session sets it.
     */
    private var nodeName = "-"
    private var region = ""
    private var keepAliveFlag = 0

    @JvmStatic fun getQueueTime(): Long = queueTime
    @JvmStatic fun setQueueTime(time: Long) { queueTime = time }
    @JvmStatic fun getQueuePosition(): Int = queuePosition
    @JvmStatic fun setQueuePosition(position: Int) { queuePosition = position }
    @JvmStatic fun getBitrateTop(): Int = bitrateTop
    @JvmStatic fun setBitrateTop(top: Int) { bitrateTop = top }
    @JvmStatic fun setRoleName(name: String) { roleName = name }
    @JvmStatic fun setServerName(name: String) { serverName = name }
    @JvmStatic fun setRoleLevel(level: String) { roleLevel = level }
    @JvmStatic fun setNodeName(name: String) { nodeName = name }
    @JvmStatic fun setRegion(name: String) { region = name }
    @JvmStatic fun setKeepAliveFlag(flag: Int) { keepAliveFlag = flag }
}
