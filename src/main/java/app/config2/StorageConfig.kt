package app.config2

/**
 * Storage settings of the debug tool: tables cleared at start, row limits per table and the
 * extra DAOs stored beside the built-in ones.
 */
class StorageConfig(
    // 启动时清空的表
    val preloadNames: ArrayList<String> = arrayListOf(),
    // 表名 -> 最大条数，超过则清空
    val maxCacheSizeMap: HashMap<String, Long> = hashMapOf(),
    // 额外的 Dao 映射
    val daoBindings: ArrayList<DaoBinding> = arrayListOf()
)
