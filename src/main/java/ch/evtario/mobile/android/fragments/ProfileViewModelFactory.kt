/*
 * A no-argument function that resolves ProfileViewModel through Koin, tied to the given
 * ViewModelStoreOwner, so that owner's store decides whether an existing instance comes back.
 */
package ch.evtario.mobile.android.fragments

import androidx.lifecycle.ViewModelStoreOwner
import ch.evtario.mobile.android.ui.profile.ProfileViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class ProfileViewModelFactory(private val viewModelStoreOwner: ViewModelStoreOwner) :
      () -> ProfileViewModel {
  /**
   * Null here selects the unqualified definition, and the null parameters below pass nothing to
   * it.
   */
  private val qualifier: Qualifier? = null

  private val parameters: (() -> DefinitionParameters)? = null

  override fun invoke(): ProfileViewModel = viewModelStoreOwner.getViewModel(qualifier,
      clazz = ProfileViewModel::class, parameters = parameters)
}
