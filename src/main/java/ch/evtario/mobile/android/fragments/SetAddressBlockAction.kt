/*
 * Action that shows loading, hides the confirm and product alert views, reloads the current
 * profile from the stored app-user JSON, and launches SetAddressBlockJob to open the
 * change-address screen for the given ship address.
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.AppScope
import ch.evtario.mobile.android.api.Address
import ch.evtario.mobile.android.libs.core.utils.ShouldNotHappenException
import ahoy.JsonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class SetAddressBlockAction (private val fragment: DeliveryTimeFragment, private val shipAddress: Address) :
    Function0<Unit> {
    override fun invoke() {
        fragment.loadingCallback(true)
        fragment.hideConfirmView()
        fragment.hideProductAlertView()
        fragment.viewModel
        // The profile is parsed again from preferences each time, so the check below sees the
        // stored value.
        fragment.currentProfile = JsonUtils.parseProfile(fragment.preferences().getString("current app user", "").get())
        // A null profile throws here, before any coroutine starts, after loading was already
        // shown.
        val profile = fragment.currentProfile ?: throw ShouldNotHappenException("Profile can't be null in this place")
        // A new main-thread scope with the app exception handler, separate from the fragment's
        // scope.
        CoroutineScope(Dispatchers.Main + AppScope.exceptionHandler).launch {
            SetAddressBlockJob(fragment, profile, shipAddress).run()
        }
    }
}
