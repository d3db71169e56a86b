package ch.evtario.mobile.android.activities

fun MainActivity.handleAddressExists(value:Boolean){
    if (value) {
        showAddressUpdateError()
        // Clears the stored flag after the error is shown.
        mainActivityViewModel.preferences.getBoolean("address already exists error", false).set(false)
    }
}
