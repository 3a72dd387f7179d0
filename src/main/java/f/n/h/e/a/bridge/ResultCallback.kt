/*
 * Single-method callback that receives a string result, such as the output of evaluating
 * JavaScript.
 */
package f.n.h.e.a.bridge

interface ResultCallback {
    fun onResult(result: String)
}
