/*
 * Carries an InvokePath through an ordered list of interceptors, with each Invocation recording
 * its own position in the list. An interceptor calls process to hand a possibly rewritten path to
 * the next interceptor, or directProcess to restart the chain from the first. newInvokePath builds
 * such a rewritten path.
 */
package com.landaren.combo.base

class Invocation(
    val invokePath: InvokePath,
    private val interceptors: List<IInvokeInterceptor>,
    private val index: Int
) {
    fun process(newInvokePath: InvokePath) {
        // With three interceptors, a call from index 2 does nothing, so the chain simply ends
        // there.
        if (index + 1 < interceptors.size) {
            interceptors[index + 1].intercept(
                Invocation(
                    newInvokePath,
                    interceptors,
                    index + 1
                )
            )
        }
    }

    fun directProcess(newInvokePath: InvokePath) {
        // first() throws if the interceptor list is empty.
        interceptors.first().intercept(
            Invocation(
                newInvokePath,
                interceptors,
                0
            )
        )
    }

    fun newInvokePath(
        moduleName: String? = null,
        methodName: String? = null,
        params: String? = null,
        index: Int? = null
    ): InvokePath {
        // Each null argument keeps the current path's value, so only the given fields change.
        return InvokePath(
            moduleName = moduleName ?: invokePath.moduleName,
            methodName = methodName ?: invokePath.methodName,
            params = params ?: invokePath.params,
            index = index ?: invokePath.index
        )
    }
}
