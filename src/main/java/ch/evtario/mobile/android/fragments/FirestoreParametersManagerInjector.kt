/*
 * Resolves a FirestoreParametersManager from the global Koin container on demand.
 */
package ch.evtario.mobile.android.fragments

import android.content.ComponentCallbacks
import ch.evtario.mobile.android.utils.FirestoreParametersManager
import org.koin.android.ext.android.getKoin

class FirestoreParametersManagerInjector(private val callbacks: ComponentCallbacks): () -> FirestoreParametersManager {
    /**
     * Throws if Koin has no matching definition.
     */
    override fun invoke() =
        callbacks.getKoin().get<FirestoreParametersManager>()
}
