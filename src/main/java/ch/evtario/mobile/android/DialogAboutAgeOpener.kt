package ch.evtario.mobile.android

/**
 * Emits a new lambda that calls againAction, not againAction itself.
 */
suspend fun BaseFragment<*>.emitAskAboutAge(againAction: () -> Unit) =
    mainViewModel().askAgeFlow.emit { againAction() }
