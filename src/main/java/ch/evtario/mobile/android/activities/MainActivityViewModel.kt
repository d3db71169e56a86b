package ch.evtario.mobile.android.activities

import android.app.Activity
import android.app.Application
import android.os.Build
import android.util.DisplayMetrics
import androidx.lifecycle.MutableLiveData
import ch.evtario.mobile.android.api.Profile
import app.notification.EvtarioNotification
import ch.evtario.mobile.android.AppScope
import ch.evtario.mobile.android.BaseFragmentViewModel
import ch.evtario.mobile.android.api.Address
import ch.evtario.mobile.android.api.OrderDetails
import ch.evtario.mobile.android.api.ProductsListingResult
import ch.evtario.mobile.android.logic.api.CatalogApi
import ch.evtario.mobile.android.logic.api.OrdersApi
import ch.evtario.mobile.android.logic.cart.CartRepository
import ch.evtario.mobile.android.logic.catalog.CatalogRepository
import ch.evtario.mobile.android.logic.event_logging.AhoyManager
import ch.evtario.mobile.android.state.LoadingState
import ch.evtario.mobile.android.ui.change_address.ChangeAddressViewModel
import ch.evtario.mobile.android.ui.login.UserRepository
import ch.evtario.mobile.android.ui.profile.LocaleManager
import ch.evtario.mobile.android.ui.profile.ProfileRepository
import ch.evtario.mobile.android.utils.AddToCartItem
import com.fredporciuncula.flow.preferences.FlowSharedPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import ahoy.JsonUtils
import ahoy.formatPrice
import ahoy.stripBrackets
import ahoy.toJson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

class MainActivityViewModel(
    application: Application,
    val catalogRepository: CatalogRepository,
    val userRepository: UserRepository,
    val cartRepository: CartRepository,
    val profileRepository: ProfileRepository,
    val languageRepository: LocaleManager,
    val flowSharedPreferences: FlowSharedPreferences,
    private val ahoyManager: AhoyManager,
    private val ordersApi: OrdersApi,
    private val catalogApi: CatalogApi,
) : BaseFragmentViewModel(application) {

    /**
     * With no replay and no buffer, an emit made while nothing collects is dropped, and emit waits
     * until every current collector has taken it.
     */
    private val cartReloadSignals: MutableSharedFlow<Unit> = MutableSharedFlow()
    private val addressChangeSignals: MutableSharedFlow<Unit> = MutableSharedFlow()
    private val addressUpdateSignals: MutableSharedFlow<Unit> = MutableSharedFlow()
    private val checkoutSignals: MutableSharedFlow<Unit> = MutableSharedFlow()
    private val languageChangeSignals: MutableSharedFlow<Unit> = MutableSharedFlow()
    private val pushTrackingSignals: MutableSharedFlow<Unit> = MutableSharedFlow()
    private val orderSignals: MutableSharedFlow<Unit> = MutableSharedFlow()
    private val productSignals: MutableSharedFlow<Unit> = MutableSharedFlow()
    private val profileSignals: MutableSharedFlow<Unit> = MutableSharedFlow()
    private val hubSignals: MutableSharedFlow<Unit> = MutableSharedFlow()
    private val notificationSignals: MutableSharedFlow<Unit> = MutableSharedFlow()

    /**
     * What screens ask MainActivity to open: an action name, or a pair of an action name and its
     * state. Screens reach it under several names.
     */
    val navigationEvents: MutableSharedFlow<Any> = MutableSharedFlow()
    val catalogEvents get() = navigationEvents
    val requests get() = navigationEvents
    val navigationFlow get() = navigationEvents
    val loginRequests get() = navigationEvents
    val sharedEvents get() = navigationEvents
    val trackingEvents get() = navigationEvents
    val actionFlow get() = navigationEvents
    val trackingFlow get() = navigationEvents
    val profileEvents get() = navigationEvents

    /**
     * The address jobs' signals: true once a changed address is saved for the user
     * (changeAddress with persist), and a signal once an address is only assigned to the order.
     */
    val addressChanged: Flow<Boolean> get() = addressUpdateSignals.map { true }
    val addressFlow: Flow<Unit> get() = addressChangeSignals

    /** The screen now shown ("discovery", "all_categories", "search", "profile"), for the tabs. */
    val screenEvents: MutableSharedFlow<String> = MutableSharedFlow()
    val fragmentEvents get() = screenEvents
    val categoryEvents get() = screenEvents
    val currentScreen get() = screenEvents

    /** The user's notifications as the shop last gave them, for MainActivity's notification collectors. */
    val notifications: MutableSharedFlow<List<EvtarioNotification>> = MutableSharedFlow(replay = 1)

    /** The pages screens open in the app's web view: a url, or a path on the shop's site. */
    val webViewPaths: MutableSharedFlow<String> = MutableSharedFlow()

    /** The user's profile as a screen changed it; MainActivity stores it as the current user's. */
    val userProfile: MutableLiveData<Profile> = MutableLiveData()

    /** Whether the whole-screen progress shows. */
    val progressFlow: MutableSharedFlow<Boolean> = MutableSharedFlow()

    /** Products added to the cart from a list, for the add-to-cart animation. */
    val addToCartFlow: MutableSharedFlow<AddToCartItem> = MutableSharedFlow()

    /** The cart's reload after a clear request: loading, then done. */
    val cartRefreshState: MutableLiveData<LoadingState> = MutableLiveData()

    /** After a clear request's reload: whether the new cart has products, and the request's clear flag. */
    val sessionSignals: MutableSharedFlow<Pair<Boolean, Boolean>> = MutableSharedFlow()

    /** The age question: the action to run once the user says they are over 18. */
    val askAgeFlow: MutableSharedFlow<() -> Unit> = MutableSharedFlow()

    /** The language the user picked, which MainActivity stores and applies. */
    val localeChanges: MutableSharedFlow<String> = MutableSharedFlow()

    /** The event logging: [ahoy] is the shop's tracking API, which takes the buffered Ahoy events (logAhoyEvents). */
    val eventLogging get() = this
    val ahoy get() = profileRepository.profileApi

    /** The home screen plays its promo video, instead of showing the user's data, while no one is logged in. */
    fun shouldShowPromoVideo(): Boolean = isSessionInvalid
    fun isLoggedIn(): Boolean = !isSessionInvalid

    /** Loads the categories again. */
    val taxonLoader get() = catalogRepository

    /** The profile repository, under the name the profile's subscription check uses. */
    val smartPassRepository get() = profileRepository

    /** The cart's price for the cart tab, empty while the cart is empty. */
    fun cartPrices(): Flow<String> = cartRepository.observeCartFlow()
        .map { cart -> if (cart.cartProducts.isEmpty()) "" else cart.totalPrice.formatPrice() }
        .distinctUntilChanged()

    /** The cart's price for the cart tab, with whether the cart holds products, which shows or takes down the badge. */
    fun cartIconPricePairs(): Flow<Pair<String, Boolean>> = cartRepository.observeCartFlow()
        .map { cart -> cartIconPricePair(cart.totalPrice.formatPrice(), cart.cartProducts.isNotEmpty()) }

    /**
     * The start-up work: registers the visit, loads the known zip codes and the categories, and
     * loads the cart from the server (a new one when none is stored).
     */
    suspend fun startSession() {
        // A start without a signed-in user is a guest's session; the login ends it.
        if (isSessionInvalid) flowSharedPreferences.getBoolean("guest session", false).set(true)
        getNewAhoyVisitId(hashMapOf("platform" to "android", "app_version" to "5.5.6"))
        catalogRepository.fetchKnownZipcodes()
        catalogRepository.getTaxonsFlatten()
        if (cartRepository.observeCartFlow().first().number.isNullOrEmpty()) {
            cartRepository.updateCartFromServerWithNewNumberAndToken()
        } else {
            cartRepository.updateCartFromServerWithOldNumberAndToken(false)
        }
    }


    fun observeAddressAddition() =
        flowSharedPreferences.getBoolean("current user address must be assigned to his order", false).asFlow()
            .onEach { mustBeAssigned ->
                if (mustBeAssigned) {
                    // Reset the flag before the cart work so the false value this write emits does
                    // nothing on the next pass.
                    flowSharedPreferences.getBoolean("current user address must be assigned to his order", false)
                        .set(false)
                    flowSharedPreferences.getBoolean("user address was updated", false).set(true)
                    ChangeAddressViewModel.updatedAddress?.let {
                        // Joining holds this onEach until the add or split is done, so a later
                        // flag change waits behind it.
                        cartRepository.addOrSplitFillOrderWithNewDeliveryAsync(it).join()
                    }
                }
            }

    /**
     * flowOn only moves the preference flow upstream of it; the onEach below runs in the
     * collector's context.
     */
    fun observeAddressChange() = flowSharedPreferences.getBoolean("address was changed", false).asFlow()
        .flowOn(Dispatchers.Default)
        .onEach { addressChanged ->
            if (addressChanged) {
                // This write triggers observeAddressAddition, which does the cart update and
                // clears the flag again.
                flowSharedPreferences.getBoolean("current user address must be assigned to his order", false)
                    .set(true)
            }
        }

    // Never returns: the cart repository's shared flow is collected forever
    suspend fun checkCartReload(): Nothing {
        cartRepository.syncRequests.collect {
            cartReloadSignals.emit(Unit)
        }
    }

    fun changeAddress(address: Address, zipcode: String, persist: Boolean) {
        // The address is kept in memory and in the preferences before any network call, so both
        // hold it even if that call fails.
        ch.evtario.mobile.android.ui.change_address.ChangeAddressViewModel.updatedAddress = address
        // also persist it in the preferences
        flowSharedPreferences.getString("in memory address", "").set(address.toJson())

        this.scope.launch {
            if (persist) {
                // The signal is emitted only after the call completes; if await throws, no signal
                // goes out.
                profileRepository.updateAddress(address, zipcode).await()
                addressUpdateSignals.emit(Unit)
            } else {
                profileRepository.useAddressForOrder(address).await()
                addressChangeSignals.emit(Unit)
            }
        }
    }

    /**
     * A lambda, so the session is read again on each call; it gives an empty string when there is
     * no session.
     */
    val user: () -> String = {
        userRepository.sessionFlow()?.user ?: ""
    }

    val today: () -> String = {
        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
    }


    companion object {

        fun collectDeviceInfo(activity: Activity): HashMap<String, Any> {
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            val height = displayMetrics.heightPixels
            val width = displayMetrics.widthPixels

            val result = HashMap<String, Any>()
            result["device_model"] = Build.MODEL
            result["device_sdk"] = Build.VERSION.SDK
            result["screen_height"] = height
            result["screen_width"] = width
            result["os"] = Build.VERSION.SDK_INT
            result["device_display"] = Build.DISPLAY
            result["app_version"] = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName ?: ""
            result["device_type"] = "android"
            return result
        }
    }


    fun startCheckoutWithoutMinimumCheck(address: Address?, safe: Boolean) {
        // This scope is not tied to the view model, so checkout keeps running after the view model
        // is cleared.
        CoroutineScope(Dispatchers.Default + SupervisorJob() + AppScope.exceptionHandler).launch {
            val orderDetails = cartRepository.startCheckoutWithoutMinimumCheck(address!!)
            // The flags change only after checkout returns; if it throws, they keep their old
            // values.
            flowSharedPreferences.getBoolean("main activity recreate requested", false).set(true)
            flowSharedPreferences.getBoolean("user address was updated", false).set(true)
            flowSharedPreferences.getBoolean("address was changed", false).set(false)
            flowSharedPreferences.getBoolean("address is updating", false).set(false)

            // The warning flag is cleared only when safe is false.
            if (!safe) {
                flowSharedPreferences.getBoolean("hub was changed with conflicts and warning must be shown", false)
                    .set(false)
            }
        }
    }

    suspend fun updateOrderAddressIfNeededAndPersistOrder() {
        val orderDetails = cartRepository.getOrderDetailsAsync().await()

        // The address update is launched without waiting, so the order fields below are stored
        // before it finishes.
        orderDetails.shipAddress ?: scope.launch {
            cartRepository.updateOrderAddress()
        }

        flowSharedPreferences.getString("airbrake current order number", "").set(orderDetails.number)
        flowSharedPreferences.getString("airbrake current order token", "").set(orderDetails.token)
        flowSharedPreferences.getLong("airbrake current order id", 0L).set(orderDetails.id)
    }

    fun userChannelName(): String {
        val currentUser = userRepository.currentProfile()
        // Gives an empty string when there is no current profile.
        return currentUser?.let { "user-channel-${it.id}-${it.email}" }.orEmpty()
    }

    fun trackPushOpened() {
        ahoyManager.trackEvent("ahoy_push_tracking")
    }

    suspend fun changeLanguageIfNeeded() {
        // A missing stored session also counts as a difference, so the device locale is saved then
        // too.
        if (userRepository.sessionPreference.asFlow().map { JsonUtils.parseUserSession(it) }.first()?.language != languageRepository.resolveLocale()) {
            userRepository.saveCurrentDeviceLocale()
        }
    }

    suspend fun getOrderDetails(): OrderDetails {
         return cartRepository.getOrderDetailsAsync().await()
    }

    suspend fun getProductsForOrder(orderTokenValue: String, uuid: String): ProductsListingResult {
        val ids = ordersApi.getOrderProductIdsAsync(orderTokenValue, uuid).await()
        // List.toString gives text such as "[12, 34]"; stripBrackets works on that text, so the
        // ids go out as one string.
        return catalogApi.getProductsByIdsAsync(
            ids.lineItemProductIds.toString().stripBrackets(),
            1,
            languageRepository.resolveLocale().value
        ).await()

    }

    /**
     * A missing session gives a null token, so it counts as invalid.
     */
    val isSessionInvalid: Boolean
        get() = (
                userRepository.sessionFlow()?.user?.isEmpty() == true
        ) || (
                userRepository.sessionFlow()?.token == null
        ) || (
                userRepository.sessionFlow()?.token?.isEmpty() == true
        )


    /** The order a tracking push named, for its live tracking (trackOrderAndOpen). */
    suspend fun loadTrackingDetails(): OrderDetails = fetchPushedOrderDetails()

    suspend fun fetchPushedOrderDetails(): OrderDetails {
        // If no push values were stored, the request is made with empty strings.
        val orderNumber = flowSharedPreferences.getString("Order number received from push", "").get()
        val orderToken = flowSharedPreferences.getString("Order token received from push", "").get()
        return this@MainActivityViewModel.cartRepository.ordersApi.getOrderDetailsAsync(orderNumber, orderToken).await()
    }

    /** Forgets the order that a push or a notification named for tracking, before another is named. */
    fun resetTracking() {
        flowSharedPreferences.getString("Order number received from push", "").set("")
        flowSharedPreferences.getString("Order token received from push", "").set("")
    }

    /** The shop's products by id, as the notifications' product lists fetch them, in the app's locale. */
    val productRepository get() = catalogApi
    val supplierRegionState get() = languageRepository.resolveLocale()

}
