/*
 * Does nothing when invoked; fits wherever a no-argument action is needed.
 */
package app.debug

/**
 * 占位符动作
 * 不执行任何操作
 */
object PlaceholderAction : Function0<Unit> {
    override fun invoke() {
    }
}
