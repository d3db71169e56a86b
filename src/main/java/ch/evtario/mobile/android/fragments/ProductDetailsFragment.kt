package ch.evtario.mobile.android.fragments

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import ch.evtario.mobile.android.BaseFragment
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.Certificate
import ch.evtario.mobile.android.api.ProductProperty
import ch.evtario.mobile.android.ui.product.PropertyListAdapter
import ch.evtario.mobile.android.ui.product.ProductPropertiesAdapter
import com.google.firebase.analytics.FirebaseAnalytics
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class ProductDetailsFragment : BaseFragment() {

    /**
     * Loads the product once and binds everything from it, including price, supplier, properties,
     * certificates, ribbon, favorite state and tracking. Slower bindings run in their own
     * coroutines on scope.
     */
    private suspend fun loadProductInfo() {
        val self = this
        val product = viewModel.getProduct(productId.value)
        scope.launch {
            fillProductInfo(product,self)
        }
        binding.apply {
            // Shows the master variant's price. If there is no master variant, null is passed.
            regularPriceView.setPrice(product.variants.firstOrNull { it.isMaster }?.price)
            regularPriceView.currencyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            regularPriceView.integerPart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            regularPriceView.fractionalPart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            productDetailsPricePer100gBlock.setVisibleOrGone(!product.shouldDisplay100gPrice)
            product.pricePer100g?.let { salePriceView.setPrice(it) }
            productDetailsStrikeoutPrice.setVisibleOrGone(
                product.strikeoutPrice == null || product.strikeoutPrice?.toDouble() == 0.0
            )
            // A strikeout price of zero counts as absent. With a real strikeout price the regular
            // price turns green beside a gray strikeout. Otherwise the regular price is gray.
            if (product.strikeoutPrice != null && product.strikeoutPrice?.toDouble() != 0.0) {
                productDetailsStrikeoutPrice.setPrice(product.strikeoutPrice)
                productDetailsStrikeoutPrice.setColor(R.color.price_gray)
                regularPriceView.setColor(R.color.global_text_green)
            } else {
                regularPriceView.setColor(R.color.global_text_gray)
            }
            totalText.text = product.supplier.name
            descriptionText.text = product.supplier.description
            productDetailsOpenProducerProducts.setOnClickRunnable { openProducerProducts(self,product)}
            productDetailsPropertiesCard.setVisibleOrGone(product.productProperties.isNullOrEmpty())
            // Each property with an INFO value becomes a single-entry row. A property with any
            // value other than INFO or INGREDIENTS goes to the complex list with all its values,
            // so a property can appear in both lists.
            val propertyAdapter =
                ProductPropertiesAdapter(product.productProperties?.asSequence()?.filter {
                    it.values.any { property -> property.name == Columns.INFO }
                }?.map {
                    ProductProperty(id = it.id, name = it.name, properties = listOf(it))
                }?.toList())
            val complexPropertyAdapter =
                PropertyListAdapter(product.productProperties?.asSequence()?.filter {
                    it.values.any { property -> property.name != Columns.INFO && property.name != Columns.INGREDIENTS }
                }?.map {
                    ProductProperty(id = it.id, name = it.name, properties = it.values)
                }?.toList())
            productPropertiesRecycler.adapter = propertyAdapter
            productComplexPropertiesRecycler.adapter = complexPropertyAdapter
            scope.launch {
                bindProducerBlock(self,product)
            }
            quantityText.text = product.supplier.salesRegions?.first()?.name
            scope.launch {
                bindProducerRegions(self,product)
            }
        }

        bindDetails(product)

        val certificates: Set<Certificate> = product.certificates
        // If any certificate lacks its own icon, only the first certificate is added, using the
        // product-level icon URL, and only when that URL is non-empty. Otherwise every certificate
        // is added with a null URL.
        if (certificates.any { it.icon == null }) {
            if (product.certificateIconUrl != "") addCertificate(
                certificates.first(),
                product.certificateIconUrl
            )
        } else {
            certificates.forEach { addCertificate(it, null) }
        }

        product.ribbon?.let { productRibbon ->
            productRibbon.toRibbonData()?.let { ribbon ->
                val nameUi = ribbon.nameUi
                // The match on "family" ignores case. The strikeout price is reused as the family
                // price. Subscribers see it in the strikeout view. Others see the normal price in
                // family color with the strike hidden, and the family price as the main price.
                if (nameUi != null && nameUi.contains("family", true)) {
                    val normalPrice = product.price
                    val familyPrice = product.strikeoutPrice
                    binding.apply {
                        productDetailsRibbon.text = "[family-icon] $nameUi"
                        // Falls back to 15 when there is no context.
                        val size = context?.resources?.getDimensionPixelOffset(R.dimen.text_size_medium) ?: 15
                        productDetailsRibbon.addFamilyIcon(sizeWidthDp = size, sizeHeightDp = size)
                        productDetailsRibbon.backgroundTintList = ResourcesCompat.getColorStateList(
                            requireContext().resources,
                            R.color.evtario_family,
                            null
                        )
                        if (preferences.getBoolean("evtario_family_subscriber", false).get()) {
                            productDetailsStrikeoutPrice.setPrice(familyPrice)
                            regularPriceView.setColor(R.color.evtario_family)
                        } else {
                            productDetailsStrikeoutPrice.setPrice(normalPrice)
                            productDetailsStrikeoutPrice.setColor(R.color.evtario_family)
                            productDetailsStrikeoutPrice.hideStrike()
                            regularPriceView.setPrice(familyPrice)
                        }
                    }
                } else {
                    // A ribbon starting with "-" is cut at the first '%' and the '%' is added
                    // back, so "-20% off" becomes "-20%".
                    binding.productDetailsRibbon.text =
                        if (nameUi != null && nameUi.startsWith("-", true)) "${nameUi.substringBefore('%')}%" else nameUi
                    // Ribbons starting with "-" or "2", or of special-offer type, get orange. All
                    // others get the main color.
                    binding.productDetailsRibbon.backgroundTintList = if (nameUi != null && nameUi.startsWith("-", true) || nameUi != null && nameUi.startsWith("2", true) || ribbon.type.startsWith("special-offer", true)) {
                        ResourcesCompat.getColorStateList(
                            requireContext().resources,
                            R.color.global_orange,
                            null
                        )
                    } else {
                        ResourcesCompat.getColorStateList(
                            requireContext().resources,
                            R.color.global_main,
                            null
                        )
                    }

                }
            }
            // Shown whenever the product has a ribbon, even when toRibbonData() returns null.
            binding.productDetailsRibbon.show()
        }
        scope.launch {
            fillProductInfoSecond(product,self)
        }

        if (isFavorite) {
            binding.productDetailsFavIcon.setVisibleOrGone(true)
        } else {
            val favoritesPreference =
                preferences.getString("user favorites", "")
            // Favorites are stored as a comma-separated id list. Matching is exact per entry, so
            // "12" does not match "123".
            val favoritesAsList = favoritesPreference.get().split(",").toMutableList()
            if (favoritesAsList.contains(product.id.toString())) {
                binding.productDetailsFavIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.icon_heart_on
                    )
                )
            } else {
                binding.productDetailsFavIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.icon_heart_off
                    )
                )
            }
            scope.launch {
                fillProductInfoFavorite(self,product,favoritesAsList,favoritesPreference)
            }
        }

        // tracking
        val permalink = product.permalink ?: ""
        val productName = product.name
        viewModel.trackViewProduct(product.id, permalink, productName)
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, product.name)
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "CHF")
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, product.price.toDouble())
        firebaseTracker.logEvent("view_item", bundle)

        // first taxon with a non-empty name
        val taxonName = product.taxonIds.firstOrNull { taxonRepository.getTaxon(it)?.name != "" }?.let { taxonRepository.getTaxon(it)?.name ?: "Unknown taxon" } ?: "Unknown taxon"
        ecommerceTracker.logViewItem(product.price.toFloat(),emptyList(),product.id.toString(),taxonName)

        configStore.logProductView(
            category = taxonName,
            productId = product.id.toString(),
            productPrice = product.price.toDouble()
        )
    }

    private fun showContent() {
        binding.apply {
            errorView.setVisibleOrGone(true)
            dividerView.visibility = View.GONE
            rightLayout.visibility = View.VISIBLE
            variantView.visibility = View.VISIBLE
            detailCard.visibility = View.VISIBLE
        }
        onLoadingChanged(false)
    }
}
