/*
 * Runs the home screen: a header video and texts that follow the last order's fulfilment state, a
 * pager of banner cards, and header buttons for credit, repeat order and login. onViewCreated
 * starts the discovery and banner loads, observes the view model's loading states, and uses
 * showPromoVideo to choose between promo mode and loading header data. A card click is routed by
 * its resource type into a catalog search, a product, a taxon catalog, producer details or a URL.
 * Most navigation is done by emitting a named event on mainViewModel's navigationEvents from
 * fragmentScope. updateOrderStatus maps an order state to a muted looping video plus texts, and
 * onResume replays it from the stored orderStatus.
 */
package ch.evtario.mobile.android.ui.discovery

import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import ch.evtario.mobile.android.BaseFragment
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.Certificate
import ch.evtario.mobile.android.api.JumboCard
import ch.evtario.mobile.android.api.Taxon
import ch.evtario.mobile.android.coroutineExceptionHandler
import ch.evtario.mobile.android.emitAddingToCartAnimationParams
import ch.evtario.mobile.android.fragments.CreditBalanceFragment
import ch.evtario.mobile.android.utils.AddToCartItem
import ch.evtario.mobile.android.ui.catalog.CatalogSharedViewModel
import ch.evtario.mobile.android.ui.catalog.CatalogState
import ch.evtario.mobile.android.ui.catalog.catalog_products.CatalogProductSource
import ch.evtario.mobile.android.ui.catalog.catalog_products.ProductsSourceWithData
import ch.evtario.mobile.android.ui.profile.ProfileViewModel
import ch.evtario.mobile.android.utils.JumboCardPagerAdapter
import ch.evtario.mobile.android.state.LoadingState
import ch.evtario.mobile.android.utils.FirestoreParametersManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import evtario.model.LastOrder
import app.binding.HomeScreenBinding
import ru.tinkoff.scrollingpagerindicator.ViewPagerAttacher
import ch.evtario.mobile.android.ui.discovery.handleStateChange as handleLoadingState
import ch.evtario.mobile.android.ui.discovery.handleBannerWithProduct as openProductCard
import ch.evtario.mobile.android.ui.discovery.loginRequest as requestLogin
import ch.evtario.mobile.android.ui.discovery.onBannerButtonClick as openSmartPassFragment
import ahoy.setVisibleOrGone
import ahoy.show

class DiscoveryFragment : BaseFragment<HomeScreenBinding>(DiscoveryBindingInflater) {

	val viewModel by viewModel<DiscoveryViewModel>()

	private val sharedViewModel by sharedViewModel<CatalogSharedViewModel>()
	val profileViewModel by sharedViewModel<ProfileViewModel>()

	/**
	 * Overrides the base fragment's scope and is cancelled in onDestroy. SupervisorJob keeps one
	 * failed child from cancelling the others, and coroutineExceptionHandler receives what they
	 * throw. setTrackingFragment runs in this scope.
	 */
	override val scope = CoroutineScope(Dispatchers.Main + SupervisorJob() + coroutineExceptionHandler)
	val dependencies by inject<FirestoreParametersManager>()

	/**
	 * Opens the catalog for the tapped taxon with no trend and no certificate filter. The launch
	 * starts on IO and moves to Main, where openCatalog emits the navigation event.
	 */
	val onListClickListener: (Taxon) -> Unit = { taxon ->
		CoroutineScope(Dispatchers.IO + SupervisorJob() + coroutineExceptionHandler).launch {
			withContext(Dispatchers.Main) {
				openCatalog(null, taxon, null)
			}
		}
	}
	/**
	 * Set in onViewCreated from mainViewModel. When it is true, header data is not loaded, the
	 * credit button asks for login, and the orders dialog does nothing.
	 */
	var showPromoVideo: Boolean = true

	/**
	 * Keeps only the part of the configured URL before "/api/", so a value ending in "/api/"
	 * becomes its bare host part. It is used as the last fallback for web cards.
	 */
	private val baseUrl = remoteConfig().getString("base_url", "https://www.shop.example/api/").get().substringBefore("/api/")

	// Cards that can't be shown natively fall back to opening their URL
	private val onJumboCardClick: (JumboCard) -> Unit = { jumboCard ->
		if (jumboCard.openUrlInWeb) { openUrl(jumboCard.customUrl ?: jumboCard.url ?: baseUrl) }
		else {
			// Each handler's exception is caught so the card falls back to its url. A resource
			// outside these four does nothing.
			when (jumboCard.resource) {
				"products" -> { try { handleProductsCard(jumboCard) } catch (e: Exception) { openUrl(jumboCard.url ?: "") } }
				"taxons" -> { try { handleTaxonsCard(jumboCard) } catch (e: Exception) { openUrl(jumboCard.url ?: "") } }
				"suppliers" -> { try { openProducerDetails(jumboCard) } catch (e: Exception) { openUrl(jumboCard.url ?: "") } }
				"content" -> { try {
					if (jumboCard.customUrl != null) handleContentCard(jumboCard)
					else openUrl(jumboCard.url ?: "")
				} catch (e: Exception) { openUrl(jumboCard.url ?: "") }
				}
			}
		}
	}

	val onBannerButtonClick: () -> Unit = {
		fragmentScope.launch { openSmartPassFragment() }
	}

	/** Opens the age question for a product that needs it; the product is added once the user agrees. */
	val ageDialogOpener: (() -> Unit) -> Unit get() = viewModel::showAskAlertAboutUserAge
	/**
	 * emitAddingToCartAnimationParams suspends, so it is launched on fragmentScope.
	 */
	val addToCartAnimator: (AddToCartItem) -> Unit = { params -> fragmentScope.launch { emitAddingToCartAnimationParams(params) } }
	/**
	 * Builds a new CatalogProductsSharedViewModelProvider on every read.
	 */
	val catalogProductsFragmentModel get() = CatalogProductsSharedViewModelProvider(this).catalogProductsViewModel

	var position: Int = 0
	/**
	 * Passed to CreditBalanceFragment as "arg_credit_balance".
	 */
	var offset: Double = 0.0
	/**
	 * Read by onResume to redraw the header.
	 */
	var orderStatus: LastOrder? = null

	private fun handleProductsCard(jumboCard: JumboCard) {
		// Takes the value of keywords= up to the next &, for example "keywords=apple&page=2" gives
		// "apple". customUrl is tried first, then url. A card with no keywords, or a blank one,
		// opens as a product banner instead.
		val searchHint = jumboCard.customUrl?.takeIf { it.contains("keywords=") }?.substringAfter("keywords=")?.substringBefore("&")
			?: jumboCard.url?.takeIf { it.contains("keywords=") }?.substringAfter("keywords=")?.substringBefore("&")
		if (!searchHint.isNullOrBlank()) {
			showCatalogWithSearchHint(searchHint, jumboCard.certificates)
		} else {
			handleBannerWithProduct(jumboCard)
		}
	}

	private fun openProducerDetails(jumboCard: JumboCard) {
		// A missing id becomes "", and toLong then throws NumberFormatException. onJumboCardClick
		// catches it and opens the card's url.
		val producerId = (jumboCard.attributes?.get("id") ?: "").toLong()
		fragmentScope.launch { mainViewModel().navigationEvents.emit("open_producer_details" to producerId) }
	}

	private fun handleTaxonsCard(jumboCard: JumboCard) {
		if (jumboCard.customUrl?.contains("keywords") == true) {
			// Unlike handleProductsCard, the hint is everything after keywords=, with no cut at a
			// following &.
			showCatalogWithSearchHint(jumboCard.customUrl?.substringAfter("keywords=") ?: "", jumboCard.certificates)
		} else {
			// The taxon is looked up by the card's id attribute. If none is found, null is passed
			// on, and openCatalog then sends a null chosenTaxonId.
			val taxon = taxonUtils().findTaxon(jumboCard.attributes?.get("id") ?: "")
			handleBannerWithTaxon(taxon, jumboCard)
		}
	}

	private fun handleContentCard(jumboCard: JumboCard) {
		if (jumboCard.customUrl?.contains("keywords") == true) {
			showCatalogWithSearchHint(jumboCard.customUrl?.substringAfter("keywords=") ?: "", jumboCard.certificates)
		} else {
			// onJumboCardClick calls this only when customUrl is non-null, so the lookup uses
			// customUrl itself.
			val taxon = taxonUtils().findTaxon(jumboCard.customUrl ?: "")
			handleBannerWithContent(taxon, jumboCard)
		}
	}

	private fun showCatalogWithSearchHint(searchHint: String, certificates: List<Certificate>?) {
		fragmentScope.launch {
			runShowCatalogWithSearchHint(searchHint, certificates.orEmpty())
		}
	}

	private fun handleBannerWithProduct(jumboCard: JumboCard) {
		fragmentScope.launch {
			openProductCard(jumboCard)
		}
	}

	private fun handleBannerWithTaxon(taxon: Taxon?, jumboCard: JumboCard) {
		fragmentScope.launch {
			openCatalog(null, taxon, jumboCard.certificates)
		}
	}

	private fun handleBannerWithContent(taxon: Taxon?, jumboCard: JumboCard) {
		fragmentScope.launch {
			openCatalog(null, taxon, jumboCard.certificates)
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		// Stops any tracking coroutine still running in scope.
		scope.cancel()
	}

	override fun onResume() {
		super.onResume()
			// Reapplies the stored status on every return to the screen, which restarts the
			// matching video. A null status shows the default texts and the promo video.
			updateOrderStatus(orderStatus)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		analytics().trackScreen("Discovery")
		// emit suspends, so it is launched on fragmentScope.
		fragmentScope.launch { mainViewModel().screenEvents.emit("discovery") }
		showPromoVideo = mainViewModel().shouldShowPromoVideo()
		getDiscoveryData()
		getBannersData()

		// Observing with viewLifecycleOwner stops updates once the view is destroyed.
		viewModel.events.observe(viewLifecycleOwner) { state ->
			handleStateChange(state)
		}
		profileViewModel.getNotifications()

		// Only these three locales swap the repeat-order image. Any other locale keeps the one set
		// in the layout.
		when (viewModel.languageRepository.resolveLocale().value) {
			"de" -> binding.contentInclude.repeatOrderText.setImageResource(R.drawable.ic_repeat_order_text_de)
			"en" -> binding.contentInclude.repeatOrderText.setImageResource(R.drawable.ic_repeat_order_text_en)
			"fr-CH" -> binding.contentInclude.repeatOrderText.setImageResource(R.drawable.ic_repeat_order_text_fr)
		}

		// Exactly one of these two runs: header data when not in promo mode, otherwise the promo
		// video.
		if (!showPromoVideo) setDiscoveryHeaderData()

		if (showPromoVideo) playVideo(VIDEO_PLAY_PROMO)
		with(binding.contentInclude) {
			repeatOrderIcon.setOnClickListener { openOrdersDialog() }
			eggsFrame.setOnClickListener { loginRequest() }
			creditFrame.setOnClickListener { openCreditBalance() }
		}
	}

	private fun getDiscoveryData() {
		fragmentScope.launch { loadDiscoveryData() }
	}

	private fun getBannersData() {
		// The view model is made here on the main thread: made on IO by the loader at the same
		// time as the main thread makes it, one of the two is cleared off the main thread and fails.
		viewModel.events
		// The banner load runs in its own IO scope, apart from fragmentScope.
		CoroutineScope(Dispatchers.IO + coroutineExceptionHandler + SupervisorJob()).launch {
			loadBannersData()
		}
	}

	private fun setDiscoveryHeaderData() {
		fragmentScope.launch { loadHeaderData() }
	}

	private fun handleStateChange(state: LoadingState) {
		handleLoadingState(state)
	}

	fun loginRequest() {
		fragmentScope.launch {
			requestLogin()
		}
	}

	private fun openBasket() {
		fragmentScope.launch { mainViewModel().navigationEvents.emit("open_cart") }
	}

	/** The header's credit: the credit balance over the home screen (ClickActionListener's action 2); a guest is asked to log in. */
	fun openCreditBalance() {
		if (!showPromoVideo) {
			// add, not replace, keeps this screen under the credit view. addToBackStack makes Back
			// remove it.
			parentFragmentManager.commit {
				val creditBalanceFragment = CreditBalanceFragment()
				creditBalanceFragment.arguments = bundleOf("arg_credit_balance" to offset)
				add(R.id.main_content, creditBalanceFragment)
				addToBackStack("")
			}
		} else {
			loginRequest()
		}
	}

	/** The header's repeat-order button: the orders dialog (PaymentClickListener's branch 9), not for a guest. */
	fun openOrdersDialog() {
		if (showPromoVideo.not()) {
			DiscoveryOrdersDialog().show(parentFragmentManager, "ORDERS_DIALOG")
		}
	}

	private fun openPayment() {
		fragmentScope.launch { mainViewModel().navigationEvents.emit("open_payment") }
	}

	fun updateOrderStatus(orderStatus: LastOrder?) {
		// A null order or a null state takes the else branch. A state not listed below leaves the
		// header unchanged.
		if (orderStatus?.visualFulfillmentState != null) {
			when (orderStatus.visualFulfillmentState) {
				"pending" -> {
					playVideo(VIDEO_PLAY_PENDING)
					binding.subtitleText.text = getString(
						R.string.common_discovery_order_pending
					)
					// The literal text "null" is treated like a missing time.
					if (orderStatus.plannedDeliveryTimeInWords != null && orderStatus.plannedDeliveryTimeInWords != "null")
						binding.titleText.text = getString(
								R.string.common_discovery_estimated_arrival,
								orderStatus.plannedDeliveryTimeInWords
							)
					else {
						binding.titleText.setVisibleOrGone(true)
					}
				}
				"packing" -> {
					playVideo(VIDEO_PLAY_PACKING)
					binding.subtitleText.text = getString(
						R.string.common_discovery_order_packing
					)
					binding.titleText.text = getString(
						R.string.common_discovery_estimated_arrival,
						orderStatus.plannedDeliveryTimeInWords
					)

				}
				"shipped" -> {
					playVideo(VIDEO_PLAY_PROMO)
					binding.titleText.text =
						getString(R.string.common_discovery_order_delivered)
				}
				"en_route" -> {
					// Both en-route states use the same tracking view.
					setTrackingFragment(orderStatus)
				}
				"pending_en_route" -> {
					setTrackingFragment(orderStatus)
				}
			}
		} else {
			binding.titleText.text = getString(R.string.common_discovery_subtitle)

			binding.subtitleText.text = getString(R.string.common_discovery_title)
			playVideo(VIDEO_PLAY_PROMO)
		}
	}

	private fun setTrackingFragment(orderStatus: LastOrder) {
		// Runs in scope, so onDestroy cancels it.
		scope.launch {
			playVideo(VIDEO_PLAY_EN_ROUTE)
			binding.titleText.text = getString(
				R.string.common_discovery_estimated_arrival,
				orderStatus.plannedDeliveryTimeInWords
			)
			runSetTrackingFragment(orderStatus)
		}
	}

	suspend fun setJumboBannersData(jumbo: List<JumboCard>?, smartSearch: List<Boolean>?) {
		// join makes sure every card has its smartSearch flag, and a visible card the resource that
		// its url names (its url_inspector fetch), before the adapter is built.
		CoroutineScope(Dispatchers.IO + coroutineExceptionHandler).launch {
			updateJumboBanners(jumbo, smartSearch.orEmpty())
		}.join()

		// all is true for an empty list, so no cards counts as none visible. A card whose
		// visibility is null counts as hidden. A null list skips this step.
		if (jumbo?.all { it.visibility != true } == true) {
			binding.container.setVisibleOrGone(true)
		}

		with(binding.pager) {
			// Page margin and side padding are in pixels. Together with clipToPadding = false, the
			// pager draws neighbouring cards into the padding.
			pageMargin = 50
			clipToPadding = false
			setPadding(40, 10, 40, 20)
			adapter = JumboCardPagerAdapter(requireContext(),
				jumbo?.filter {
					it.visibility == true
				} as ArrayList<JumboCard>?, onJumboCardClick)
		}

		// Attached after the adapter is set, so the indicator sees the page count.
		binding.pagerIndicator.attachToPager(binding.pager, ViewPagerAttacher())
	}

	private fun playVideo(resVideo: String) {
		// Maps a play key to a raw resource URI in this app's package. Any other key falls back to
		// the promo video.
		val uri: Uri? = when(resVideo) {
			VIDEO_PLAY_PROMO -> Uri.parse("android.resource://" + this.context?.packageName + "/raw/2131951616")
			VIDEO_PLAY_PENDING -> Uri.parse("android.resource://" + this.context?.packageName + "/raw/2131952110")
			VIDEO_PLAY_PACKING -> Uri.parse("android.resource://" + this.context?.packageName + "/raw/2131952109")
			VIDEO_PLAY_EN_ROUTE -> Uri.parse("android.resource://" + this.context?.packageName + "/raw/2131952108")
			else -> Uri.parse("android.resource://" + this.context?.packageName + "/raw/2131951616")
		}
		with(binding.video) {
			// Stops the current clip before the new URI is set.
			stopPlayback()
			// Each clip plays muted and loops once prepared.
			setOnPreparedListener { mediaPlayer ->
				mediaPlayer.setVolume(0f, 0f)
				mediaPlayer.isLooping = true
			}

			// On API 26 and up, AUDIOFOCUS_NONE keeps the muted video from taking audio focus from
			// other apps.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE)
			}
			setVideoURI(uri)
			animate().alpha(1.0f)
			// Seeks to INITIAL_INDEX, which is 0 ms, so a replayed clip starts from its beginning.
			seekTo(INITIAL_INDEX)
			start()
			show()
		}
	}

	/**
	 * Emits a TAXON-source CatalogState. discoverTrend supplies the parent taxon and the
	 * withSubtaxon flag, taxon supplies chosenTaxonId, and certificates become the filter. Every
	 * call here passes null for discoverTrend.
	 */
	suspend fun openCatalog(discoverTrend: Pair<Taxon, Boolean>?, taxon: Taxon?, certificates: List<Certificate>?) {
		mainViewModel().navigationEvents.emit("open_catalog_by_source" to
				CatalogState(ProductsSourceWithData(
					source = CatalogProductSource.TAXON,
					taxon = discoverTrend?.first,
					chosenTaxonId = taxon?.id,
					withSubtaxon = discoverTrend?.second,
					certificateList = certificates,
				)))
	}

	/**
	 * The play keys accepted by playVideo, and its seek start.
	 */
	companion object {
		private const val INITIAL_INDEX = 0
		private const val VIDEO_PLAY_PROMO = "play_promo_video"
		private const val VIDEO_PLAY_PENDING = "play_pending_video"
		private const val VIDEO_PLAY_PACKING = "play_packing_video"
		private const val VIDEO_PLAY_EN_ROUTE = "play_en_route_video"
	}
}
