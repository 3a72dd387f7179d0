/*
 * Lazily builds one repository from the remote and local data source objects. Creation happens
 * under a lock on this object, so callers share a single instance.
 */
package com.torvinor.module.ua

import com.torvinor.module.ua.data.source.DefaultUARepository
import com.torvinor.module.ua.data.source.UARepository
import com.torvinor.module.ua.data.source.local.UALocalDataSourceImpl
import com.torvinor.module.ua.data.source.remote.UARemoteDataSourceImpl

object ServiceLocator {
    /**
     * Volatile so a thread reading the field directly sees the repository assigned under the lock.
     */
    @Volatile
    var uaRepository: UARepository? = null

    /**
     * Only call this while holding the lock in provideUaRepository, or two repositories could be
     * created.
     */
    private fun createUaRepository(): UARepository {
        val newRepo = DefaultUARepository(
            UARemoteDataSourceImpl,
            UALocalDataSourceImpl
        )
        uaRepository = newRepo
        return newRepo
    }

    fun provideUaRepository(): UARepository {
        synchronized(this) {
            return uaRepository ?: createUaRepository()
        }
    }
}
