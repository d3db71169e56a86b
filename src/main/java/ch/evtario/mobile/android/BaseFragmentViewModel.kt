package ch.evtario.mobile.android

import android.app.Application
import androidx.compose.animation.core.x_2
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.y_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.s0_2
import loading.LoadingState

open class BaseFragmentViewModel(application : Application) : AndroidViewModel(application) {

    var job: Job? = null

    val scope = CoroutineScope(s0_2.b + x_2.a() + AppScope.exceptionHandler)

    val events = y_2<LoadingState>()

    public override fun onCleared() {
        events.j(LoadingState.Loading())
        scope.cancel()
        // job is cancelled separately because it need not belong to scope; null skips it.
        job?.cancel()
    }

    fun showAskAlertAboutUserAge(doOnYesAction: () -> Unit) {
        // doOnYesAction runs before the follow-up call on events.
        events.k(LoadingState.LoadingStateRetry(action = {
            doOnYesAction()
            android.support.v4.media.b_2.d(events)
        }))
    }
}
