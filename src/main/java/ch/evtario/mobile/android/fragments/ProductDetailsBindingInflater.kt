/*
 * Builds a ProductDetailBinding by hand from the fragment_product layout. It inflates the root,
 * optionally attaches it to the given parent, then looks up each required child view by id and
 * passes them in a fixed order to the binding's constructor. The object itself is a
 * (LayoutInflater, ViewGroup?, Boolean) function, so it can be handed wherever an inflate function
 * of that shape is expected. The surcharge info block gets its own nested PriceRowBinding, whose
 * two children are searched for within that block only. A missing view stops inflation with an
 * exception that names the resource.
 */
package ch.evtario.mobile.android.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.binding.PriceRowBinding
import app.binding.ProductDetailBinding
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.view.ErrorView
import ch.evtario.mobile.android.view.IncreaseDecreaseVariantView
import ch.evtario.mobile.android.view.PriceView
import ch.evtario.mobile.android.view.RoundedCornerColoredLabel

internal object ProductDetailsBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> ProductDetailBinding{
    /**
     * vg says whether to add the new root to viewGroup; when it is true, viewGroup must not be
     * null, or the !! on the attach step throws.
     */
    override operator fun invoke(inflater: LayoutInflater, viewGroup: ViewGroup?, vg: Boolean): ProductDetailBinding {
        // Inflating with attachToRoot false returns the layout's own root rather than viewGroup,
        // and the FrameLayout cast at the end relies on that; attaching is done by hand below.
        val root: View = inflater.inflate(R.layout.fragment_product, viewGroup, false)

        if (vg) viewGroup!!.addView(root)

        // Each lookup searches the whole inflated tree and fails at once if the id is absent or
        // belongs to a view of another type, so the binding never holds a null field.
        val productComplexPropertiesRecycler = root.find<RecyclerView>(R.id.product_complex_properties_recycler)
        val productDetailsAvailability = root.find<AppCompatTextView>(R.id.product_details_availability)
        val productDetailsCertificatesLinear = root.find<LinearLayout>(R.id.product_details_certificates_linear)
        val productDetailsContent = root.find<LinearLayout>(R.id.product_details_content)
        val productDetailsDetails = root.find<AppCompatTextView>(R.id.product_details_details)
        val productDetailsErrorLoading = root.find<ErrorView>(R.id.product_details_error_loading)
        val productDetailsFavButton = root.find<FrameLayout>(R.id.product_details_fav_button)
        val productDetailsFavIcon = root.find<ImageView>(R.id.product_details_fav_icon)
        val productDetailsImage = root.find<ImageView>(R.id.product_details_image)
        val productDetailsIncreaseDecrease = root.find<IncreaseDecreaseVariantView>(R.id.product_details_increase_decrease)
        val productDetailsName = root.find<AppCompatTextView>(R.id.product_details_name)
        val productDetailsOpenProducerProducts = root.find<RoundedCornerColoredLabel>(R.id.product_details_open_producer_products)
        val productDetailsPlaceholderContent = root.find<View>(R.id.product_details_placeholder_content)
        val productDetailsPrice = root.find<PriceView>(R.id.product_details_price)
        val productDetailsPricePer100g = root.find<PriceView>(R.id.product_details_price_per_100g)
        val productDetailsPricePer100gBlock = root.find<LinearLayout>(R.id.product_details_price_per_100g_block)
        val productDetailsProducerAvatar = root.find<ImageView>(R.id.product_details_producer_avatar)
        val productDetailsProducerCard = root.find<CardView>(R.id.product_details_producer_card)
        val productDetailsProducerDescription = root.find<AppCompatTextView>(R.id.product_details_producer_description)
        val productDetailsProducerLocality = root.find<AppCompatTextView>(R.id.product_details_producer_locality)
        val productDetailsProducerLocalityAvatar = root.find<ImageView>(R.id.product_details_producer_locality_avatar)
        val productDetailsProducerName = root.find<AppCompatTextView>(R.id.product_details_producer_name)
        val productDetailsProducerTitle = root.find<AppCompatTextView>(R.id.product_details_producer_title)
        val productDetailsPropertiesCard = root.find<CardView>(R.id.product_details_properties_card)
        val productDetailsRibbon = root.find<RoundedCornerColoredLabel>(R.id.product_details_ribbon)
        val productDetailsStrikeoutPrice = root.find<PriceView>(R.id.product_details_strikeout_price)
        val productDetailsSurchargeExplanationCloseBtn = root.find<CardView>(R.id.product_details_surcharge_explanation_close_btn)
        val productDetailsSurchargeExplanationPopup = root.find<FrameLayout>(R.id.product_details_surcharge_explanation_popup)
        val productDetailsSurchargeExplanationText = root.find<AppCompatTextView>(R.id.product_details_surcharge_explanation_text)
        // The surcharge block is held as a plain View only until it is cast to LinearLayout; that
        // type must match the layout, or inflation fails.
        val surchargeInfo = root.find<View>(R.id.product_details_surcharge_info)
        // Its two price rows are looked up inside the block rather than from root, so the same ids
        // used elsewhere in the layout are not matched.
        val productDetailsSurchargeInfoRecyclers = PriceRowBinding(surchargeInfo as LinearLayout, surchargeInfo.find(R.id.product_weight_surcharge), surchargeInfo.find(R.id.product_weight_surcharge_qty))
        val productPropertiesRecycler = root.find<RecyclerView>(R.id.product_properties_recycler)

        // Arguments are positional and must follow the binding constructor's order; the root cast
        // requires fragment_product's top view to be a FrameLayout.
        return ProductDetailBinding(root as FrameLayout, productComplexPropertiesRecycler, productDetailsAvailability, productDetailsCertificatesLinear, productDetailsContent, productDetailsDetails, productDetailsErrorLoading, productDetailsFavButton, productDetailsFavIcon, productDetailsImage, productDetailsIncreaseDecrease, productDetailsName, productDetailsOpenProducerProducts, productDetailsPlaceholderContent, productDetailsPrice, productDetailsPricePer100g, productDetailsPricePer100gBlock, productDetailsProducerAvatar, productDetailsProducerCard, productDetailsProducerDescription, productDetailsProducerLocality, productDetailsProducerLocalityAvatar, productDetailsProducerName, productDetailsPropertiesCard, productDetailsRibbon, productDetailsStrikeoutPrice, productDetailsSurchargeExplanationCloseBtn, productDetailsSurchargeExplanationPopup, productDetailsSurchargeExplanationText, productDetailsSurchargeInfoRecyclers, productPropertiesRecycler)
    }

    // Looks up a required child view; a missing one is reported by its resource name
    private inline fun <reified T : View> View.find(id: Int): T {
        // findViewById returns null for an id not present under this view, which is why the result
        // is declared nullable.
        val found: View? = findViewById(id)
        // A null result becomes a NullPointerException carrying the name in getResourceName's
        // package:type/entry form, while a view of the wrong type fails the reified cast with a
        // ClassCastException instead.
        return found as T? ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
    }
}
