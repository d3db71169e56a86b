/*
 * Lets the user pick, add or edit a delivery or billing address, then moves on to the screen that
 * opened it. A ChangeAddressState read from the fragment arguments steers every path:
 * settingBillAddress sends saves to addBillAddress, and fromProfile, fromDeliverySlots and
 * fromPayment choose where to go after an edit. Each save first checks the entered zip code
 * against the zip codes stored in the catalog repository. It then stores that code's delivery zone
 * in preferences, and only after that calls the view model to add or update the address. Results
 * travel back through mainViewModel's navigation and profile events and through the preference
 * keys that populateAddresses reads.
 */
package ch.evtario.mobile.android.fragments

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.os.bundleOf
import ch.evtario.mobile.android.BaseFragment
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.Address
import ch.evtario.mobile.android.databinding.FragmentChangeAddressBinding
import ch.evtario.mobile.android.ui.change_address.AddressAdapter
import ch.evtario.mobile.android.ui.change_address.ChangeAddressState
import ch.evtario.mobile.android.ui.change_address.ChangeAddressViewModel
import ch.evtario.mobile.android.ui.delivery_time.DeliveryTimeState
import ch.evtario.mobile.android.ui.discovery.DiscoveryFragment
import ch.evtario.mobile.android.ui.payment.PaymentState
import com.google.gson.Gson
import ch.evtario.mobile.android.state.LoadingState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import ahoy.distinctAddresses
import ahoy.parseAddress
import ahoy.showToast
import ahoy.toJson
import ahoy.visibleOrGone

class EditDeliveryAddressFragment : BaseFragment<FragmentChangeAddressBinding>(FragmentChangeAddressBinding::inflate) {

    // The address form writes its fields into this view model (AddressAdapter's saveAddress).
    val viewModel: ChangeAddressViewModel by sharedViewModel()
    /**
     * Read once, on first use. On API 33 and up the bundle goes to BundleStateReader. Below that,
     * the parcelable is read under "arg_state", the key newInstance writes. With no arguments or
     * no stored state, an empty ChangeAddressState is used.
     */
    private val state: ChangeAddressState by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            arguments?.let { BundleStateReader.getChangeAddressState(it) as ChangeAddressState? } ?: ChangeAddressState(emptyList())
        else arguments?.getParcelable<ChangeAddressState>("arg_state") ?: ChangeAddressState(emptyList())
    }

    /**
     * Created in onViewCreated. Until then, every adapter?. call in this class does nothing.
     */
    private var adapter: AddressAdapter? = null

    /**
     * Holds only the zip-code check of addBillAddress. SupervisorJob keeps one failing child from
     * cancelling the others, and failures go to the handler built with this fragment. onDestroy
     * cancels this scope.
     */
    private val billAddressScope =
        CoroutineScope(Dispatchers.Main + SupervisorJob() + EditDeliveryAddressExceptionHandler(this))

    /**
     * Resets the list to a single address form and shows the add button. In bill-address mode the
     * form is filled from the first stored source found; otherwise it is a blank Address.
     */
    fun populateAddresses() {
        with(binding!! as FragmentChangeAddressBinding) {
            addressHeader.text = context?.getString(R.string.common_change_address_new_title)
            // Returns to the first row, since the list is replaced with a single entry below.
            addressRecyclerView.scrollToPosition(ZERO_INDEX)
            addressAddNewAddressButton.visibleOrGone(true)

            val newUserBillAddress =
                viewModel.flowPreferences.getString("user billing address", "").get().parseAddress()
            val memoryAddress = viewModel.flowPreferences.getString("in memory address", "").get()
            val addressStorage =
                viewModel.sharedPreferences.getString("current user address", "").get().parseAddress()

            // Sources are tried in order: the billing address, then the in-memory JSON, then the
            // current user address. A null settingBillAddress counts as not-bill mode and gets a
            // blank Address(). In bill mode with no stored source, the adapter keeps its current
            // rows.
            if (state.settingBillAddress == true && newUserBillAddress != null) adapter?.setAddresses(
                listOf(newUserBillAddress), true
            )
            else if (state.settingBillAddress == true && memoryAddress.isNotEmpty()) try {
                val userAddress = Gson().fromJson(memoryAddress, Address::class.java)
                adapter?.setAddresses(listOf(userAddress), true)
            } catch (ex: Exception) {
                Log.d("address parse", ex.toString())
            }
            else if (state.settingBillAddress == true && addressStorage != null) adapter?.setAddresses(
                listOf(addressStorage), true
            )
            else if (state.settingBillAddress != true) adapter?.setAddresses(listOf(Address()), true)
        }
    }

    fun reloadProfileFragment() {
        scope.launch { mainViewModel.profileEvents.emit("open_profile") }
    }

    /**
     * Adds a new delivery address, or routes to addBillAddress in bill mode. The entered zipcode
     * decides validity and zone, while currentZipcode is what gets passed to addAddress.
     */
    fun saveAddressAdd(currentZipcode: String, zipcode: String, address: Address) {
        startLoading((binding!! as FragmentChangeAddressBinding).addressAddNewAddressButton)
        if (state.settingBillAddress == true)
            addBillAddress(address, zipcode)
        else {
            scope.launch {
                loading(true)
                val addresses = viewModel.catalogRepository.zipCodeDao.getAll()
                // A null zip-code list makes this check null rather than true, so it counts as an
                // unknown code. Example: a zipcode of "8000" that is absent from the list skips to
                // the postal error toast and ends loading.
                if (addresses?.map { it.zipcode }?.contains(zipcode) == true) {
                    preferences.getString("current delivery zone", "")
                        .set(addresses.first { it.zipcode == zipcode }.zone)
                    val addressAdding = launch {
                        val updatedAddress = viewModel.addAddress(currentZipcode)
                        viewModel.sharedPreferences.getString("current user address", "")
                            .set(updatedAddress.toJson())
                        viewModel.sharedPreferences
                            .getBoolean("current user address must be assigned to his order", false)
                            .set(true)
                        ChangeAddressViewModel.updatedAddress = updatedAddress
                    }
                    // Joined so that the saved address, the must-be-assigned flag and
                    // ChangeAddressViewModel.updatedAddress are all set before the delivery-time
                    // state is built from updatedAddress.
                    addressAdding.join()
                    if (state.fromDeliverySlots) {
                        scope.launch {
                            mainViewModel.navigationEvents.emit(
                                Pair(
                                    "open_delivery_time",
                                    DeliveryTimeState(ChangeAddressViewModel.updatedAddress)
                                )
                            )
                        }
                    } else reloadProfileFragment()
                } else {
                    loading(false)
                    getString(R.string.common_register_postal_error).showToast(requireContext())
                }
            }
        }
    }

    /**
     * Updates the address with address.id through the view model after the same zip-code check as
     * saveAddressAdd. It then refreshes the rows and navigates according to where the screen was
     * opened from.
     */
    fun saveAddressEdit(currentZipcode: String, zipcode: String, address: Address) {
        startLoading((binding!! as FragmentChangeAddressBinding).addressAddNewAddressButton)
        if (state.settingBillAddress == true)
            addBillAddress(address, zipcode)
        else {
            scope.launch {
                loading(true)
                val addressList = viewModel.catalogRepository.zipCodeDao.getAll()
                if (addressList?.map { it.zipcode }?.contains(zipcode) == true) {
                    val addressId = address.id
                    with(binding!! as FragmentChangeAddressBinding) {
                        startLoading(addressAddNewAddressButton)
                        scope.launch {
                            val addressUpdated = launch {
                                viewModel.updateAddress(
                                    currentZipcode,
                                    addressId
                                )
                            }
                            addressUpdated.join()
                            // Rows are rebuilt from viewModel.addresses without duplicates, after
                            // the update coroutine has finished.
                            adapter?.setAddresses(viewModel.addresses.distinctAddresses(), false)
                            // The flags are checked in order, so fromProfile wins over
                            // fromDeliverySlots, which wins over fromPayment. With none set,
                            // DiscoveryFragment replaces main_content and the transaction goes on
                            // the back stack.
                            if (addressUpdated.isCompleted) when {
                                state.fromProfile -> {
                                    reloadProfileFragment()
                                }
                                state.fromDeliverySlots -> {
                                    parentFragmentManager.popBackStack()
                                }
                                state.fromPayment -> {
                                    parentFragmentManager.popBackStack()
                                }
                                else -> {
                                    parentFragmentManager.beginTransaction()
                                        .replace(R.id.main_content, DiscoveryFragment(), null)
                                        .addToBackStack("")
                                        .commit()
                                }
                            }
                        }
                    }
                    // This runs right after the update coroutine is launched, without waiting for
                    // it, because that coroutine is a separate job in scope.
                    preferences.getString("current delivery zone", "")
                        .set(addressList.first { it.zipcode == zipcode }.zone)
                } else {
                    loading(false)
                    getString(R.string.common_register_postal_error).showToast(requireContext())
                }
            }
        }
    }

    /**
     * The adapter is built first, because both list-filling branches below go through it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = AddressAdapter(this, state)

        scope.launch {
            // The observer is bound to viewLifecycleOwner, so it stops when the view is destroyed.
            // Every state other than Loading ends the loading indicator, and Failure also shows
            // its message.
            viewModel.events.observe(viewLifecycleOwner) {
                when (it) {
                    is LoadingState.Loading -> {
                        loading(true)
                    }
                    is LoadingState.Success -> {
                        loading(false)
                    }
                    is LoadingState.Failure -> {
                        showError(this@EditDeliveryAddressFragment, it.throwable.localizedMessage)
                        loading(false)
                    }
                    // DoneState, which the view model posts when it is done, ends the loading as Success does.
                    else -> loading(false)
                }
            }
        }

        with(binding!! as FragmentChangeAddressBinding) {
            addressRecyclerView.adapter = adapter
            // The add button shows only when the arguments carry no saved addresses.
            addressAddNewAddressButton.visibleOrGone(state.preferenceAddresses.isEmpty())
            // With no saved addresses, the form is prefilled unless the screen came from the
            // profile. Otherwise the saved list is shown without duplicates, and from the profile
            // with an empty list that means no rows.
            if (state.preferenceAddresses.isEmpty() && !state.fromProfile) {
                populateAddresses()
            } else {
                adapter?.setAddresses(state.preferenceAddresses.distinctAddresses(), false)
            }
            // Seeds the view model with its own mutable copy of the arguments' list, which
            // saveAddressEdit later reads to refresh the rows.
            viewModel.addresses = state.preferenceAddresses.toMutableList()
            // The shared ClickHandler's branch 5, which waits for its other screens.
            addressAddNewAddressButton.setOnClickListener { populateAddresses() }
        }

        loading(false)


        scope.launch {
            // Each true emission resets the "address was changed" flag to false, and false
            // emissions are ignored.
            mainViewModel.addressChanged.flowOn(Dispatchers.IO).collect { saved ->
                if (saved) {
                    preferences.getBoolean("address was changed", false).set(false)
                }
            }
        }

        scope.launch {
            // Collected only for the side effects attached to the flow.
            mainViewModel.addressFlow.collect()
        }
    }

    /**
     * Saves address as the billing address and opens payment once the zip code is known. A null
     * address skips the save but still loads the order details and opens payment.
     */
    private fun addBillAddress(address: Address?, zipcode: String) {
        startLoading((binding!! as FragmentChangeAddressBinding).addressAddNewAddressButton)
        billAddressScope.launch {
            loading(true)
            val addresses = viewModel.catalogRepository.zipCodeDao.getAll()
            if (addresses?.map { it.zipcode }?.contains(zipcode) == true) {
                preferences.getString("current delivery zone", "")
                    .set(addresses.first { it.zipcode == zipcode }.zone)
                scope.launch {
                    try {
                        if (address != null)
                            viewModel.sharedPreferences.getString("user billing address", "")
                                .set(address.toJson())
                        // !! turns missing order details into a NullPointerException, which the
                        // catch below reports like any other failure.
                        val orderDetails = viewModel.loadCurrentAddress()
                        val paymentState = PaymentState(
                            orderDetails!!,
                            viewModel.profileRepository.profileApi.getInfoAsync().await()
                        )
                        // The payment state is built completely before the emit is launched, so
                        // the payment screen never gets partial data.
                        scope.launch {
                            // The payment screen gets both the loaded order details and the cart
                            // info fetched above.
                            mainViewModel.navigationEvents.emit(
                                Pair(
                                    "open_payment",
                                    paymentState
                                )
                            )
                        }
                    } catch (exception: Exception) {
                        showError(this@EditDeliveryAddressFragment, exception.localizedMessage)
                        loading(false)
                    }
                }
            } else {
                loading(false)
                getString(R.string.common_register_postal_error).showToast(requireContext())
            }
        }
    }

    override fun onDestroy() {
        // Cancelling here stops only an unfinished zip-code check. Work already launched into
        // scope from addBillAddress is not tied to this scope.
        billAddressScope.cancel()
        super.onDestroy()
    }

    companion object Factory {
        /**
         * The first row index, used to scroll the list back to the top.
         */
        private const val ZERO_INDEX = 0

        /**
         * Stores state under "arg_state", the key read by the pre-API-33 branch of state.
         */
        fun newInstance(state: ChangeAddressState) = EditDeliveryAddressFragment().apply {
            arguments = bundleOf("arg_state" to state)
        }
    }
}
