/*
 * Holds one picture entry: id, mode, an image string and a URL, all empty by default.
 */
package com.torvinor.module.notice.entity

class PicEntity {

    var id = 0

    var mode = 0
    var img: String = ""
        get() = field
    var url: String = ""
        get() = field

}
