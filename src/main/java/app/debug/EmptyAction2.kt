package app.debug

/**
 * 空操作动作 2
 * 占位用途
 */
object EmptyAction2 : Function0<Unit> {
    /**
     * Intentionally empty; used as a placeholder action.
     */
    override fun invoke() {
        // Empty action
    }
}
