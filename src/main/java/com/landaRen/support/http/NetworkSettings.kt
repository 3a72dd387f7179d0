/*
 * Header names that carry per-request connect, read and write timeouts, in seconds.
 */
package com.landaRen.support.http

object NetworkSettings {

    const val CONNECT_TIMEOUT = "connect_timeout"
    const val READ_TIMEOUT = "read_timeout"
    const val WRITE_TIMEOUT = "write_timeout"

}
