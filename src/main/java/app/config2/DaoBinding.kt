package app.config2

import org.greenrobot.greendao.AbstractDao

/**
 * <pre>
 *     desc   : DaoBinding 用来存放每个Dao 实体类的映射关系
 * </pre>
 */
class DaoBinding(val clazz: Class<Any>, val dao: AbstractDao<Any, Long>) {
    val entityClass: Class<Any> get() = clazz
}
