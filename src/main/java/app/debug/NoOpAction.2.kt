package app.debug

/**
 * 空操作动作
 * 不执行任何操作
 */
object NoOpAction : Function0<Unit> {
    /**
     * Does nothing by design; used where an action is required.
     */
    override fun invoke() {
        // No operation
    }
}
