/*
 * Koin definition function that builds a ProfileRepository from two definitions resolved from the
 * scope: the profile API and the FirestoreParametersManager. It needs no Android context and
 * ignores the definition parameters.
 */
package ch.evtario.mobile.android

import org.koin.core.parameter.DefinitionParameters

import ch.evtario.mobile.android.logic.api.ProfileApi
import ch.evtario.mobile.android.ui.profile.ProfileRepository
import ch.evtario.mobile.android.utils.FirestoreParametersManager


import org.koin.core.scope.Scope

internal object ProfileRepositoryProvider : Function2<Scope, DefinitionParameters, ProfileRepository> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): ProfileRepository {
        val profileApi: ProfileApi = scope.get(ProfileApi::class, null, null)
        // Resolved like the API, with no qualifier or parameters; Koin throws if this type is
        // unregistered.
        val firestoreParametersManager: FirestoreParametersManager =
            scope.get(FirestoreParametersManager::class, null, null)
        return ProfileRepository(
            profileApi = profileApi,
            firestoreParametersManager = firestoreParametersManager
        )
    }
}
