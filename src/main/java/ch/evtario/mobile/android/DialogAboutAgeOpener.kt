package ch.evtario.mobile.android

import androidx.lifecycle.LiveData
import ch.evtario.mobile.android.state.LoadingState
import kotlinx.coroutines.launch

/**
 * Emits a new lambda that calls againAction, not againAction itself.
 */
suspend fun BaseFragment<*>.emitAskAboutAge(againAction: () -> Unit) =
    mainViewModel().askAgeFlow.emit { againAction() }

/**
 * Asks the age question for each add that [events] holds back (a product grid's adapter asks
 * through its view model's showAskAlertAboutUserAge). The question that [events] kept from a
 * former view, answered there, is not asked again.
 */
fun BaseFragment<*>.askAboutAgeFor(events: LiveData<LoadingState>) {
    val asked = events.value
    events.observe(viewLifecycleOwner) { if (it is LoadingState.LoadingStateRetry && it !== asked) scope.launch { emitAskAboutAge(it.action) } }
}
