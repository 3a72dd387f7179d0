/*
 * Maps the mihoyo_kibana table's id, data and is_aes columns onto fields through annotations, and
 * its companion pairs each column name with a type code.
 */
package com.landaren.combo.trace

import com.torvinor.support.base.annotations.AESFiled
import com.landaRen.support.db.annotation.Column
import com.landaRen.support.db.annotation.Id
import com.landaRen.support.db.annotation.Table
import com.landaRen.support.db.annotation.Unique

/**
 * 对应相应的数据库类型
 */
@Table(name = "mihoyo_kibana")
internal class KibanaEntity {

    companion object {

        const val TYPE_INT = 0
        const val TYPE_STRING = 1
        const val TYPE_LONG = 2
        const val TYPE_BOOLEAN = 3

        //对应相应的数据类型
        fun getCol(): MutableMap<String, Int> {
            // Returns a new map on every call, keyed by the same names used in the @Column
            // annotations below.
            return HashMap<String, Int>().apply {
                this.put("id", TYPE_INT)
                this.put("data", TYPE_STRING)
                this.put("is_aes", TYPE_BOOLEAN)
            }
        }
    }

    /**
     * id is marked as both the primary key and unique.
     */
    @field:Id
    @field:Unique
    @field:Column(column = "id")
    var id: Int = 0

    /**
     * data carries the AESFiled annotation, while isAes records whether AES was used.
     */
    @field:AESFiled
    @field:Column(column = "data")
    var data: String? = ""

    /**是否使用了aes*/
    @field:Column(column = "is_aes")
    var isAes: Boolean = false
}
