package ch.evtario.mobile.android

import ch.evtario.mobile.android.logic.api.ProfileApi
import ch.evtario.mobile.android.ui.profile.ProfileRepository
import ch.evtario.mobile.android.utils.FirestoreParametersManager

import kotlin.jvm.functions.Function2

import org.koin.core.scope.Scope

/**
 * Builds the repository from the profile API and the Firestore parameters manager. It needs no
 * Android context, and the parameters argument is not read.
 */
internal object ProfileRepositoryProvider : Function2<Scope, ik.a_2, ProfileRepository> {

    override fun invoke(scope: Scope, parameters: ik.a_2): ProfileRepository {
        val profileApi: ProfileApi = scope.b(null, ProfileApi::class, null)
        val firestoreParametersManager: FirestoreParametersManager =
            scope.b(null, FirestoreParametersManager::class, null)
        return ProfileRepository(
            profileApi = profileApi,
            firestoreParametersManager = firestoreParametersManager
        )
    }
}
