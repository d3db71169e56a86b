package ch.evtario.mobile.android.fragments

import android.view.View
import androidx.core.content.ContextCompat
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.ProductDetails
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.fredporciuncula.flow.preferences.Preference
import ahoy.setOnClickRunnable
import kotlinx.coroutines.launch

/**
 * setUpFavoriteButton
 *
 * Installs the click handler of the favorite button. When the user must log in first,
 * a login request is emitted; otherwise the product is toggled in the favorites.
 *
 * @receiver ProductDetailsFragment The fragment that handles the favorite button logic.
 * @param favoritesList Mutable list of favorite product IDs (as strings).
 * @param favsRx Preference that stores the favorites as a comma-separated list.
 */
suspend fun ProductDetailsFragment.setUpFavoriteButton(
    fragment: ProductDetailsFragment,
    product: ProductDetails,
    favoritesList: MutableList<String>,
    favsRx: Preference<String>
) {
    fragment.binding.contentFrame.setOnClickRunnable {

        // Demo users only get a login request, so the favorite state, the icon and the stored
        // preference stay unchanged.
        if (fragment.userIsDemo) {
            fragment.scope.launch { fragment.mainViewModel().navigationEvents.emit("login_request") }
            return@setOnClickRunnable  // exit the onClick handler
        }

        val view: View = fragment.binding.contentFrame
        YoYo.with(Techniques.BounceIn)
            .duration(600)
            .repeat(0)
            .playOn(view)

        // Runs on every non-demo click, before the add/remove branch.
        fragment.viewModel.toggleFav(product.id)

        // IDs are kept as strings, so product 12 matches "12". This check keeps duplicates out
        // before the whole list is saved as, for example, "12,34".
        if (!favoritesList.contains(product.id.toString())) {
            // Add to favorites
            favoritesList.add(product.id.toString())
            fragment.binding.mainImage.setImageDrawable(
                ContextCompat.getDrawable(
                    fragment.requireContext(),
                    R.drawable.icon_heart_on
                )
            )

            // First taxon whose name is not empty
            val taxonId = product.taxonIds.firstOrNull { fragment.taxonRepository().findTaxonById(it)?.name != "" }
            // A taxon id that findTaxon cannot resolve also passes the filter above, because null
            // differs from "", so either branch can end in "Unknown taxon".
            val taxonName = if (taxonId != null) {
                fragment.taxonRepository().findTaxonById(taxonId)?.name ?: "Unknown taxon"
            } else {
                "Unknown taxon"
            }
            // Tracking and analytics run only when a product is added, never on removal.
            fragment.analyticsTracker().trackAddToWishlist(product.price.toFloat(), product.id.toString(), taxonName)

            fragment.configStore.trackAddToWishlist(
                productID = product.id.toString(),
                productType = taxonName,
                productPrice = product.price.toDouble(),
            )

        } else {
            // Remove from favorites
            favoritesList.remove(product.id.toString())
            fragment.binding.mainImage.setImageDrawable(
                ContextCompat.getDrawable(
                    fragment.requireContext(),
                    R.drawable.icon_heart_off
                )
            )
        }

        // Sync favorites
        favsRx.set(favoritesList.joinToString(","))
    }
}
