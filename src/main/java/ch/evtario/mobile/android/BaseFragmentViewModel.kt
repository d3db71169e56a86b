/*
 * Base view model that gives fragments a main-thread coroutine scope, a slot for one extra job and
 * a LiveData of loading states. onCleared sets the state, then cancels the scope and the job.
 */
package ch.evtario.mobile.android

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import ch.evtario.mobile.android.state.LoadingState

open class BaseFragmentViewModel(application : Application) : AndroidViewModel(application) {

    var job: Job? = null

    /**
     * With SupervisorJob, a failing child does not cancel its siblings, and uncaught errors go to
     * AppScope.exceptionHandler.
     */
    val scope = CoroutineScope(Dispatchers.Main + SupervisorJob() + AppScope.exceptionHandler)

    val events = MutableLiveData<LoadingState>()

    public override fun onCleared() {
        // setValue needs the main thread, which is where onCleared runs.
        events.setValue(LoadingState.Loading())
        scope.cancel()
        job?.cancel()
    }

    /**
     * The retry state carries the caller's action, and running it posts DoneState after
     * doOnYesAction.
     */
    fun showAskAlertAboutUserAge(doOnYesAction: () -> Unit) {
        events.postValue(LoadingState.LoadingStateRetry(action = {
            doOnYesAction()
            events.postValue(LoadingState.DoneState())
        }))
    }
}
