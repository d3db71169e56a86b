/*
 * Loads the flag of the supplier's first sales region into the binding's arrowImage, scaled with
 * fit-center.
 */
package ch.evtario.mobile.android.fragments

import app.binding.ProductDetailBinding
import ch.evtario.mobile.android.api.ProductDetails
import ch.evtario.mobile.android.utils.GlideRequestManagers

internal fun loadProducerFlag(fragment: ProductDetailsFragment, details: ProductDetails): Unit
{
	val salesRegions = details.supplier.region
	// When the region list is null or empty, nothing is loaded and the image is left as it was.
	if (salesRegions != null)
	{
		val region = salesRegions.firstOrNull()
		if (region != null)
		{
			val flag: String? = region.flag
			GlideRequestManagers.getGlideRequestManager(fragment.requireContext()).loadString(if (flag != null) "https://www.shop.example/flags/v2/50/$flag.png" else null).fitCenterStrategy().into((fragment.binding as ProductDetailBinding).arrowImage)
		}
	}
}
