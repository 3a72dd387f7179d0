/*
 * Maps one row of the report table: an integer id key, a data payload marked for field encryption,
 * and the is_aes flag. getCol lists the column names and type codes that updateTable uses to add
 * missing columns.
 */
package com.torvinor.support.base

import com.torvinor.support.base.annotations.AESFiled
import com.landaRen.support.db.annotation.Column
import com.landaRen.support.db.annotation.Id
import com.landaRen.support.db.annotation.Table
import com.landaRen.support.db.annotation.Unique

@Table(name = "mihoyo_kibana")
class KibanaEntity {
    @Unique
    @Id
    var id = 0

    @AESFiled
    var data: String? = ""

    @Column(column = "is_aes")
    var isAes = false

    companion object {
        fun getCol(): Map<String, Int> {
            return HashMap<String, Int>().also {
                it.put("id", TYPE_INT)
                it.put("data", TYPE_STRING)
                it.put("is_aes", TYPE_BOOLEAN)
            }
        }

        /**
         * TYPE_LONG has no entry in getCol; updateTable maps TYPE_INT, TYPE_LONG and TYPE_BOOLEAN
         * to INTEGER columns.
         */
        const val TYPE_INT = 0x0
        const val TYPE_STRING = 0x1
        const val TYPE_LONG = 0x2
        const val TYPE_BOOLEAN = 0x3
    }
}
