package ch.evtario.mobile.android.fragments

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible

import app.binding.ProductDetailBinding
import ch.evtario.mobile.android.BaseFragment
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.Certificate
import ch.evtario.mobile.android.api.ProductDetails
import ch.evtario.mobile.android.ui.product.ProductViewModel
import ch.evtario.mobile.android.utils.GlideRequestManagers
import com.bumptech.glide.Glide
import extensions.formatPrice
import extensions.orZero
import extensions.setVisibleOrGone
import extensions.times
import kotlinx.coroutines.launch
import ch.evtario.mobile.android.state.LoadingState
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import java.math.BigDecimal
import java.util.Random

class ProductDetailsFragment : BaseFragment<ProductDetailBinding>(ProductDetailBinding::inflate) {

    val productViewModel by viewModel<ProductViewModel>()

    val injectedContext by inject<Context>()

    private var isGuest = true

    /**
     * Read lazily so the arguments set in newInstance are seen. A missing argument gives 0.
     */
    private val productId by lazy { arguments?.getLong("arg_product_id") ?: 0L }

    private val parentFragment by lazy { arguments?.getString("parent_fragment") ?: "" }

    // One of four placeholder drawables, picked at random
    private val placeholderImageId = injectedContext.resources.getIdentifier(
            "product_details_placeholder_image${Random().nextInt(4) + 1}",
            "drawable",
            preferences().load("package_name", "").get()
    )

    override fun onResume() {
        super.onResume()
        // "cart" is tracked as the cart screen; other names are tracked with the first letter
        // capitalised, e.g. "home" becomes "Home". An empty name tracks nothing.
        if (parentFragment == "cart") screenTracker().trackCartScreen("Cart")
        else if (parentFragment != "") screenTracker().trackScreen(parentFragment.replaceFirstChar { it.uppercase() })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (parentFragment == "cart") screenTracker().trackCartScreen("ProductDetails")
        else screenTracker().trackScreen("ProductDetails")

        // The user counts as a guest when there is no profile, no email, or the guest address.
        isGuest = (productViewModel.userRepository.currentProfile()?.email == "guestuser@shop.example"
                || productViewModel.userRepository.currentProfile()?.email == null)

        productViewModel.events.observe(viewLifecycleOwner) {
            observeState(it)
        }

        loadProductInfo()

        GlideRequestManagers.with(injectedContext)
                .load(placeholderImageId)
                .centerCrop()
                .into(binding.thumbImage)

        this.binding.errorView.setup(
                reload = { loadProductInfo() },
                navigate = navigateAction,
                gsw = secondaryAction
        )

        binding.footerCard.setOnClickListener {
            // Clickability is turned off before launching so repeated taps don't add the selection
            // more than once.
            binding.footerCard.isClickable = false
            lifecycleScope.launch { productViewModel.addProductSelection(binding.variantView.currentValue) }
        }

        binding.productDetailsSurchargeExplanationPopup.setOnClickListener {
            // Turned off first for the same reason as the footer card.
            binding.productDetailsSurchargeExplanationPopup.isClickable = false
            lifecycleScope.launch { productViewModel.addProductSelection(binding.variantView.currentValue) }
        }
    }

    private fun observeState(state: LoadingState) {
        lifecycleScope.launch {
            binding.loadingSpinner.show(state is LoadingState.InProgress)
            binding.transactionLoadingSpinner.show(state is LoadingState.InProgress)
            binding.successView.isVisible = state is LoadingState.SuccessFully

            // Only Failure shows the error view; every other state hides it.
            when (state) {
                is LoadingState.Failure -> {
                    binding.errorView.isVisible = true
                    binding.errorView.bind(
                            state,
                            { loadProductInfo() },
                            navigateAction,
                            secondaryAction
                    )
                }
                else -> binding.errorView.isVisible = false
            }
        }
    }

    fun updateSurchargeExplanation(surcharge: BigDecimal, canBuy: Boolean?) {
        // The popup shows only when canBuy is false; null hides it and leaves the footer text
        // unchanged.
        binding.productDetailsSurchargeExplanationPopup.setVisibleOrGone(canBuy == false)
        if (canBuy == true) {
            // The text carries the surcharge and twice its value, e.g. 2.50 and 5.00.
            binding.footerText.text = Html.fromHtml(getString(
                    R.string.common_product_handcut_description,
                    surcharge.formatPrice(),
                    (surcharge.orZero() * BigDecimal(2)).formatPrice(),
            ), Html.FROM_HTML_MODE_LEGACY)
        }
    }

    fun bindHandCutSurcharge(details: ProductDetails) {
        details.weightSurcharge?.let { unitSurcharge ->
            val qty = if(binding.variantView.currentValue < 1) 1 else binding.variantView.currentValue
            // A cost is set only for a positive surcharge when weightControlBilling is true.
            if(unitSurcharge > BigDecimal(0) && details.weightControlBilling == true) {
                // Worked example: price 10, surcharge 0.2, quantity 3 gives a cost of 6.
                val cost = (details.price * (details.weightSurcharge ?: BigDecimal(0))) * BigDecimal(qty)
                binding.itemBinding.run {
                    priceView.setPrice(cost)
                    surchargeText.text = getString(
                            R.string.product_cut_by_hand_max_surcharge,
                            "$qty ${details.quantityLabel}"
                    )
                    root.setVisibleOrGone(false)
                    root.setOnClickListener {
                        lifecycleScope.launch { openPassCardDialog(cost)?.getOrNull() }
                    }
                }
            }
        } ?: run {
            binding.itemBinding.root.setVisibleOrGone(true)
        }
    }

    private fun loadProductInfo() {
        lifecycleScope.launch {
            // A null result binds nothing and leaves the views as they were.
            productViewModel.productInfo(productId)?.let { details ->
                bindHandCutSurcharge(details)
                binding.tvTitle.text = details.title
                binding.tvSubTitle.text = details.subtitle
                updateSurchargeExplanation(details.minimumOrderSurcharge, details.canBuy(binding.variantView.currentValue))
                binding.tvDescription.text = details.description
                binding.priceView.setPrice(details.price, details.getUnit())
                if (details.labels.isNotEmpty()) {
                    binding.ratingsLayout.isVisible = true
                    // Old icons are cleared first so that a reload does not duplicate them.
                    binding.leftLayout.removeAllViews()
                    details.labels.forEach { addCertificateIcon(it, it.pictogramPng) }
                } else binding.ratingsLayout.isVisible = false
                Glide.with(injectedContext)
                        .load(details.getProductImage("m"))
                        .placeholder(ColorDrawable(injectedContext.getColor(R.color.light_background)))
                        .centerCrop()
                        .into(binding.productThumbImage)
            }
        }
    }

    fun addCertificateIcon(certificate: Certificate?, url: String?) {
        val cardView = CardView(requireContext(), null)
        cardView.radius = 10f
        cardView.elevation = 0f
        cardView.backgroundTintList = ResourcesCompat.getColorStateList(resources, R.color.light_background, null)
        val imageView = ImageView(context)
        imageView.setPadding(5, 5, 5, 5)
        val baseUrl = preferences().load("base_url", "https://shop.example/api/").get()
        // Relative paths are resolved against the host of the API base URL
        val image = url?.let { if (it.startsWith("/")) "${baseUrl.substringBefore("/api")}$it" else it }
        val icon = certificate?.icon?.takeIf { it.startsWith("/") }?.let { "${baseUrl.substringBefore("/api")}${certificate.icon}" } ?: certificate?.icon
        Glide.with(imageView.context)
                .load(image ?: icon)
                .placeholder(R.drawable.catalog_item_placeholder)
                .into(imageView)
        cardView.addView(imageView)
        binding.leftLayout.addView(cardView)
        (cardView.layoutParams as ViewGroup.MarginLayoutParams).setMargins(15, 0, 0, 0)
        cardView.requestLayout()
        // "Basics" icons get taller padding and a fixed width of 220 pixels.
        if (certificate?.type == "Basics") {
            imageView.setPadding(5, 27, 5, 27)
            imageView.layoutParams.width = 220
        }
    }

    companion object {

        /**
         * These keys must match the ones read by productId and parentFragment.
         */
        fun newInstance(productId: Long, parentFragment: String): ProductDetailsFragment {
            val fragment = ProductDetailsFragment()
            fragment.arguments = bundleOf(
                    "arg_product_id" to productId,
                    "parent_fragment" to parentFragment
            )
            return fragment
        }
    }

}
