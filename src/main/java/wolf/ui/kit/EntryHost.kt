package wolf.ui.kit

interface EntryHost {

    /**
     * The listener is notified through onBack when the entry reports a back action.
     */
    var eventListener: BackListener?

    // does nothing unless the host overrides it
    fun setEntryParams(params: Any) {
    }

    interface BackListener {

        fun onBack()
    }
}
