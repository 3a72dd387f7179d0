package com.landaRen.support.http

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

object APIUtils {

    suspend fun <T> wrap(call: suspend CoroutineScope.() -> BaseResponse<T>): Result<T> {


        // The call runs on the I/O dispatcher, and whatever it throws is caught and returned as
        // Result.Error, so callers never see an exception.
        return withContext(Dispatchers.IO) {
            try {
                call(this)
                    .let {
                        if (it.isSuccess()) {
                            Result.Success(it.getData())
                        } else {
                            // A response that reports failure becomes an APIException carrying its
                            // ret code and toast text.
                            val exception = APIException(it.getRetCode(), it.getToast())
                            Result.Error(exception)
                        }
                    }
            } catch (e: Throwable) {
                Result.Error(e)
            }
        }
    }

}
