/*
 * Loads the supplier image into the product detail binding's icon view with Glide, center-cropped
 * and then rounded on all corners.
 */
package ch.evtario.mobile.android.fragments

import app.binding.ProductDetailBinding
import ch.evtario.mobile.android.api.ProductDetails
import ch.evtario.mobile.android.UiHelper
import ch.evtario.mobile.android.utils.GlideRequestManagers
import ch.evtario.mobile.android.utils.GlideRequestOptions
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

internal fun loadProducerAvatar(fragment: ProductDetailsFragment, details: ProductDetails): Unit
{
	// An empty image url is passed on to load unchanged.
	val imageLoader = GlideRequestManagers.getGlideRequestManager(fragment.requireContext()).loadString(details.supplier.supplierImage.url).centerCropStrategy()
	// The corner radius is dpToPx of 8 truncated to an int, and a margin of 0 keeps the rounding
	// flush with the image edges.
	val state = GlideRequestOptions().transform(RoundedCornersTransformation(UiHelper.dpToPx(fragment.requireContext(), 8.0f).toInt(), 0, RoundedCornersTransformation.CornerType.ALL))
	imageLoader.applyBaseOptions(state).into((fragment.binding as ProductDetailBinding).iconImage)
}
