package ch.evtario.mobile.android

import androidx.fragment.app.Fragment
import ch.evtario.mobile.android.activities.MainActivityViewModel
import app.keys.Qualifier
import org.koin.androidx.viewmodel.ext.android.a

class MainActivityViewModelProvider(private val fragment : Fragment) :
    () -> MainActivityViewModel {
    private val qualifier: Qualifier? = null; private val parameters: (() -> Any)? =
        null

    /**
     * Resolves with a null qualifier and no parameters, so only the type selects it.
     */
    override fun invoke(): MainActivityViewModel = fragment.a(qualifier, MainActivityViewModel::class, parameters)
}
