/*
 * Compares the store version, the server's current version and the local version "5.5.6" to decide
 * whether to show an update alert. The last store version seen is kept in preferences, and a
 * separate flag records that a popup is due. Versions are compared as integers with their dots
 * removed.
 */
package ch.evtario.mobile.android.activities

suspend fun MainActivity.checkAppVersion(storeVersion: Int) =
    with(mainActivityViewModel.profileRepository.profileApi.appVersionAsync().await()) {

        // A null response or a null currentVersion gives 0. "5.6.0" becomes 560, and any non-digit
        // left over makes toInt throw.
        val currentVersionCode =
            this?.currentVersion?.replace(".", "")?.toInt() ?: 0
        val localVersionCode =
            "5.5.6".replace(".", "").replace("debug", "").toInt()

        val lastVersionCheck =
            flowSharedPreferences.getInt("last_shown_version", 0).get()
        // Example: last seen 556, store 556, server "5.6.0" (560 > 556), so the block runs even
        // though the store version has not changed.
        if (lastVersionCheck != storeVersion || currentVersionCode > localVersionCode) {
            flowSharedPreferences.getInt("last_shown_version", 0).set(storeVersion)

            if (
                storeVersion != localVersionCode ||
                currentVersionCode > localVersionCode
            ) {
                // The flag is only ever set to true here, so once set it stays true for later
                // calls.
                flowSharedPreferences.getBoolean("should_show_update_popup", false).set(true)

            }
            val showDialog =
                flowSharedPreferences.getBoolean("should_show_update_popup", false).get()

            // show dialog
            if (storeVersion > localVersionCode && showDialog) {

                // The alert is shown only if the store version is above 556, whatever the server
                // value is.
                showNewVersionAlert(
                    storeVersion,
                    this,
                    currentVersionCode,
                    localVersionCode
                )
            }
        }
    }
