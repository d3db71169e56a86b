/*
 * Creates a ChangeAccountViewModel for Koin by pairing the Android application with a
 * ProfileRepository resolved from the same scope.
 */
package ch.evtario.mobile.android

import ch.evtario.mobile.android.ui.change_account.ChangeAccountViewModel
import ch.evtario.mobile.android.ui.profile.ProfileRepository

import org.koin.android.ext.koin.androidApplication
import org.koin.core.scope.Scope

import org.koin.core.parameter.DefinitionParameters

internal object ChangeAccountViewModelDefinition : (Scope, DefinitionParameters) -> ChangeAccountViewModel {
    /**
     * scope.get throws when no ProfileRepository definition is available, so one must be
     * registered before this view model is requested.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = ChangeAccountViewModel(
        scope.androidApplication(),
        scope.get<ProfileRepository>()
    )
}
