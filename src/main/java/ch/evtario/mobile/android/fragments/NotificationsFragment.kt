/*
 * Shows the user's notifications with two settings switches, and turns a notification passed to
 * onFailure into navigation. On view creation, the main switch is set from the runtime
 * notification permission or a stored preference, and the basic-communication switch is set from
 * the fragment arguments. A collector on the shared profile view model's notification flow
 * rebuilds the list on each emission and then marks undelivered entries as delivered. onFailure
 * routes each notification by event type to a back-stack pop, the bonus eggs screen, order
 * tracking or the orders list. The tracking path stores the order number and token in app
 * preferences before trackOrder fetches the details and emits them.
 */
package ch.evtario.mobile.android.fragments

import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import ch.evtario.mobile.android.databinding.FragmentNotificationsBinding
import app.notification.EvtarioNotification
import ch.evtario.mobile.android.BaseFragment
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.ProductsListingResult
import ch.evtario.mobile.android.model.NotificationEventType
import ch.evtario.mobile.android.ui.profile.NotificationsAdapter
import ch.evtario.mobile.android.ui.profile.ProfileViewModel
import ch.evtario.mobile.android.ui.tracking.TrackState
import ch.evtario.mobile.android.utils.AirbrakeNotifier
import ch.evtario.mobile.android.view.ProductsListingLoader
import ahoy.stripBrackets
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import kotlinx.coroutines.launch
import androidx.recyclerview.widget.LinearLayoutManager

/** Push Notifications fragment **/
class NotificationsFragment : BaseFragment<FragmentNotificationsBinding>(FragmentNotificationsBinding::inflate), ProductsListingLoader {
    val profileViewModel: ProfileViewModel by sharedViewModel()
    /**
     * Nullable: it stays null when there are no arguments or the key is missing, and only an
     * explicit true checks the switch.
     */
    val onlyBasicCommunication by lazy { arguments?.getBoolean("basic_communication") }
    val email by lazy { arguments?.getString("arg_email") ?: "" }
    val firstName by lazy { arguments?.getString("arg_first_name") ?: "" }
    val lastName by lazy { arguments?.getString("arg_last_name") ?: "" }
    /**
     * Falls back to 0 when the fragment has no arguments, so the bonus eggs screen then receives 0
     * points.
     */
    val userEggPoints by lazy { arguments?.getInt("arg_eggs") ?: 0 }
    val sharedProfileViewModel by sharedViewModel<ProfileViewModel>()
    /**
     * Loading is hidden on both paths before anything else happens, so the spinner never stays up.
     * On any exception, the error is reported and a fixed message is shown instead of opening
     * tracking.
     */
    val trackOrder: () -> Unit = {
        scope.launch {
            setLoading(true)
            try {
                val orderDetails = activityViewModel().fetchPushedOrderDetails()
                setLoading(false)
                // Emits the "open_tracking" key paired with the fetched details on the activity's
                // tracking flow.
                activityViewModel().trackingFlow.emit("open_tracking" to TrackState(orderDetails))
            } catch (e: Exception) {
                setLoading(false)
                AirbrakeNotifier.reportException(e)
                showErrorMessage(this@NotificationsFragment, "Tracking data is not available")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val notificationsOn = profileViewModel.getUserNotificationPreference()
        // Any result other than granted, including denied, counts as not granted.
        val isPermissionGranted = when (
            ContextCompat.checkSelfPermission(requireContext(), "android.permission.POST_NOTIFICATIONS")
        ) {
            PackageManager.PERMISSION_DENIED -> false
            PackageManager.PERMISSION_GRANTED -> true
            else -> false
        }

        binding.notificationsSwitch.apply {
            isChecked = when  {
                // On Android 13 and later, the switch mirrors the runtime permission, and below
                // that it mirrors the stored user preference.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> isPermissionGranted
                else -> notificationsOn
            }
        }

        binding.onlyBasicCommunicationSwitch.apply {
            isChecked = onlyBasicCommunication == true
            setOnCheckedChangeListener { _, checked -> onOnlyBasicCommunicationChanged(checked) }
        }

        binding.notificationsSwitch.setOnCheckedChangeListener(NotificationsToggleListener(this))

        sharedProfileViewModel.getNotifications()
        scope.launch {
            setLoading(true)
            // collect suspends for as long as the flow emits. Each emission rebuilds the filtered
            // list and a new adapter, and loading is cleared after every pass.
            sharedProfileViewModel.notifications.collect {
                val notifications = ArrayList<EvtarioNotification>()

                it.forEach {notification ->
                    var criteria = false
                    /** Filter by message type */
                    val messageTypes = NotificationEventType.values().map { it.code }
                    // Keeps only notifications whose eventType equals the code of some
                    // NotificationEventType, so unknown types never reach the adapter.
                    if (messageTypes.contains(notification.eventType)) {
                        criteria = true
                    }

                    if (criteria) {
                        notifications.add(notification)
                    }
                }

                binding.notificationsRecycler.apply {
                    layoutManager = LinearLayoutManager(requireContext())
                    adapter = this@NotificationsFragment.context?.let { context -> NotificationsAdapter(notifications, context, this@NotificationsFragment) } }
                // Only entries whose delivered equals false are reported back, each by its id
                // converted with toInt().
                val pendingForDelivery = notifications.filter { it.delivered == false }
                pendingForDelivery.forEach {
                    sharedProfileViewModel.setNotificationDelivered(it.id.toInt())
                }
                setLoading(false)
            }
        }
    }

    fun showOrders() {
        // Pops the current back-stack entry first, so the orders screen replaces it instead of
        // stacking on top of it.
        parentFragmentManager.popBackStack()
        parentFragmentManager.beginTransaction().apply {
            replace(R.id.main_content, OrdersFragment())
            addToBackStack("")
            commit()
        }
    }

    override suspend fun fetchProducts(skus: List<Long>): ProductsListingResult {
        val viewModel = activityViewModel()
        return viewModel.productRepository.getProductsByIdsAsync(
            skus.toString().stripBrackets(),
            1,
            viewModel.supplierRegionState.value
        ).await()
    }

    /** The "only basic communication" switch (CheckedChangeListener's kind 0): stored with the user's profile at the shop. */
    fun onOnlyBasicCommunicationChanged(checked: Boolean) {
        profileViewModel.updateOnlyBasicCommunication(email, firstName, lastName, checked)
    }

    override fun onFailure(notification: EvtarioNotification) {
        // Event types with no branch here do nothing.
        when (notification.eventType) {
            NotificationEventType.DECREASE.code -> parentFragmentManager.popBackStack()
            NotificationEventType.INCREASE.code -> parentFragmentManager.popBackStack()
            NotificationEventType.EGGS.code ->
                parentFragmentManager.beginTransaction().apply {
                    replace(
                        R.id.main_content,
                        BonusEggsFragment().apply { arguments = bundleOf("arg_egg_points" to userEggPoints) }
                    )
                    addToBackStack("")
                    commit()
                }

            NotificationEventType.ORDER_EN_ROUTE.code -> {
                // A recent push is required. For example, 1200 seconds ago with an order token and
                // id opens tracking, while 2000 seconds ago falls through to the orders list.
                if (notification.createdSecondsAgo != null && notification.createdSecondsAgo!! < 1800L) {
                    if (notification.contents?.orderToken != null && notification.contents?.orderId != null) {
                        /* Reset tracking */
                        activityViewModel().resetTracking()

                        /** Set order number for tracking */
                        appPreferences().getString(
                            key = "Order number received from push",
                            ""
                        ).set(notification.contents?.orderNumber ?: "")

                        /** Set order token for tracking  */
                        appPreferences().getString(
                            key = "Order token received from push",
                            ""
                        ).set(notification.contents?.orderToken ?: "")

                        // Runs only after tracking is reset and the pushed order number and token
                        // are written to preferences. A missing order number is stored as an empty
                        // string.
                        trackOrder()
                    } else {
                        showOrders()
                    }
                } else {
                    showOrders()
                }
            }

            NotificationEventType.ORDER_COMPLETED.code -> showOrders()
            NotificationEventType.ORDER_SHIPPED.code -> showOrders()
        }
    }

    override fun onException(throwable: Throwable?) {
        // A null throwable is ignored and shows no message.
        if (throwable != null) {
            showErrorMessage(this, throwable.localizedMessage)
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
