/*
 * Shows suggested products as cards, with null entries drawn as flat cards, and adds a product to
 * the cart when its add button is clicked. The add click first checks shouldAskAboutAge. If it is
 * true, the cart add runs only inside the callback passed to the age dialog opener; otherwise it
 * runs at once. addToCart then tracks an event, adds the product to the repository, shows a
 * snackbar and rebinds the row. Detail clicks go to the hosting MainActivity as an action carrying
 * the product id.
 */
package ch.evtario.mobile.android.ui.cart

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import androidx.recyclerview.widget.RecyclerView

import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.UiHelper
import ch.evtario.mobile.android.api.Product
import ch.evtario.mobile.android.activities.MainActivity
import ch.evtario.mobile.android.view.ReplaceProductView

import org.koin.core.component.KoinComponent

import ahoy.setVisibleOrGone

class SuggestedProductsAdapter(
    private val cartViewModel: CartViewModel,
    private val showSnackBar: (text: String) -> Unit,
    private val shouldAskAboutAge: (product: Product) -> Boolean,
    private val dialogAboutAgeOpener: (() -> Unit) -> Unit,
    private val fragmentManager: FragmentManager,
    private val showPopup: (Product, (Product) -> Unit) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), KoinComponent {

    /**
     * Changed in place by callers, who must notify the adapter afterwards; a null entry becomes a
     * flat card with no product bound.
     */
    val items = ArrayList<Product?>()

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_replace_product, parent, false)
        return SuggestedProductViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with (holder as SuggestedProductViewHolder) {
            items[position].let { product ->
                when (product) {
                    null -> {
                        productView.content.setVisibleOrGone(true)
                        cardView.cardElevation = 0f
                    }
                    else -> {
                        // The view's own age flag is forced to false here, because
                        // onAddToCartClick runs the age check itself through shouldAskAboutAge.
                        productView.bind(
                            product = product,
                            onAddToCartClick = {
                                try {
                                    // Age-restricted products are only added after the age dialog
                                    if (shouldAskAboutAge(product))
                                        // adapterPosition is read when the dialog calls back, not
                                        // at click time, so it is the row's position once the user
                                        // has answered.
                                        dialogAboutAgeOpener {
                                            addToCart(
                                                product, itemView.context, adapterPosition
                                            )
                                        }
                                    else addToCart(product, itemView.context, adapterPosition)
                                } catch (exception: Exception) {
                                    // Any exception from the add flow is logged and reported to
                                    // the user, and the click then has no further effect.
                                    Log.e("toast_err", exception.message ?: "", exception)
                                    showSnackBar(itemView.context.getString(R.string.common_unknown_error_alert_title))
                                }
                            },
                            onOpenDetailsClick = {
                                (itemView.context as MainActivity).handleActionWithState("open_product_details" to product.id)
                            },
                            openAskAgeAlert = dialogAboutAgeOpener,
                            shouldWeAskUserAge = { false },
                            productJustTouched = showPopup,
                        )
                        // Product rows get a 4dp elevation converted to pixels, while null rows
                        // stay at 0.
                        cardView.cardElevation =
                            UiHelper.dpToPx(itemView.context, 4f)
                    }
                }
            }
        }
    }

    /**
     * Runs once per accepted add, after any age dialog, and does its steps in order: it tracks the
     * event, adds the product to cartRepository, confirms with a snackbar naming the product, then
     * rebinds the row.
     */
    private fun addToCart(product: Product, context: Context, position: Int) {
        val productId = product.id
        cartViewModel.ahoyManager.trackEvent(
            eventName = "product-added-from-suggestions",
            productId = productId
        )
        cartViewModel.cartRepository.addProduct(product)
        val message =
            context.getString(R.string.common_cart_suggestions_added_to_cart, product.name)
        showSnackBar(message)
        // Rebinds exactly one row; for example, position 3 makes only row 3 bind again.
        notifyItemRangeChanged(position, 1)
    }

    inner class SuggestedProductViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        val cardView: CardView = itemView.findViewById(R.id.item_search_product_parent_card)

        val productView: ReplaceProductView =
            itemView.findViewById(R.id.item_search_product_card_view)
    }
}
