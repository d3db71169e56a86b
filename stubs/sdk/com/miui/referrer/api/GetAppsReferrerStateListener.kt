// Stand-in for the Xiaomi GetApps install-referrer library's listener, which no registry serves
// here: the AppsFlyer SDK names it in the class that asks that store for the install referrer, so
// the class must resolve; without the library's client the SDK finds no such store and asks nothing.
package com.miui.referrer.api

interface GetAppsReferrerStateListener {
    fun onGetAppsReferrerSetupFinished(responseCode: Int)
    fun onGetAppsServiceDisconnected()
}
