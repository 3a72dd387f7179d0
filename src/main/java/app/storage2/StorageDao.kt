/*
 * Declares per-class storage operations on WolfInfoProtocol records: key lookup, saving
 * (optionally at a position), clearing, trimming to a size, counting and lookup by id.
 */
package app.storage2

import com.landaren.wolf.base.entities.WolfInfoProtocol

internal interface StorageDao {
    fun <T: WolfInfoProtocol>queryKeys(clazz: Class<T>, key: String): List<String>
    fun save(data: WolfInfoProtocol)
    fun <T>clearTable(clazz: Class<T>)

    fun <T>trimTo(clazz: Class<T>, size: Long)

    fun <T: WolfInfoProtocol>saveAt(clazz: Class<T>, data: WolfInfoProtocol, at: Long)

    fun <T>count(clazz: Class<T>): Long

    fun <T: WolfInfoProtocol>findById(clazz: Class<T>, id: Long): T?
}
