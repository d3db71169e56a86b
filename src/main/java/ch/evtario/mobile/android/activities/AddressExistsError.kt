/*
 * On true, shows the address error, then clears the stored flag.
 */
package ch.evtario.mobile.android.activities

fun MainActivity.handleAddressExists(value:Boolean){
    if (value) {
        showAddressUpdateError()
        mainActivityViewModel.flowSharedPreferences.getBoolean("address already exists error", false).set(false)
    }
}
