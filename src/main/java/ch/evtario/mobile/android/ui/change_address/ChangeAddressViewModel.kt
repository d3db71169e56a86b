/*
 * Adds or edits a user address through ProfileRepository and mirrors the result in shared
 * preferences and the in-memory addresses list, posting loading and done states to events. The
 * address field is the form's working copy: addAddress and updateAddress both send it.
 * storeAddressPreferences saves the result as JSON under the current-address key, which
 * loadCurrentAddress later parses to start checkout.
 */
package ch.evtario.mobile.android.ui.change_address

import android.app.Application
import ch.evtario.mobile.android.BaseFragmentViewModel
import ch.evtario.mobile.android.api.Address
import ch.evtario.mobile.android.api.OrderDetails
import ch.evtario.mobile.android.logic.cart.CartRepository
import ch.evtario.mobile.android.logic.catalog.CatalogRepository
import ch.evtario.mobile.android.ui.profile.ProfileRepository
import com.fredporciuncula.flow.preferences.FlowSharedPreferences
import ch.evtario.mobile.android.state.LoadingState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import ahoy.parseAddress
import ahoy.toJson

class ChangeAddressViewModel(
    application: Application,
    val cartRepository: CartRepository,
    val catalogRepository: CatalogRepository,
    val profileRepository: ProfileRepository,
    val flowSharedPreferences: FlowSharedPreferences
) : BaseFragmentViewModel(application) {
    val address: Address = Address().apply {
        countryId = 101L
    }
    val flowPreferences: FlowSharedPreferences = flowSharedPreferences
    val sharedPreferences get() = flowSharedPreferences
    var addresses: MutableList<Address> = arrayListOf()

    suspend fun addAddress(currentZipcode: String?): Address = coroutineScope {
        // The block runs on the main dispatcher with ExceptionHandler in its context, and await
        // hands the added address back to the caller.
        async(Dispatchers.Main + ExceptionHandler(this@ChangeAddressViewModel)) {
            events.postValue(LoadingState.Loading())
            profileRepository.addUserAddress(address).also { addedAddress ->
                storeAddressPreferences(addedAddress, currentZipcode ?: "")
                // Added and patched addresses are both inserted at index 0, so the most recently
                // changed address comes first.
                addresses.add(0, addedAddress)
                flowSharedPreferences.getBoolean("user address was updated", false).set(true)
                events.postValue(LoadingState.DoneState())
            }
        }.await()
    }

    suspend fun loadCurrentAddress(): OrderDetails? {
        // Reads the JSON that storeAddressPreferences wrote. When checkout returns no order, the
        // stored billing address is cleared and an empty state is posted.
        val json = flowSharedPreferences.getString("current user address", "").get()
        val currentAddress = json.parseAddress() as Address
        return cartRepository.startCheckoutWithoutMinimumCheck(currentAddress).also { order ->
            if (order == null) {
                flowSharedPreferences.getString("user billing address", "").set("")
                events.postValue(LoadingState.Empty())
            }
        }
    }

    suspend fun updateAddress(currentZipcode: String?, addressId: Long): Boolean {
        return address.id.let {
            // addressId is copied into the working address before the patch, so the request uses
            // that id both as the target and inside the body.
            address.id = addressId
            true
        } && true && events.let {
            it.postValue(LoadingState.Loading())
            profileRepository.profileApi.patchAddressAsync(address.id, address).await().also { patchedAddress ->
                updatedAddress = patchedAddress
                storeAddressPreferences(patchedAddress, currentZipcode ?: "")
                // The entry with the same id is removed before the patched copy is inserted at the
                // front, so that id is not listed twice.
                addresses.removeAt(addresses.indexOfFirst { patchedAddress.id == it.id })
                addresses.add(0, patchedAddress)
                events.postValue(LoadingState.DoneState())
            }.let { true }
        }
    }

    fun storeAddressPreferences(address: Address, zipcode: String) {
        flowSharedPreferences.getString("current user address", "").set(address.toJson())
        flowSharedPreferences.getString("zipcode before address change", "").set(zipcode)
        flowSharedPreferences.getBoolean("address was changed", false).set(true)
    }

    companion object {
        var updatedAddress: Address? = null
    }
}
