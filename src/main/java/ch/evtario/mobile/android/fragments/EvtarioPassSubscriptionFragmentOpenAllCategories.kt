package ch.evtario.mobile.android.fragments

internal suspend fun EvtarioPassSubscriptionFragment.openAllCategories() {

    // MainActivity opens the categories for this exact string.
    mainViewModel().navigationEvents.emit("open_all_categories")
}
