/*
 * Gives code holding a ComponentCallbacks lazy access to the FirestoreParametersManager registered
 * in Koin.
 */
package ch.evtario.mobile.android.ui.discovery

import android.content.ComponentCallbacks

import ch.evtario.mobile.android.utils.FirestoreParametersManager

import org.koin.android.ext.android.inject

/**
 * Lazily resolves the [FirestoreParametersManager] from Koin.
 */
internal class FirestoreParametersInjector(callbacks: ComponentCallbacks) {
    /**
     * Resolved from Koin on first read, not when the injector is built.
     */
    val firestoreParametersManager: FirestoreParametersManager by callbacks.inject()
}
