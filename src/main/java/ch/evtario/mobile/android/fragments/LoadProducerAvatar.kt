package ch.evtario.mobile.android.fragments

import android.graphics.drawable.Drawable
import app.binding.ProductDetailBinding
import ch.evtario.mobile.android.api.ProductDetails
import ch.evtario.mobile.android.utils.GlideRequest
import ch.evtario.mobile.android.utils.GlideRequestManagers
import ch.evtario.mobile.android.UiHelper
import imagerequest.ImageRequestOptions
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

internal fun loadProducerAvatar(fragment: ProductDetailsFragment, details: ProductDetails): Unit
{
	// A null image url is passed on to loadString unchanged.
	val imageLoader: GlideRequest<Drawable> = GlideRequestManagers.with(fragment.requireContext()).loadString(details.supplier.image?.url).centerCropStrategy()
	// The 8 dp radius is converted to pixels and then truncated by toInt.
	val state = ImageRequestOptions().transform(RoundedCornersTransformation(UiHelper.dpToPx(fragment.requireContext(), 8.0f).toInt(), RoundedCornersTransformation.CornerType.ALL), true)
	// binding must be non-null when this runs; otherwise !! throws.
	imageLoader.applyBaseOptions(state).into((fragment.binding!! as ProductDetailBinding).iconImage)
}
