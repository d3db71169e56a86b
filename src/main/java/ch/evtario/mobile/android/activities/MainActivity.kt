package ch.evtario.mobile.android.activities

import androidx.core.os.bundleOf
import ch.evtario.mobile.android.fragments.EvtarioFamilyPartnersFragment
import ch.evtario.mobile.android.fragments.EvtarioPassSubscriptionFragment
import ch.evtario.mobile.android.fragments.SwitchingClickListener
import ch.evtario.mobile.android.fragments.DeliveryTimeFragment
import ch.evtario.mobile.android.ui.delivery_time.DeliveryTimeState
import ch.evtario.mobile.android.fragments.PaymentFragment
import ch.evtario.mobile.android.fragments.SuccessPaymentFragment
import ch.evtario.mobile.android.ui.payment.PaymentState
import ch.evtario.mobile.android.ui.success.PaymentSuccessState
import ch.evtario.mobile.android.api.Address
import ch.evtario.mobile.android.api.EvtarioLocale
import ch.evtario.mobile.android.fragments.EditDeliveryAddressFragment
import ch.evtario.mobile.android.ui.change_address.ChangeAddressState
import ch.evtario.mobile.android.view.NoAddressView
import ch.evtario.mobile.android.view.HubChangeView
import ch.evtario.mobile.android.ui.ChangeZoneDialog
import ahoy.parseProfile
import ahoy.setVisibleOrGone
import android.app.AlertDialog
import android.app.Dialog
import android.webkit.WebView
import android.webkit.WebViewClient
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import ahoy.fileTimestampFormat
import java.io.File
import java.util.Date
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flowOf
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.analytics.ScreenTracker
import app.notification.EvtarioNotification
import ch.evtario.mobile.android.AppScope
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.LocalCart
import ch.evtario.mobile.android.api.Product
import ch.evtario.mobile.android.view.SelectCartView
import ch.evtario.mobile.android.authentication.AuthenticationActivity
import ch.evtario.mobile.android.databinding.ActivityMainBinding
import ch.evtario.mobile.android.fragments.CartFragment
import ch.evtario.mobile.android.logic.cart.collectCartSync
import ch.evtario.mobile.android.fragments.AllCategoriesFragment
import ch.evtario.mobile.android.fragments.CatalogFragment
import ch.evtario.mobile.android.fragments.ProductDetailsFragment
import ch.evtario.mobile.android.fragments.ProducerDetailsFragment
import ch.evtario.mobile.android.fragments.DeliveryTrackingFragment
import ch.evtario.mobile.android.ui.tracking.TrackState
import ch.evtario.mobile.android.fragments.SearchFragment
import ch.evtario.mobile.android.ui.catalog.CatalogState
import ch.evtario.mobile.android.logic.api.VersionInfo
import ch.evtario.mobile.android.state.LoadingState
import ch.evtario.mobile.android.utils.FirestoreParametersManager
import ch.evtario.mobile.android.ui.discovery.DiscoveryFragment
import ch.evtario.mobile.android.ui.profile.LocaleManager
import ch.evtario.mobile.android.fragments.ProfileFragment
import com.fredporciuncula.flow.preferences.FlowSharedPreferences
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import ch.evtario.mobile.android.logic.event_logging.AhoyManager
import ch.evtario.mobile.android.view.ActionClickListener
import ei.PushActionHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.CoroutineStart
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The app's single activity: screens are fragments in R.id.main_content, chosen with the bottom
 * navigation (home, all categories, search, cart, profile) or by the actions that screens send
 * through [MainActivityViewModel.navigationEvents]. The cart tab shows the cart's price.
 */
class MainActivity : AppCompatActivity(), PushActionHandler {

    lateinit var viewBinding: ActivityMainBinding
    val mainActivityViewModel: MainActivityViewModel by viewModel()
    val flowSharedPreferences: FlowSharedPreferences by inject()
    val firestoreParametersManager: FirestoreParametersManager by inject()
    var bottomNavigation: BottomNavigationView? = null
    var localCart: LocalCart? = null
    private val screenTracker: ScreenTracker by lazy(ScreenTrackerProvider(this))
    private var notificationsJob: Job? = null
    private val ahoyManager: AhoyManager by inject()

    /** On Android 13 and later pushes are watched once the notifications permission is answered. */
    private val notificationPermissionRequest =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { lifecycleScope.launch { observePushNotificationsOnPermission() } }
    /** The open carts to choose from, once a signed-in user has more than one (showOpenCarts). */
    var selectCartView: SelectCartView? = null
    val cartSelectionProducts = mutableListOf<Pair<String, List<Product>>>()

    /** Shows the app in the stored language (the language screen's choice, else the device's). */
    override fun attachBaseContext(newBase: Context) =
        super.attachBaseContext(LocaleManager(newBase).run { wrapContext(newBase, getSelectedLocale()?.language) })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        bottomNavigation = viewBinding.bottomNavigation
        viewBinding.bottomNavigation.setOnItemSelectedListener { item ->
            handleActionFromFragment(TABS.getValue(item.itemId))
            true
        }

        lifecycleScope.launch {
            mainActivityViewModel.navigationEvents.collect { event ->
                @Suppress("UNCHECKED_CAST")
                when (event) {
                    is String -> FragmentActionCollector(this@MainActivity).emit(event)
                    is Pair<*, *> -> ActionWithStateCollector(this@MainActivity).emit(event as Pair<String, Any>)
                }
            }
        }
        lifecycleScope.launch { mainActivityViewModel.progressFlow.collect(ProgressCollector(this@MainActivity)) }
        lifecycleScope.launch { mainActivityViewModel.screenEvents.collect(BottomNavIconCollector(this@MainActivity)) }
        lifecycleScope.launch { mainActivityViewModel.cartRepository.observeCartFlow().collect(CartCollector(this@MainActivity)) }
        // Each cart edit is sent to the shop, which prices it; the priced cart comes back.
        lifecycleScope.launch(AppScope.exceptionHandler) { collectCartSync(mainActivityViewModel.cartRepository) }
        lifecycleScope.launch { mainActivityViewModel.cartPrices().collect(CartIconPriceCollector(this@MainActivity)) }
        lifecycleScope.launch { mainActivityViewModel.cartIconPricePairs().collect(CartIconPriceBadgeCollector(this@MainActivity)) }
        lifecycleScope.launch { mainActivityViewModel.addToCartFlow.collect(ImageAnimateCollector(this@MainActivity)) }
        // The checkout bar shows while the screens ask for it, with the cart's total.
        viewBinding.checkoutButton.setOnClickListener { handleActionFromFragment("open_delivery_time") }
        lifecycleScope.launch { mainActivityViewModel.cartPrices().collect { viewBinding.checkoutTotal.text = getString(R.string.checkout_bar_total, it) } }
        lifecycleScope.launch { flowSharedPreferences.getBoolean("showing checkout view", false).asFlow().collect(CheckoutVisibilityCollector(this@MainActivity)) }
        lifecycleScope.launch { mainActivityViewModel.startSession() }
        lifecycleScope.launch(AppScope.exceptionHandler) { showOpenCarts() }
        lifecycleScope.launch(AppScope.exceptionHandler) { mainActivityViewModel.getNotifications() }
        // A signed-in user is asked for the ratings the shop waits for.
        lifecycleScope.launch(AppScope.exceptionHandler) { flowOf(mainActivityViewModel.isLoggedIn()).collect(RatingsPushCollector(this@MainActivity)) }
        lifecycleScope.launch { mainActivityViewModel.notifications.collect(PushNotificationsCollector(this@MainActivity)) }
        // The store's newest version is the one the shop's version info names.
        lifecycleScope.launch(AppScope.exceptionHandler) {
            val storeVersion = mainActivityViewModel.profileRepository.profileApi.appVersionAsync().await()
                ?.currentVersion?.replace(".", "")?.toInt() ?: 0
            checkAppVersion(storeVersion)
        }
        lifecycleScope.launch { observeLoadingRequest(this@MainActivity, flowSharedPreferences.getBoolean("address is updating", false)) }
        lifecycleScope.launch(AppScope.exceptionHandler) { observeClearCart(mainActivityViewModel) }
        lifecycleScope.launch { mainActivityViewModel.sessionSignals.collect(ClearCartCollector(this@MainActivity)) }
        mainActivityViewModel.cartRefreshState.observe(this, FunctionObserver { state -> showProgress(state is LoadingState.Loading) })
        mainActivityViewModel.userProfile.observe(this, FunctionObserver { mainActivityViewModel.userRepository.saveProfile(it) })
        lifecycleScope.launch { mainActivityViewModel.webViewPaths.collect(WebViewCollector(this@MainActivity)) }
        lifecycleScope.launch { flowSharedPreferences.getBoolean("New Firebase token", false).asFlow().collect(DeviceInfoCollector(this@MainActivity)) }
        lifecycleScope.launch { mainActivityViewModel.localeChanges.collect(LocaleCollector(this@MainActivity)) }
        lifecycleScope.launch { mainActivityViewModel.askAgeFlow.collect(DialogAboutAgeCollector(this@MainActivity)) }
        // The address jobs: a changed address is saved for the user and the order, then assigned to the cart.
        lifecycleScope.launch(AppScope.exceptionHandler) {
            mainActivityViewModel.observeAddressChange().collect { observeAddressChange(mainActivityViewModel, it) }
        }
        lifecycleScope.launch(AppScope.exceptionHandler) {
            mainActivityViewModel.observeAddressAddition().collect { mainActivityViewModel.observeAddressAddition(it) }
        }
        lifecycleScope.launch { flowSharedPreferences.getBoolean("address already exists error", false).asFlow().collect { handleAddressExists(it) } }
        // A changed address that is saved shows the update overlay; a signed-in user's addresses are checked.
        lifecycleScope.launch { mainActivityViewModel.addressChanged.collect(AddressChangeCollector(this@MainActivity)) }
        lifecycleScope.launch {
            flowSharedPreferences.getString("current app user", "").asFlow()
                .collect { userAddresses = it.parseProfile()?.preferenceAddresses.orEmpty() }
        }
        // A move to another hub that the cart's products don't allow is warned of; so is a new delivery zone.
        lifecycleScope.launch {
            flowSharedPreferences.getBoolean("hub was changed with conflicts and warning must be shown", false).asFlow()
                .collect { localCart?.let { checkAddressAndHubConsistency(it) } }
        }
        lifecycleScope.launch {
            var zone = flowSharedPreferences.getString("current delivery zone", "").get()
            flowSharedPreferences.getString("current delivery zone", "").asFlow().collect {
                if (it.isNotEmpty() && it != zone) ChangeZoneDialog.newInstance(it).show(supportFragmentManager, "change_zone")
                zone = it
            }
        }
        lifecycleScope.launch {
            flowSharedPreferences.getBoolean("user address was updated", false).asFlow()
                .collect(ProfileChangeFilterCollector(ProfileChangeCollector(this@MainActivity)))
        }
        // The remote parameters (home banners, cart banner); a failed fetch is logged and reported.
        lifecycleScope.launch(AppScope.exceptionHandler) { firestoreParametersManager.getCustomParametersFromFirebase() }

        // The app opens on the home screen; a recreated activity keeps the screen it had.
        if (savedInstanceState == null) handleActionFromFragment("open_main")

        // Pushes: Android 13 and later ask for the permission first; a push's notification opens the app with its intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            notificationPermissionRequest.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            lifecycleScope.launch { observePushNotificationsOnPermission() }
        }
        if (savedInstanceState == null) handleIntent(this, intent)
        // The events that the screens log go to the shop every few seconds while the app shows, and when it leaves.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                while (true) {
                    delay(AHOY_SEND_INTERVAL_MS)
                    sendAhoyEvents()
                }
            }
        }
    }

    /** Sends the Ahoy events buffered since the last send; a failed send is reported (logAhoyEvents). */
    private suspend fun sendAhoyEvents() {
        val events = ahoyManager.takeBufferedEvents()
        if (events.isNotEmpty()) logAhoyEvents(lifecycleScope, events)
    }

    /** Shows each push that comes while the app is in the foreground in the push view. */
    suspend fun observePushNotifications() {
        flowSharedPreferences.getInt("Friends push received in foreground", 0).asFlow().collect { received ->
            if (received != 0) showPushNotification()
        }
    }

    /**
     * Shows the stored push: its header, text and action label; the action opens what the push
     * names, and both the action and the dismiss button clear the push and hide the view.
     */
    private fun showPushNotification() {
        val header = flowSharedPreferences.getString("push notification header", "").get()
        val text = flowSharedPreferences.getString("push notification text", "").get()
        if (header.isEmpty() && text.isEmpty()) return
        val view = viewBinding.pushNotification
        val pushType = flowSharedPreferences.getString("Tag of received push", "").get()
        view.headerText.text = header
        view.bodyText.text = text
        view.actionButton.text = flowSharedPreferences.getString("push notification action text", "").get()
        view.actionButton.visibility = if (pushType.isEmpty() || view.actionButton.text.isEmpty()) View.GONE else View.VISIBLE
        view.actionButton.isClickable = true
        view.actionButton.setOnClickListener(
            ActionClickListener(
                this, pushType,
                flowSharedPreferences.getString("Order number received from push", "").get(),
                flowSharedPreferences.getString("Order token received from push", "").get(),
                ::clearPushDataAndHideView, view.actionButton,
            )
        )
        view.dismissButton.setOnClickListener(SwitchingClickListener(2, ::clearPushDataAndHideView, view))
        view.visibility = View.VISIBLE
    }

    private fun clearPushDataAndHideView() {
        listOf(
            "push notification header", "push notification text", "push notification action text",
            "Tag of received push", "Order number received from push", "Order token received from push",
        ).forEach { flowSharedPreferences.getString(it, "").set("") }
        viewBinding.pushNotification.visibility = View.GONE
    }

    /**
     * Opens what a push names by its type (its first tag): a promo push's voucher code (its second
     * tag) is applied to the cart's order, which opens; a tracking push's order (second and third
     * tags) opens in its live tracking; a rating push asks for the ratings as the start does.
     */
    override fun handleAction(pushType: String, tagTwo: String, tagThree: String) {
        when (pushType) {
            PUSH_PROMO -> lifecycleScope.launch(AppScope.exceptionHandler) {
                addPromoVoucher(tagTwo)
                showCartView()
            }
            // The order (second and third tags) is read before the push's data is cleared.
            PUSH_TRACKING -> lifecycleScope.launch(AppScope.exceptionHandler, CoroutineStart.UNDISPATCHED) { trackOrderAndOpen() }
            PUSH_RATING -> lifecycleScope.launch(AppScope.exceptionHandler) { flowOf(mainActivityViewModel.isLoggedIn()).collect(RatingsPushCollector(this@MainActivity)) }
            else -> Log.i("MainActivity", "No screen for the push $pushType yet")
        }
    }

    /** Opens what a screen or a tab asked for with [action]. */
    fun handleActionFromFragment(action: String) {
        when (action) {
            "open_discovery", "open_main", "discovery" -> {
                openMainContentFragment(DiscoveryFragment())
                setBottomNavIconSelected("discovery")
            }
            "open_all_categories", "all_categories" -> openMainContentFragment(AllCategoriesFragment())
            "search" -> openMainContentFragment(SearchFragment())
            "open_profile", "profile" -> {
                openMainContentFragment(ProfileFragment())
                setBottomNavIconSelected("profile")
            }
            "open_cart", "cart" -> showCartView()
            "open_delivery_time" -> handleActionWithState("open_delivery_time" to DeliveryTimeState())
            "reload_and_open_cart" -> {
                lifecycleScope.reloadCart(mainActivityViewModel)
                // The reload's signal goes out first, then "open_cart" comes back through the action flow.
                lifecycleScope.launch { mainActivityViewModel.emitCartReload(lifecycleScope) }
            }
            "open_camera" -> takePhoto()
            "open_gallery" -> pickFromGallery()
            // Its partners' offers, from the profile's entry, which only family subscribers have.
            "open_evtario_family_partners" -> supportFragmentManager.beginTransaction()
                .replace(R.id.main_content, EvtarioFamilyPartnersFragment(), "").addToBackStack("").commit()
            // The Evtario Pass: its plans, or the user's active pass (the profile, the home and cart banners).
            "open_smart_pass_fragment" -> supportFragmentManager.beginTransaction()
                .replace(R.id.main_content, EvtarioPassSubscriptionFragment(), "").addToBackStack("").commit()
            "login_request" -> startActivity(Intent(this, AuthenticationActivity::class.java))
            // The session, cart and age answer are cleared; the home screen opens again for a guest.
            "logout_requested" -> {
                mainActivityViewModel.resetStorables()
                handleActionFromFragment("open_main")
            }
            else -> Log.i("MainActivity", "No screen for $action yet")
        }
    }

    /** Opens the screen for an action that comes with its state, such as a catalog source. */
    fun handleActionWithState(actionWithState: Pair<String, Any>) {
        when (actionWithState.first) {
            // A push's voucher code (its second tag) is applied to the order the payment screen loads.
            "add_promo_voucher" -> lifecycleScope.launch(AppScope.exceptionHandler) { addPromoVoucher(actionWithState.second as String) }
            // A catalog opens over the screen that asked for it; back returns there.
            "open_catalog_by_source" -> supportFragmentManager.beginTransaction()
                .replace(R.id.main_content, CatalogFragment.create(actionWithState.second as CatalogState))
                .addToBackStack(null).commit()
            // The checkout's delivery slots, for the state's address; back returns to the cart.
            "open_delivery_time" -> supportFragmentManager.beginTransaction()
                .replace(R.id.main_content, DeliveryTimeFragment().apply { arguments = bundleOf("arg_state" to actionWithState.second as DeliveryTimeState) })
                .addToBackStack(null).commit()
            // The checkout's payment for the state's order, from the delivery slots; back returns there.
            "open_payment" -> supportFragmentManager.beginTransaction()
                .replace(R.id.main_content, PaymentFragment().apply { arguments = bundleOf("arg_state" to actionWithState.second as PaymentState) })
                .addToBackStack(null).commit()
            // The placed order's confirmation.
            "open_success_payment" -> supportFragmentManager.beginTransaction()
                .replace(R.id.main_content, SuccessPaymentFragment().apply { arguments = bundleOf("arg_state" to actionWithState.second as PaymentSuccessState) })
                .commit()
            // The address list, from the profile, the delivery slots or the payment screen; back returns there.
            "open_change_address" -> supportFragmentManager.beginTransaction()
                .replace(R.id.main_content, EditDeliveryAddressFragment.newInstance(actionWithState.second as ChangeAddressState))
                .addToBackStack(null).commit()
            // A product's details open over the screen that asked for them; back returns there.
            "open_product_details" -> supportFragmentManager.beginTransaction()
                .add(R.id.main_content, ProductDetailsFragment.newInstance(actionWithState.second as Long, "catalog"))
                .addToBackStack(null).commit()
            // A producer's page, from the home screen's jumbo cards or the product details.
            "open_producer_details" -> supportFragmentManager.beginTransaction()
                .replace(R.id.main_content, ProducerDetailsFragment.newInstance(actionWithState.second as Long))
                .addToBackStack(null).commit()
            // An order's live delivery, from its details, the home screen or a notification.
            "open_tracking" -> supportFragmentManager.beginTransaction()
                .replace(R.id.main_content, DeliveryTrackingFragment.create(actionWithState.second as TrackState))
                .addToBackStack(null).commit()
            else -> Log.i("MainActivity", "No screen for ${actionWithState.first} yet")
        }
    }

    /** Shows [fragment] as the main content. */
    fun openMainContentFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.main_content, fragment).commit()
    }

    fun showCartView() {
        openMainContentFragment(CartFragment())
        setBottomNavIconSelected("cart")
    }

    /** Marks the tab of the screen named [selectedIcon] as selected, without reopening it. */
    fun setBottomNavIconSelected(selectedIcon: String) {
        val itemId = TABS.entries.firstOrNull { it.value == selectedIcon }?.key ?: return
        viewBinding.bottomNavigation.menu.findItem(itemId).isChecked = true
    }

    /** Shows [price] on the cart tab's badge; an empty price removes the badge. */
    fun updateBottomNavCartIcon(price: String) {
        if (price.isEmpty()) {
            viewBinding.bottomNavigation.removeBadge(R.id.cart)
        } else {
            viewBinding.bottomNavigation.getOrCreateBadge(R.id.cart).text = price
        }
    }

    /**
     * Shows the user's [notifications] at the bottom while their "notifications_on" setting (on
     * until first written) is on.
     */
    fun handleNotifications(notifications: List<EvtarioNotification>) {
        notificationsJob?.cancel()
        notificationsJob = lifecycleScope.launch {
            flowSharedPreferences.getBoolean("notifications_on", true).asFlow()
                .collect(NotificationsCollector(this@MainActivity, notifications))
        }
    }

    /**
     * Shows the first of [notifications] in the push notification view at the bottom: its title,
     * message and action label; the dismiss button hides it. No notifications hide the view.
     */
    fun setBottomNotification(notifications: List<EvtarioNotification>) {
        val view = viewBinding.pushNotification
        val notification = notifications.firstOrNull()
        view.visibility = if (notification == null) View.GONE else View.VISIBLE
        if (notification == null) return
        view.headerText.text = notification.formatMessage()
        view.bodyText.text = notification.message ?: notification.contents?.message
        val actionLabel = notification.getActionLabel(this)
        view.actionButton.text = actionLabel
        view.actionButton.visibility = if (actionLabel == null) View.GONE else View.VISIBLE
        view.dismissButton.setOnClickListener { view.visibility = View.GONE }
    }

    /** Fills the cart bar (up to CHF 100) with the cart's [total]. */
    fun setProgressBar(total: Float) {
        viewBinding.cartProgressBar.progress = total.toInt()
        viewBinding.cartProgressBar.visibility = if (total > 0f) View.VISIBLE else View.GONE
    }

    /** Slides the checkout bar in above the bottom navigation when [visible], or out. */
    fun setAndAnimateCheckoutViewVisibility(visible: Boolean) {
        val bar = viewBinding.checkoutBar
        if (!visible && bar.visibility != View.VISIBLE) return
        // Ends a slide-out still running, so its end does not hide the bar shown now.
        bar.clearAnimation()
        val slide = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, if (visible) 1f else 0f, Animation.RELATIVE_TO_SELF, if (visible) 0f else 1f,
        ).apply { duration = 200 }
        if (visible) {
            bar.visibility = View.VISIBLE
        } else {
            slide.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    bar.visibility = View.GONE
                }
            })
        }
        bar.startAnimation(slide)
    }

    /** The overlay that shows while a changed address is applied (AddressChangeCollector). */
    val addressUpdateProgress: View get() = findViewById(R.id.address_update_progress)
    val addressUpdateViewAnimation: ImageView get() = findViewById(R.id.address_update_view_animation)

    /** The signed-in user's addresses, as the stored profile has them; each new list is checked. */
    var userAddresses: List<Address> by AddressObserver(arrayListOf(), this)

    /** A signed-in user without an address is asked for one (NoAddressView), which the address screen adds. */
    fun checkAddress(addresses: List<Address>) {
        val noAddressView = findViewById<NoAddressView>(R.id.no_address_view)
        if (addresses.isNotEmpty() || !mainActivityViewModel.isLoggedIn()) noAddressView.setVisibleOrGone(true)
        else noAddressView.show { handleActionWithState("open_change_address" to ChangeAddressState(emptyList())) }
    }

    /**
     * After a move to another hub that the cart's products didn't allow, the hub change view offers
     * the cart, the catalog or another address; each ends the warning.
     */
    fun checkAddressAndHubConsistency(cart: LocalCart) {
        localCart = cart
        val warning = flowSharedPreferences.getBoolean("hub was changed with conflicts and warning must be shown", false)
        if (!warning.get()) return
        findViewById<HubChangeView>(R.id.hub_change_view).show(
            actionCart = { showCartView() },
            actionCatalog = { handleActionFromFragment("open_all_categories") },
            actionEditAddress = { handleActionWithState("open_change_address" to ChangeAddressState(it)) },
            killView = { warning.set(false) },
        )
    }

    fun showProgress(show: Boolean) {
        viewBinding.mainProgress.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun showErrorMessage(message: String) {
        viewBinding.mainError.text = message
        viewBinding.mainError.visibility = if (message.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Flies a copy of [image], drawn [width] x [height] at screen position [x], [y], to the cart
     * tab, then runs [onAnimationEnd].
     */
    fun addImageAndAnimate(width: Int, height: Int, x: Int, y: Int, onAnimationEnd: () -> Unit, image: ImageView) {
        val root = window.decorView as ViewGroup
        val flying = ImageView(this).apply {
            setImageDrawable(image.drawable)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        root.addView(flying, FrameLayout.LayoutParams(width, height))
        flying.x = x.toFloat()
        flying.y = y.toFloat()
        val cartTab = viewBinding.bottomNavigation.findViewById<View>(R.id.cart) ?: viewBinding.bottomNavigation
        val target = IntArray(2).also { cartTab.getLocationOnScreen(it) }
        flying.animate()
            .x(target[0] + (cartTab.width - width) / 2f)
            .y(target[1] + (cartTab.height - height) / 2f)
            .scaleX(0.2f).scaleY(0.2f).alpha(0.4f)
            .setDuration(500)
            .setListener(AnimationEndListener(flying) {
                root.removeView(flying)
                onAnimationEnd()
            })
            .start()
    }

    /** Reloads the user's profile after their address was updated, and moves the order to the profile's hub. */
    fun getProfile() {
        lifecycleScope.launch(AppScope.exceptionHandler) {
            val profile = mainActivityViewModel.profileRepository.getProfile()
            mainActivityViewModel.userRepository.saveProfile(profile)
            mainActivityViewModel.updateHubIfNeeded(profile.hubId)
            showProgress(false)
        }
    }

    fun showAddressUpdateError() {
        showErrorMessage(getString(R.string.address_already_exists))
    }

    /** Sends the device's data with its new push token to the shop, once per new token. */
    fun updateDeviceToken() {
        lifecycleScope.launch(AppScope.exceptionHandler) {
            val device = HashMap<String, String>()
            MainActivityViewModel.collectDeviceInfo(this@MainActivity).forEach { (key, value) -> device[key] = value.toString() }
            device["token"] = flowSharedPreferences.getString("Firebase token", "").get()
            mainActivityViewModel.profileRepository.profileApi.sendDeviceInfoAsync(hashMapOf("device" to device)).await()
            flowSharedPreferences.getBoolean("New Firebase token", false).set(false)
        }
    }

    /** Stores the language the user picked and shows the app again in it. */
    suspend fun changeLocale(locale: String) {
        mainActivityViewModel.languageRepository.saveLocale(locale)
        mainActivityViewModel.clearTaxonOnLanguageChange()
        runAfterDelay { recreate() }
    }

    /** Asks whether the user is over 18; yes remembers it and runs [onSuccess]. */
    fun showDialogAboutAge(onSuccess: () -> Unit) {
        val dialog = AlertDialog.Builder(this)
            .setMessage(R.string.age_question)
            .create()
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.common_global_yes)) { _, _ ->
            rememberUserOlder18(mainActivityViewModel)
            onSuccess()
            DismissDialogAction(dialog)()
        }
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.common_global_no)) { _, _ ->
            AskAboutAgeDialogDismiss(dialog)()
        }
        dialog.show()
    }

    /** Tells the user that [info]'s version is out; notes in the user's language when there are any. */
    fun showNewVersionAlert(storeVersion: Int, info: VersionInfo?, currentVersionCode: Int, localVersionCode: Int) {
        val notes = when (mainActivityViewModel.languageRepository.resolveLocale().value) {
            "de" -> info?.notesDe
            EvtarioLocale.FR.value -> info?.notesFr
            else -> info?.notesEn
        }
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.new_version_title, info?.currentVersion ?: storeVersion.toString()))
            .setMessage(notes ?: getString(R.string.new_version_message))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /** Shows the page at [path] (a url, or a path on the shop's site) in a web view over the screen. */
    fun openWebView(path: String) {
        val site = flowSharedPreferences.getString("base_url", "https://www.shop.example/api/").get().substringBefore("/api/")
        val webView = WebView(this).apply {
            webViewClient = WebViewClient()
            loadUrl(if (Uri.parse(path).isAbsolute) path else site + path)
        }
        Dialog(this, android.R.style.Theme_Material_Light_NoActionBar).apply { setContentView(webView) }.show()
    }

    /** The camera's photo and the gallery's picture, which the profile uploads as the user's picture. */
    val avatarBitmaps = MutableSharedFlow<Bitmap?>(extraBufferCapacity = 1)
    val avatarUris = MutableSharedFlow<Uri?>(extraBufferCapacity = 1)
    private val photoRequest = registerForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        if (taken) avatarBitmaps.tryEmit(BitmapFactory.decodeFile(flowSharedPreferences.getString("avatar_absolute_path", "").get()))
    }
    private val galleryRequest = registerForActivityResult(ActivityResultContracts.GetContent()) { uri -> avatarUris.tryEmit(uri) }

    /** Asks the device's camera for a photo into a new file, whose path "avatar_absolute_path" keeps. */
    fun takePhoto() {
        val file = File(File(cacheDir, "avatars").apply { mkdirs() }, "avatar_${fileTimestampFormat.format(Date())}.jpg")
        flowSharedPreferences.getString("avatar_absolute_path", "").set(file.absolutePath)
        photoRequest.launch(FileProvider.getUriForFile(this, "$packageName.avatars", file))
    }

    /** Asks the device's gallery for a picture. */
    fun pickFromGallery() {
        galleryRequest.launch("image/*")
    }

    override fun onResume() {
        super.onResume()
        screenTracker.resendCurrentScreen()
        // A push that comes while the app shows goes to the push view instead of a notification.
        flowSharedPreferences.getBoolean("app is in foreground", false).set(true)
    }

    override fun onPause() {
        super.onPause()
        flowSharedPreferences.getBoolean("app is in foreground", false).set(false)
    }

    override fun onStop() {
        super.onStop()
        lifecycleScope.launch { sendAhoyEvents() }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(this, intent)
    }

    companion object {
        private const val AHOY_SEND_INTERVAL_MS = 10_000L
        const val PUSH_PROMO = "promo"
        const val PUSH_TRACKING = "tracking"
        const val PUSH_RATING = "rating"

        /**
         * Opens what the push whose notification started [activity] with [intent] names (the
         * tags the push stored), once, and logs the push's opening. The launcher's intent opens
         * nothing.
         */
        @JvmStatic
        fun handleIntent(activity: MainActivity, intent: Intent) {
            if (intent.action == Intent.ACTION_MAIN) return
            val preferences = activity.flowSharedPreferences
            val pushType = preferences.getString("Tag of received push", "").get()
            if (pushType.isEmpty()) return
            activity.mainActivityViewModel.trackPushOpened()
            activity.handleAction(
                pushType,
                preferences.getString("Order number received from push", "").get(),
                preferences.getString("Order token received from push", "").get(),
            )
            activity.clearPushDataAndHideView()
        }

        /** Hands a task's [result] to its [callback] (SuccessListener kind 1). */
        @JvmStatic
        fun handleResult(callback: (Any?) -> Unit, result: Any?) = callback(result)

        /** The bottom navigation's items and the screen marks that select them. */
        private val TABS = mapOf(
            R.id.discovery to "discovery",
            R.id.all_categories to "all_categories",
            R.id.search to "search",
            R.id.cart to "cart",
            R.id.profile to "profile",
        )
    }
}
