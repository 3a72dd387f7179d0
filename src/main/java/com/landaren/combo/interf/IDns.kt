package com.landaren.combo.interf

import java.net.InetAddress

/**
 * A host-name resolver a DNS module hands out; NetClient falls back to it when the system lookup
 * finds no address.
 */
interface IDns {
    /**
     * This is called only after the system lookup found no address.
     */
    fun lookup(hostname: String): List<InetAddress>
}
