/*
 * Shows a delivery's live tracking: a map with the route, the courier's status and expected time,
 * and the ordered items with their total. The TrackState, the discovery flag and the planned time
 * arrive in the argument bundle built by Factory.create and are read lazily. Lifecycle callbacks
 * are forwarded to the MapView, and onPause stores the map's saved bundle in the TrackState so
 * that onViewCreated can restore it. Resume and pause emit into resumedFlow, which is combined
 * with visibility into eventFlow to start or stop polling, while each tracking state from the view
 * model is rendered by showTrackingStatus.
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.state.LoadingState
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DividerItemDecoration
import ch.evtario.mobile.android.AppScope
import ch.evtario.mobile.android.BaseFragment
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.UiHelper
import ch.evtario.mobile.android.api.TrackingResult
import ch.evtario.mobile.android.ui.tracking.TrackAdapter
import ch.evtario.mobile.android.ui.tracking.TrackState
import ch.evtario.mobile.android.ui.tracking.TrackingViewModel
import ch.evtario.mobile.android.utils.GlideRequestManagers
import com.google.android.gms.maps.GoogleMap
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.binding.MapTrackingBinding
import ahoy.onClickRunnable
import ahoy.setVisible
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.math.BigDecimal
import java.util.Locale

class DeliveryTrackingFragment : BaseFragment<MapTrackingBinding>(TrackingBindingInflater) {

    private val viewModelLazy: TrackingViewModel by viewModel()
    /**
     * Null only when the fragment has no arguments; when create got a null flag, the bundle holds
     * null and getBoolean returns false.
     */
    private val fromDiscoveryLazy by lazy { arguments?.getBoolean("from_discovery") }
    private val contextLazy: Context by inject()
    /**
     * Carries resumedFlow's value ANDed with visibility; its collector turns each value into a
     * call to setPolling.
     */
    val eventFlow = MutableSharedFlow<Boolean>()
    /**
     * Gets true from onResume and false from onPause; setMapAndGetData forwards each value into
     * eventFlow.
     */
    val resumedFlow = MutableSharedFlow<Boolean>()
    val isMapFragmentVisible: () -> Boolean = { this.isVisible }

    private val plannedDeliveryTimeLazy by lazy { arguments?.getString("planned_delivery_time") }

    /**
     * API 33 added the typed getParcelable overload; older releases need the deprecated untyped
     * call.
     */
    private val trackStateLazy by lazy {
        if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable("arg_state", TrackState::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable<TrackState>("arg_state")
        }
    }

    val appContext: Context
        get() = contextLazy

    val fromDiscovery: Boolean?
        get() = fromDiscoveryLazy

    val plannedDeliveryTime: String?
        get() = plannedDeliveryTimeLazy

    val trackState: TrackState?
        get() = trackStateLazy

    /**
     * SupervisorJob keeps one failed child from cancelling the others, and the handler receives
     * uncaught errors; onDestroyView cancels the whole scope.
     */
    override val scope = CoroutineScope(Dispatchers.Main + SupervisorJob() + AppScope.exceptionHandler)

    val viewModel: TrackingViewModel
        get() = viewModelLazy

    /**
     * Built on first use, so the sheet layout is inflated only when the support menu item is first
     * chosen; later shows reuse the same dialog and its click handlers.
     */
    private val bottomDialogLazy: BottomSheetDialog by lazy {
        val layout = layoutInflater.inflate(R.layout.item_tracking_support_dialog, null)
        layout.findViewById<View>(R.id.item_tracking_support_dialog_call).onClickRunnable { callSupport() }
        layout.findViewById<View>(R.id.item_tracking_support_dialog_cancel).onClickRunnable { cancelSupport() }
        BottomSheetDialog(requireContext()).apply {
            setContentView(layout)
        }
    }
    val bottomDialog: BottomSheetDialog get() = bottomDialogLazy

    /** The support sheet's call button: dials the courier of the order. */
    private fun callSupport() = CallCourierAction(this).invoke()

    private fun cancelSupport() = bottomDialog.dismiss()

    /**
     * Replaces the main content with OrdersFragment and adds the step to the back stack so that
     * Back returns to tracking.
     */
    private val openOrdersAction: () -> Unit = {
        parentFragmentManager.beginTransaction()
            .replace(R.id.main_content, OrdersFragment())
            .addToBackStack("")
            .commit()
    }

    companion object Factory {
        const val ZERO_VALUE: Int = 0

        /**
         * Both optional values may be null and are stored under the same keys the lazy properties
         * read.
         */
        fun create(
            state: TrackState,
            fromDiscovery: Boolean? = null,
            plannedDeliveryTime: String? = null
        ) =
            DeliveryTrackingFragment().apply {
                arguments = bundleOf(
                    "arg_state" to state,
                    "from_discovery" to fromDiscovery,
                    "planned_delivery_time" to plannedDeliveryTime
                )
            }
    }

    override fun onDestroyView() {
        scope.cancel()
        // MapView needs each lifecycle call forwarded by hand, so destroy goes to the map before
        // the view is torn down.
        binding.mapView.onDestroy()
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.tracking_customer_support -> {
                // Returning true marks the menu item as handled; other items return false so that
                // other handlers can take them.
                bottomDialogLazy.show()
                true
            }
            else -> false
        }
    }

    override fun onPause() {
        // Goes out before the map pauses, so the collector chain reaches setPolling(false) and
        // polling stops.
        viewScope.launch { resumedFlow.emit(false) }
        binding.mapView.onPause()
        val outState = Bundle()
        binding.mapView.onSaveInstanceState(outState)
        // Written into the TrackState argument so that a later onViewCreated passes it back to
        // mapView.onCreate; nothing is saved when trackState or its mapViewState is null.
        trackState?.mapViewState?.bundle = outState
        super.onPause()
    }

    override fun onResume() {
        binding.mapView.onResume()
        viewScope.launch { resumedFlow.emit(true) }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val savedMapViewState = trackState?.mapViewState?.bundle
        // A null bundle makes the map start fresh, as on the first open.
        binding.mapView.onCreate(savedMapViewState)

        // Starts collecting before polling is set up in setMapAndGetData.
        observeState()
        viewModel.ahoyManager.trackEvent("order-tracking-opened")
        setMapAndGetData()
        showLoading(false)

        binding.trackingErrorView.setActions(
            openOrdersAction,
            showOrdersAction,
            showProfileAction,
        )

        // With no order items, only the error view is hidden; the list, price and bottom sheet
        // stay untouched.
        if (trackState?.orderDetails?.orderItems != null) {
            if (fromDiscovery != true) {
                binding.itemsList.adapter = TrackAdapter(trackState?.orderDetails?.orderItems ?: emptyList())
                binding.itemsList.addItemDecoration(
                    DividerItemDecoration(
                        appContext,
                        DividerItemDecoration.VERTICAL
                    ).apply {
                        // If the drawable cannot be loaded, the decoration keeps its default
                        // divider.
                        ContextCompat.getDrawable(appContext, R.drawable.global_item_divider_background)
                            ?.let { drawable -> this.setDrawable(drawable) }
                    },
                )
                // A missing total shows as 0.0.
                binding.toolbarBinding.price.setPrice(
                    trackState?.orderDetails?.total ?: BigDecimal("0.0")
                )
            } else {
                binding.trackingBottomSheet.setVisible(true)
            }
        } else {
            binding.trackingErrorView.setVisible(false)
        }
    }

    private fun observeState() {
        viewScope.launch {
            // Each emission is destructured into the result and the minutes left, which may be
            // null.
            viewModel.trackingState.collect { (result, minutes) ->
                showTrackingStatus(result, minutes)
            }
        }
    }

    // Polls the order's tracking while the fragment is resumed and visible, and shows the map with its route.
    private fun setMapAndGetData() {
        viewScope.launch {
            // Emits active only when the fragment is both resumed and visible; a pause always
            // yields false.
            resumedFlow.collect { resumed -> eventFlow.emit(resumed && isMapFragmentVisible()) }
        }
        viewScope.launch {
            eventFlow.collect { active -> setPolling(active) }
        }
        loadRouteAndCourierInfo()
    }

    /** Starts polling the courier's position for the order unless it runs already, or stops it. */
    private fun setPolling(active: Boolean) {
        // Stops on false; on true, starts a load only when the view model has no job or its job
        // has finished, so repeated resumes do not start a second poll.
        if (!active) viewModel.job?.cancel() else if (viewModel.job?.isActive != true) RouteLoader(this).load()
    }

    private fun loadRouteAndCourierInfo() {
        viewScope.launch {
            observeMapInfo()
        }
    }

    /** The map is ready: the route and the courier's position are drawn on it as they come. */
    suspend fun showMapInfo(googleMap: GoogleMap) = observeRoute(googleMap)

    override fun onLowMemory() {
        binding.mapView.onLowMemory()
        super.onLowMemory()
    }

    internal var lastResult: TrackingResult? = null

    // The tracking view model's loading states (see StateObserver)
    fun showLoadingState() = showLoading(true)

    fun showDoneState() = showLoading(false)

    fun handleStateFailure(state: LoadingState.Failure) = binding.trackingErrorView.showError(state.error)

    /**
     * Marker for unknown minutes; showTrackingStatus compares against it to detect a null minutes
     * value.
     */
    private val unknownMinutes = "9999"

    fun showTrackingStatus(result: TrackingResult, minutes: Int?) {
        if (fromDiscovery == true) {
            binding.trackingBottomSheetStatus.setVisible(true)
        }
        // Stored first, because every later check in this method reads lastResult rather than
        // result.
        lastResult = result

        // For example, minutes = 7 gives "7 " followed by the minutes word; null gives the marker.
        val minutesThas = if (minutes != null) {
            "$minutes ${getString(R.string.common_minutes)}"
        } else {
            unknownMinutes
        }

        // minutes = 0 selects the next-to-you text, null minutes select the will-arrive-soon text
        // with the courier's first name, and 5 minutes outside the ARRIVED state give an empty
        // string, which later selects the highlighted style.
        val lowerBarText = when {
            minutes != null &&
                minutes < 1 -> getString(R.string.common_tracking_courier_is_next_to_you)
            lastResult?.shipmentState == "ARRIVED" -> getString(R.string.common_tracking_courier_is_next_to_you)
            minutesThas == unknownMinutes -> getString(
                R.string.common_tracking_will_arrive_soon,
                lastResult?.courier?.firstName
            )
            else -> ""
        }

        // Matches against the lowercase forms such as "en_route"; any other state sets null text.
        binding.trackingBottomSheetStatus.text = when (lastResult?.shipmentState) {
            "EN_ROUTE".lowercase(Locale.ROOT) -> getString(
                R.string.common_tracking_courier_info,
                lastResult?.courier?.firstName,
                minutesThas,
            )
            "ARRIVED".lowercase(Locale.ROOT) -> getString(R.string.common_tracking_courier_is_next_to_you)
            "SHIPPED".lowercase(Locale.ROOT) -> getString(
                R.string.common_tracking_courier_info_delivered,
                lastResult?.courier?.firstName
            )
            else -> null
        }

        if (lastResult?.shipmentState == "EN_ROUTE".lowercase(Locale.ROOT)) {
            val courierName = lastResult?.courier?.firstName ?: getString(R.string.common_tracking_courier)
            // A missing first name falls back to the generic courier label.
            binding.expectedTimeView.setText(courierName, minutesThas)
            // Loads the courier's photo, showing the placeholder while loading and on error, and
            // rounds only its left corners with a 12 dp radius converted to pixels.
            GlideRequestManagers.getGlideRequestManager(appContext)
                .load(lastResult?.courier?.profileImageUrl)
                .centerCrop()
                .error(R.drawable.catalog_item_placeholder)
                .placeholder(R.drawable.catalog_item_placeholder)
                .transform(
                    MultiTransformation(
                        CenterCrop(),
                        RoundedCornersTransformation(UiHelper.dpToPx(appContext, 12f).toInt(), 0, RoundedCornersTransformation.CornerType.LEFT)
                    )
                )
                .into(binding.imageView)
        }
        if (lastResult?.shipmentState?.startsWith("EN_ROUTE".lowercase(Locale.ROOT)) == true) {
            // Empty means minutes is non-null and at least 1, so the status text holds minutesThas
            // and the indexOf below finds it.
            if (lowerBarText.isEmpty()) {
                binding.trackingBottomSheetStatus.setTextColor(ContextCompat.getColor(appContext, R.color.global_text_gray))
                binding.trackingBottomSheetStatus.setTypeface(Typeface.DEFAULT)
                val str = SpannableStringBuilder(binding.trackingBottomSheetStatus.text)
                // highlight the remaining minutes inside the status text
                val distanceFrom = str.indexOf(minutesThas)
                // The green span and the bold span both cover exactly minutesThas; for "7 min" at
                // index 10 they span 10 to 15.
                str.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(appContext, R.color.global_text_green)),
                    distanceFrom,
                    distanceFrom + minutesThas.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                str.setSpan(StyleSpan(Typeface.BOLD), distanceFrom, distanceFrom + minutesThas.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                binding.trackingBottomSheetStatus.text = str
            } else {
                // Non-empty text replaces the courier info with the short message, shown bold in
                // the main color.
                binding.trackingBottomSheetStatus.text = lowerBarText
                binding.trackingBottomSheetStatus.setTextColor(ContextCompat.getColor(appContext, R.color.global_main))
                binding.trackingBottomSheetStatus.setTypeface(Typeface.DEFAULT_BOLD)
            }
        }
    }
}
