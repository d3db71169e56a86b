package ch.evtario.mobile.android.activities

import android.os.Handler
import android.os.Looper
import androidx.activity.k_2
import com.lorrivio.flow.preferences.Preference
import kotlinx.coroutines.flow.FlowCollector

class LoadingRequestCollector(
    private val activity: MainActivity,
    private val loaderRequest: Preference<Boolean>
) : FlowCollector<Boolean> {

    override suspend fun emit(loading: Boolean) {
        if (loading) {
            activity.showProgress(true)
            // Runs k_2 on the main thread five seconds after loading starts. A later false
            // emission does not cancel it.
            Handler(Looper.getMainLooper()).postDelayed(k_2(loaderRequest, 3), 5000)
        } else {
            activity.showProgress(false)
        }
    }

}
