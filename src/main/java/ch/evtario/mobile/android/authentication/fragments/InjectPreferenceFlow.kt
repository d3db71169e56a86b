package ch.evtario.mobile.android.authentication.fragments

import android.content.ComponentCallbacks
import com.fredporciuncula.flow.preferences.FlowSharedPreferences as c_2
import org.koin.core.qualifier.Qualifier
import injection.componentScope

/**
 * Lazily resolves the preferences object from the dependency scope of [callbacks].
 */
internal class InjectPreferenceFlow(
    private val callbacks: ComponentCallbacks
) : () -> c_2 {
    private val qualifier: Qualifier? = null
    private val parameters: (() -> Any?)? = null
    /**
     * Every call resolves anew. Qualifier and parameters are fixed at null, so only the class
     * picks the binding.
     */
    override fun invoke(): c_2 = callbacks.componentScope().resolve(
        parameters,
        c_2::class,
        qualifier
    )
}
