/*
 * Wraps a total count and a picture list that starts null.
 */
package com.torvinor.module.notice.entity

class PicRootEntity {

    var total = 0

    var list: List<PicEntity>? = null

}
