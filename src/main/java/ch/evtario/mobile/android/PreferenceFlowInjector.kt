package ch.evtario.mobile.android

import android.content.ComponentCallbacks
import com.fredporciuncula.flow.preferences.FlowSharedPreferences as c_2
import org.koin.core.qualifier.Qualifier
import injection.componentScope

class PreferenceFlowInjector(private val callbacks : ComponentCallbacks) :
    () -> c_2 {
    private val qualifier: Qualifier? = null; private val parameters: (() -> Any)? =
        null
    /**
     * With null qualifier and parameters, only the c_2 type selects the definition.
     */
    override fun invoke(): c_2 =
        callbacks.componentScope().resolve(parameters, c_2::class, qualifier)
}
