/*
 * Works as a zero-argument factory, usable wherever a () -> TrackingViewModel is expected; every
 * call asks Koin again for the owner's instance.
 */
package ch.evtario.mobile.android.fragments

import androidx.lifecycle.ViewModelStoreOwner
import ch.evtario.mobile.android.ui.tracking.TrackingViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

/** Resolves the [TrackingViewModel] for [owner] through Koin. */
internal class TrackingViewModelProvider(private val owner: ViewModelStoreOwner) :
    () -> TrackingViewModel {
    /**
     * With no qualifier or parameters, Koin resolves the default, unparameterised definition.
     */
    private val qualifier = null
    private val parameters = null
    override fun invoke(): TrackingViewModel =
        owner.getViewModel(qualifier = qualifier, clazz = TrackingViewModel::class, parameters = parameters)
}
