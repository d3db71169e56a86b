package ch.evtario.mobile.android.fragments

import app.binding.ProductDetailBinding
import ch.evtario.mobile.android.api.ProductDetails
import com.bumptech.glide.Glide

internal fun loadProducerFlag(fragment: ProductDetailsFragment, details: ProductDetails): Unit
{
	val salesRegions = details.supplier.region
	if (salesRegions != null)
	{
		// Only the first sales region's flag is shown; a null or empty list loads nothing.
		val region = salesRegions.firstOrNull()
		if (region != null)
		{
			val flag: String? = region.flag
			// A null flag still starts a load, with a null model instead of a url.
			Glide.with(fragment.requireContext()).load(if (flag != null) "https://www.shop.example/flags/v2/50/$flag.png" else null).fitCenter().into((fragment.binding as ProductDetailBinding).arrowImage)
		}
	}
}
