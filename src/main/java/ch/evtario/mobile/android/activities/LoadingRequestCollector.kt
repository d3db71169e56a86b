package ch.evtario.mobile.android.activities

import android.os.Handler
import android.os.Looper
import com.fredporciuncula.flow.preferences.Preference
import kotlinx.coroutines.flow.FlowCollector

class LoadingRequestCollector(
    private val activity: MainActivity,
    private val loaderRequest: Preference<Boolean>
) : FlowCollector<Boolean> {

    override suspend fun emit(loading: Boolean) {
        if (loading) {
            activity.showProgress(true)
            // Sets the request back to false on the main thread five seconds after loading starts. A later false
            // emission does not cancel it.
            Handler(Looper.getMainLooper()).postDelayed({ loaderRequest.set(false) }, 5000)
        } else {
            activity.showProgress(false)
        }
    }

}
