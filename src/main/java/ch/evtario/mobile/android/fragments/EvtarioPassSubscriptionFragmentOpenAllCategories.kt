package ch.evtario.mobile.android.fragments

internal suspend fun EvtarioPassSubscriptionFragment.openAllCategories() {

    // Listeners on the payment view model's events react to this exact string.
    paymentViewModel().events.emit("open_all_categories")
}
