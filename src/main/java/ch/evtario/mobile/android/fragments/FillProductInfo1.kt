/*
 * Fills the product detail screen from one ProductDetails and connects its quantity stepper to the
 * cart. invoke loads the master variant's first image into the thumbnail and sets the name,
 * quantity label and HTML description. It then copies the details into a BaseProduct, which the
 * stepper's callbacks pass to the cart repository. It reads the fragment's context, binding, view
 * model and placeholder, so the fragment must be attached and its binding must be a
 * ProductDetailBinding; otherwise requireContext or the casts throw.
 */
package ch.evtario.mobile.android.fragments

import android.text.Html
import android.text.method.LinkMovementMethod
import ch.evtario.mobile.android.api.BaseProduct
import ch.evtario.mobile.android.api.LightProductImage
import ch.evtario.mobile.android.api.ProductDetails
import ch.evtario.mobile.android.api.Variant
import com.bumptech.glide.Glide
import ch.evtario.mobile.android.utils.GlideRequestManager
import app.binding.ProductDetailBinding
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import ahoy.toRibbonData
import java.math.BigDecimal

internal class FillProductInfo1(
    private val fragment: ProductDetailsFragment,
    private val productDetails: ProductDetails
) {
        fun invoke(): Unit {
        val context = fragment.requireContext()
        val requestManager = Glide.with(context) as GlideRequestManager
        // first throws NoSuchElementException when no variant is the master. With no images the
        // URL is null, and Glide then shows the error drawable, which is the placeholder here.
        val imageUrl = productDetails.variants.first { it.isMaster }.images?.firstOrNull()?.imageUrl
        requestManager.loadString(imageUrl).centerCrop().placeholder(fragment.placeholderImage).error(fragment.placeholderImage)
            .transition(DrawableTransitionOptions.withCrossFade(300))
            .into((fragment.binding as ProductDetailBinding).thumbImage)

         (fragment.binding as ProductDetailBinding).nameText.text = productDetails.name

        (fragment.binding as ProductDetailBinding).headerText.text = productDetails.quantityLabel

        // Only a backslash followed by a newline becomes <br/>; the HTML parser collapses any bare
        // newline into a space.
        val labelText = productDetails.description?.replace("\\\n", "<br/>")
        (fragment.binding as ProductDetailBinding).labelText.apply {
            // Makes links in the parsed description tappable.
            movementMethod = LinkMovementMethod.getInstance()
            text = Html.fromHtml(labelText, Html.FROM_HTML_MODE_LEGACY)
        }

        val productDetails = productDetails
        val baseProduct = productDetails.let { fullBaseProduct ->
            val price = fullBaseProduct.price
            val strikeout = fullBaseProduct.strikeoutPrice
            // Without an image the URL is an empty string rather than null.
            val image = LightProductImage(
                fullBaseProduct.variants.first { it.isMaster }.images?.firstOrNull()?.imageUrl ?: ""
            )
            val quantityLabel = fullBaseProduct.quantityLabel
            val isAgeRestricted = fullBaseProduct.isAgeRestricted
            val taxonIds = fullBaseProduct.taxonIds
            val certificateIconUrl = fullBaseProduct.certificateIconUrl
            val certificates = fullBaseProduct.certificates
            val supplier = fullBaseProduct.supplier
            val permalink = fullBaseProduct.permalink
            val hubIds = fullBaseProduct.hubIds
            val ribbon = fullBaseProduct.ribbon.toRibbonData()
            val variants = fullBaseProduct.variants.run {
                map {
                    // The quantity is copied through its text form without trailing zeros, so 1.0
                    // becomes 1, as the cart's quantity texts expect.
                    Variant(
                        id = it.id,
                        isMaster = it.isMaster,
                        label = it.quantityLabel,
                        price = it.price,
                        strikeoutPrice = it.strikeoutPrice,
                        qui = BigDecimal("${it.quantityInUnits}").stripTrailingZeros()
                    )
                }.toCollection(ArrayList())
            }
            val remainingQty = fullBaseProduct.remainingQty
            val isFromInventory = fullBaseProduct.isFromInventory
            val weightSurcharge = fullBaseProduct.weightSurcharge
            // A missing weight-control flag is treated as false.
            val weightControlBilling = fullBaseProduct.weightControlBilling ?: false
            // The arguments are positional, so their order must match the BaseProduct constructor,
            // with the product id and name last.
            BaseProduct(
                price,
                strikeout,
                image,
                quantityLabel,
                isAgeRestricted,
                taxonIds,
                certificateIconUrl,
                certificates,
                supplier,
                permalink,
                hubIds,
                ribbon,
                variants,
                remainingQty,
                isFromInventory,
                weightSurcharge,
                weightControlBilling,
                productDetails.id,
                productDetails.name
            )
        }

        val fullProduct = productDetails
        (fragment.binding as ProductDetailBinding).variantView.apply {
            // highest quantity among the variants
            val quantities = fullProduct.variants.map { it.quantityInUnits }.toMutableList()
            // Sorting ascending makes last the highest quantity; only the copy is sorted, so the
            // variant order stays as it was.
            quantities.sort()
            val maxQty = quantities.last()

            // The stepper maximum is the leading number of the quantityLabel of the first variant
            // with the highest quantity, else the leading number of its label, else the count of
            // non-master variants. For example, quantities 1 and 6 with the label "6 pack" give 6.
            // A null label passes the != "" test and falls through to the next choice. A first
            // word that is not a whole number makes toInt throw, and no matching variant makes
            // first throw.
            maxValue = fullProduct.variants.first { it.quantityInUnits == maxQty && it.quantityLabel != "" }
                .quantityLabel?.split(" ")?.get(0)?.toInt()
                ?: fullProduct.variants.first { it.quantityInUnits == maxQty && it.label != "" }
                    .label?.split(" ")?.get(0)?.toInt()
                        ?: fullProduct.variants.filter { !it.isMaster }.size

            // Decreasing always returns true, so the stepper counts down after the cart is
            // reduced.
            canDecrease = {
                fragment.viewModel.cartRepository.decreaseVariant(baseProduct.id, baseProduct.variants)
                true
            }

            // The returned flag tells the stepper whether to count up itself: true after adding
            // directly, false when age confirmation is needed.
            canIncrease = {
                if (fragment.viewModel.cartRepository.requiresAge18Confirmation(baseProduct)) {
                    // the product is only added once the age has been confirmed
                    fragment.confirmAge {
                        (fragment.binding as ProductDetailBinding).variantView.currentValue++
                        fragment.viewModel.cartRepository.addProduct(baseProduct)
                        fragment.screenTracker().trackAddToCart("ProductDetails")
                    }
                    // Nothing is added yet. The callback above raises currentValue and adds the
                    // product itself, so if it never runs, the stepper and the cart stay
                    // unchanged.
                    false
                } else {
                    fragment.viewModel.cartRepository.addProduct(baseProduct)
                    fragment.screenTracker().trackAddToCart("ProductDetails")
                    true
                }
            }
        }
    }
}
