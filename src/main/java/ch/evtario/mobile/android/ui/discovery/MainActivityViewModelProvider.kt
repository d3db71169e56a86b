/*
 * Gives fragments a lazy MainActivityViewModel through Koin's sharedViewModel, so every fragment
 * gets the one instance scoped to its host activity.
 */
package ch.evtario.mobile.android.ui.discovery

import androidx.fragment.app.Fragment

import ch.evtario.mobile.android.activities.MainActivityViewModel

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

fun Fragment.mainActivityViewModel(qualifier: Qualifier? = null, parameters: ParametersDefinition? = null): Lazy<MainActivityViewModel> =
    sharedViewModel(qualifier, parameters = parameters)
