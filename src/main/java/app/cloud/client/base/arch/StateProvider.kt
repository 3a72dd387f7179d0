package app.cloud.client.base.arch

/** A presenter: takes the screen's actions. */
interface StateProvider {
    /**
     * Every action the screen sends comes here; the presenter decides what each does.
     */
    fun handleAction(action: UiAction)
}
