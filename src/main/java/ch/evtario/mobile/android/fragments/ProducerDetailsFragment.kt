/*
 * Shows one producer: its name, descriptions, region, image pager, certificate images, flag and a
 * two-column grid of its products. The producer id comes in through the arguments set by
 * newInstance and is read lazily. onViewCreated sets up the grid and observes ProductViewModel
 * loading states. It then fetches the supplier info in a coroutine, and only after that the
 * supplier's products for the current hub. Product taps either emit a navigation event or stack
 * ProductDetailsFragment over this screen, depending on a stored preference, and the loaded flag
 * tracks whether the description is expanded.
 */
package ch.evtario.mobile.android.fragments

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import ch.evtario.mobile.android.BaseFragment
import ch.evtario.mobile.android.UiHelper
import android.content.Intent
import android.net.Uri
import ch.evtario.mobile.android.api.Supplier
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.databinding.FragmentProducerDetailsBinding
import ch.evtario.mobile.android.ui.catalog.catalog_products.CatalogProductAdapter
import ch.evtario.mobile.android.ui.catalog.catalog_products.CatalogProductsViewModel
import ch.evtario.mobile.android.ui.product.ProductViewModel
import ch.evtario.mobile.android.utils.ImagePagerAdapter
import ch.evtario.mobile.android.view.GridSpacingItemDecoration
import com.bumptech.glide.Glide
import ch.evtario.mobile.android.utils.GlideRequestManagers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ch.evtario.mobile.android.askAboutAgeFor
import ch.evtario.mobile.android.emitAskAboutAge
import ru.tinkoff.scrollingpagerindicator.ViewPagerAttacher
import ch.evtario.mobile.android.state.LoadingState
import ahoy.ViewUtils.setVisibleOrGone

class ProducerDetailsFragment : BaseFragment<FragmentProducerDetailsBinding>(FragmentProducerDetailsBinding::inflate) {
    private val productViewModel: ProductViewModel by viewModel()
    private val catalogProductsViewModel: CatalogProductsViewModel by viewModel()
    /**
     * Null until onViewCreated builds it; the safe calls keep later uses harmless if the view was
     * never created.
     */
    private var productAdapter: CatalogProductAdapter? = null

    private val appContext by inject<Context>()

    var loaded = false

    /**
     * Read once from the "producer_id" argument on first use; with no arguments the id is 0.
     */
    private val supplierId by lazy { arguments?.getLong("producer_id") ?: 0L }

    /**
     * The adapter gets this no-op, so removing a favourite here triggers no reload.
     */
    private val reloadOnFavRemoved = {}

    private val viewBinding: FragmentProducerDetailsBinding
        get() = binding

    /**
     * When the "showing checkout view" preference is true, the product id goes out as an
     * "open_product_details" navigation event instead of a fragment transaction.
     */
    private val showProductDetails = { productId: Long ->
        if (preferences().getBoolean("showing checkout view", false).get()) {
            scope.launch {
                fragmentViewModel().navigationEvents.emit(Pair("open_product_details", productId))
            }
        } else {
            val fragment = ProductDetailsFragment.newInstance(productId, "catalog")
            // Added over this producer in the activity's main content, on the back stack so Back
            // removes the details screen and returns to this producer.
            parentFragmentManager.beginTransaction()
                .add(R.id.main_content, fragment)
                .addToBackStack("")
                .commit()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Two columns, scrolling vertically; the staggered layout lets items of different heights
        // pack without row alignment.
        val layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)

        viewBinding.producerProductsList.layoutManager = layoutManager
        // A 2dp gap converted to whole pixels for the current screen density.
        viewBinding.producerProductsList.addItemDecoration(GridSpacingItemDecoration(UiHelper.dpToPx(appContext, 2f).toInt()))
        productAdapter = CatalogProductAdapter(showProductDetails, catalogProductsViewModel, reloadOnFavRemoved)
        viewBinding.producerProductsList.adapter = productAdapter
        // Placeholder cells stay until replaceProducts fills the grid with the fetched products.
        productAdapter?.showPlaceholders()
        // The grid's adapter asks the age question through the catalog's view model.
        askAboutAgeFor(catalogProductsViewModel.events)

        // Tied to the view lifecycle so updates stop when the view is destroyed; a null state
        // throws at the !! below.
        productViewModel.events.observe(viewLifecycleOwner, { state ->
            val viewModelState = state!!
            scope.launch {
                when (viewModelState) {
                    is LoadingState.Loading2 -> {
                        // Loading2 hides the placeholder, shows the main view and reports loading
                        // as true.
                        setVisibleOrGone(viewBinding.producerDetailsPlaceholder, false)
                        setVisibleOrGone(viewBinding.producerDetailsMainView, true)
                        loadingCallback(true)
                    }
                    is LoadingState.DoneState -> {
                        // DoneState and Failure both end the same way: the placeholder is shown,
                        // the main view is hidden and loading is reported as false.
                        scope.launch {
                            setVisibleOrGone(viewBinding.producerDetailsPlaceholder, true)
                            setVisibleOrGone(viewBinding.producerDetailsMainView, false)
                            loadingCallback(false)
                        }
                    }
                    is LoadingState.Failure -> {
                        setVisibleOrGone(viewBinding.producerDetailsPlaceholder, true)
                        setVisibleOrGone(viewBinding.producerDetailsMainView, false)
                        loadingCallback(false)
                    }
                    is LoadingState.LoadingStateRetry -> {
                        // The retry action is not run directly; it is handed to emitAskAboutAge as
                        // the block to run.
                        scope.launch {
                            emitAskAboutAge {
                                viewModelState.action()
                            }
                        }
                    }
                    else -> {}
                }
            }
        })

        // The supplier info must arrive before anything below runs, since the texts, pager, links
        // and product query all read it.
        scope.launch {
            val producerInfo = productViewModel.getSupplierInfo(supplierId)
            val supplier = producerInfo.supplier

            viewBinding.producerName.text = supplier.name
            viewBinding.producerDetails.text = supplier.shortDescription

            // The localized prefix and the region name joined with one space.
            viewBinding.productDetailsProducerLocality.text = "${requireContext().getString(R.string.producer_located_in)} ${supplier.regionName}"

            // Each image contributes its large version, in the order given; the indicator is
            // attached after the pager has its adapter.
            val pagerAdapter = ImagePagerAdapter(appContext, ArrayList(producerInfo.multimedia.images.map { it.large }))
            viewBinding.viewPager.adapter = pagerAdapter
            val pagerAttacher = ViewPagerAttacher()
            viewBinding.indicator.attachToPager(viewBinding.viewPager, pagerAttacher)

            val binding = viewBinding

            // The scheme separator, used below to find where the host begins.
            val replace = "//"

            // Normalize the supplier website to https with a www. host
            val url = supplier.url?.let {
                if (it.startsWith("http:")) {
                    it.replace("http:", "https:", true)
                } else if (!it.startsWith("http")) {
                    "https://$it"
                } else {
                    it
                }
            }

            val urlFinal = url?.let {
                if (!it.substringAfter(replace).startsWith("www"))
                    it.replace(replace, "${replace}www.", true)
                else it
            }

            // With no supplier url, urlFinal is null: the website button opens nothing and
            // toString() passes the text "null" to the toggle.
            binding.visitWebsiteButton.setOnClickListener { urlFinal?.let { openUrl(it) } }
            binding.moreInfoIcon.setOnClickListener { toggleDescription(urlFinal.toString(), supplier) }
            // The 1 passed here and to the map listener below is a fixed argument of those
            // listeners.
            binding.openProducerProducts.setOnClickListener(ProducerClickListener(this@ProducerDetailsFragment, supplier, 1))
            binding.viewMapLinear.setOnClickListener(FragmentActionClickListener(1, supplier, this@ProducerDetailsFragment))

            // The flag path is appended to a fixed host; with no flag, Glide receives a null
            // model.
            GlideRequestManagers.getGlideRequestManager(appContext)
                .load(if (supplier.flag != null) "https://www.shop.example" + supplier.flag else null)
                .into(viewBinding.producerLocalityAvatar)

            // One ImageView per certificate, padded 8px left and right, added to the container in
            // list order and loaded from its small image with a placeholder.
            producerInfo.multimedia.certificateImages.forEachIndexed { _, item ->
                val imageView = ImageView(appContext)
                imageView.setPadding(8, 0, 8, 0)
                viewBinding.certificateImages.addView(imageView)
                Glide.with(imageView.context)
                    .load(item.small)
                    .placeholder(R.drawable.catalog_item_placeholder)
                    .into(imageView)
            }

            scope.launch {
                // The stored hub id defaults to 1 and is narrowed to Int for the product query.
                val hubOnUse = preferences().getLong("current hub id", 1L).get().toInt()
                val products = productViewModel.getProductsBySupplier(supplier, 20, hubOnUse)
                productAdapter?.replaceProducts(products.products, false)
                // The query asks for 20 products; a result of exactly 20 hides the open-products
                // button, while any other count shows it.
                if (products.products.size == 20) {
                    setVisibleOrGone(viewBinding.openProducerProducts, false)
                } else {
                    setVisibleOrGone(viewBinding.openProducerProducts, true)
                }
            }

        }
    }

    /** The more-info toggle: the long description and no website button, or back to the short one. */
    fun toggleDescription(supplierUrl: String, supplier: Supplier) {
        // loaded holds the expanded state: expanding shows the long description and rotates the
        // image to 180 degrees, collapsing restores the short description and 0 degrees.
        if (!loaded) {
            loaded = true
            viewBinding.moreInfoIcon.rotation = 180f
            viewBinding.producerDetails.setText(supplier.longDescription)
            setVisibleOrGone(viewBinding.visitWebsiteButton, false)
        } else {
            loaded = false
            viewBinding.moreInfoIcon.rotation = 0f
            viewBinding.producerDetails.setText(supplier.shortDescription)
            if (supplierUrl != ""){
                setVisibleOrGone(viewBinding.visitWebsiteButton, true)
            }
        }
    }

    /** The map button: the producer's place in Google Maps. */
    fun openMap(supplier: Supplier) {
        // Builds a geo URI from the coordinates, for example lat 46.9 and lng 7.4 give
        // "geo:46.9,7.4".
        val gmmIntentUri = Uri.parse("geo:" + supplier.lat + "," + supplier.lng)
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        // Restricted to the Google Maps package; if no activity handles it, startActivity throws
        // ActivityNotFoundException.
        mapIntent.setPackage("com.google.android.apps.maps")
        startActivity(mapIntent)
    }

    companion object {
        /**
         * A null id still goes into the bundle under "producer_id", and supplierId reads it back
         * as 0.
         */
        fun newInstance(producerId: Long?) =
            ProducerDetailsFragment().apply {
                arguments = bundleOf(
                    "producer_id" to producerId
                )
            }
    }
}
