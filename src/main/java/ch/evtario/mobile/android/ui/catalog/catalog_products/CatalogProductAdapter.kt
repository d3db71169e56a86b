/*
 * Shows catalog products as cards in a RecyclerView and wires each card's callbacks to the view
 * model's cart repository, the favourite toggle and the screen tracker. Callers fill the public
 * products list only through showPlaceholders, which puts in six placeholder cards, or through
 * replaceProducts, which appends a page or replaces the list. Both methods call RecyclerView
 * notify methods, so they belong on the main thread. Add-to-cart work runs in its own IO coroutine
 * outside any lifecycle.
 */
package ch.evtario.mobile.android.ui.catalog.catalog_products

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.Product
import ch.evtario.mobile.android.coroutineExceptionHandler
import ch.evtario.mobile.android.view.CardProductView
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.analytics.ScreenTracker
import ahoy.setVisibleOrGone

class CatalogProductAdapter(
    private val showProductDetails: (Long) -> Any,
    private val catalogProductViewModel: CatalogProductsViewModel,
    private val reloadOnFavRemoved: () -> Unit,
) : RecyclerView.Adapter<CatalogProductAdapter.ProductViewHolder>(), KoinComponent {

    /**
     * Entries may be null; a null slot is bound without any product data.
     */
    val products = ArrayList<Product?>()
    /**
     * Resolved lazily through Koin, so the lookup first happens on the first add-to-cart tap.
     */
    private val tracker: ScreenTracker by inject()

    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: CardProductView = itemView.findViewById(R.id.catalog_item_product_card)
    }

    override fun getItemCount() = products.size

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val product = products[position]
        // A null slot shows the content view and hides the placeholder view instead of calling
        // bind.
        if (product == null) {
            with(holder.cardView) {
                contentView.setVisibleOrGone(true)
                placeHolderView.setVisibleOrGone(false)
            }
        } else {
            holder.cardView.bind(
                product = product,
                onAddToCartClick = {
                    CoroutineScope(Dispatchers.IO + SupervisorJob() + coroutineExceptionHandler).launch {
                        catalogProductViewModel.cartRepository.addProduct(it)
                        tracker.trackAddToCart("Catalog")
                    }
                },
                onOpenDetailsClick = { product -> showProductDetails.invoke(product.id) },
                observeQuantityInCart = { catalogProductViewModel.cartRepository.observeQuantityInCart(it) },
                openAskAgeAlert = { catalogProductViewModel.showAskAlertAboutUserAge(it) },
                shouldWeAskUserAge = { catalogProductViewModel.cartRepository.requiresAge18Confirmation(product) },
                toggleFav = catalogProductViewModel.toggleFav,
                reloadOnFavRemoved,
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_catalog_product, parent, false)
        return ProductViewHolder(view)
    }

    /**
     * For example, with 10 real products, a non-zero first id and clear null, a 5-item page gives
     * pos 10, and rows 10 to 14 are reported as inserted.
     */
    fun replaceProducts(loadingMoreList: List<Product>, clear: Boolean?) {
        val pos: Int
        if (products.isEmpty()) {
            // Clearing an empty list changes nothing, so pos is 0 here and a full refresh follows.
            products.clear()
            pos = products.size
        } else {
            // a leading placeholder (id 0) or an explicit request replaces the current list
            if ((products[0]?.id?.toInt() == 0) || (clear == true)) {
                products.clear()
            }
            pos = products.size
        }
        products.addAll(loadingMoreList)
        // A replaced or first-filled list has no stable old rows to insert after, so everything is
        // redrawn.
        if (pos == 0) {
            notifyDataSetChanged()
        } else try {
            notifyItemRangeInserted(pos, products.size - pos)
        } catch (e: Exception) {
            notifyDataSetChanged()
        }
    }

    fun showPlaceholders() {
        products.clear()
        // nCopies holds one shared instance six times, so every placeholder row binds the same
        // object.
        val placeholders = Collections.nCopies(6, CatalogCardPlaceholder())
        products.addAll(placeholders)
        notifyDataSetChanged()
    }

}
