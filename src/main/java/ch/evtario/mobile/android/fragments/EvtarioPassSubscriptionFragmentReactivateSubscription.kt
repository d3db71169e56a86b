/*
 * Reactivates by calling the cancel endpoint with isRenewable true; a missing id sends 0, and the
 * reply is discarded.
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.api.EvtarioPassSubscription

internal suspend fun EvtarioPassSubscriptionFragment.reactivateSubscription() {

    viewModel.repository.api.cancelSubscriptionAsync(activeSubscription?.id ?: 0,
            EvtarioPassSubscription(isRenewable = true)).await()
}
