package ch.evtario.mobile.android.fragments

import app.binding.ProductDetailBinding
import ch.evtario.mobile.android.api.ProductDetails
import ch.evtario.mobile.android.UiHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

internal fun loadProducerAvatar(fragment: ProductDetailsFragment, details: ProductDetails): Unit
{
	// An empty image url is passed on to load unchanged.
	val imageLoader = Glide.with(fragment.requireContext()).load(details.supplier.supplierImage.url).centerCrop()
	// The 8 dp radius is converted to pixels and then truncated by toInt.
	val state = RequestOptions().transform(RoundedCornersTransformation(UiHelper.dpToPx(fragment.requireContext(), 8.0f).toInt(), 0, RoundedCornersTransformation.CornerType.ALL))
	imageLoader.apply(state).into((fragment.binding as ProductDetailBinding).iconImage)
}
