package app.runtime2

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor

object ThreadHelper {

    /**
     * Runs block on executor and hands its result to onResult on the main thread, where the
     * pages that ask for it update their views.
     */
    fun <T : Any> execute(block: () -> T, executor: Executor, onResult: (T) -> Unit = {}): Disposable {
        // fromCallable needs a non-null result, so block must not return null. Errors only print a
        // stack trace and skip onResult.
        return Observable.fromCallable(block)
            .subscribeOn(Schedulers.from(executor))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onResult(it) }, { it.printStackTrace() })
    }
}
