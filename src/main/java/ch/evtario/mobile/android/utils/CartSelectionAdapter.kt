/*
 * Shows orders as cards, each with where it was placed, how long ago it was edited and its item
 * total, plus copy and use buttons that pass the order to caller callbacks. The caller fills
 * orders and subItemsByNumber and sets selectedPosition. Binding only reads that state: it
 * outlines the card at selectedPosition and lists its products, found by order number. copyOrder
 * changes the shared state itself, merging the chosen order into the first one, and leaves
 * notifying the view to the caller.
 */
package ch.evtario.mobile.android.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.Order
import ch.evtario.mobile.android.api.Product
import ch.evtario.mobile.android.view.LoadingButton
import ch.evtario.mobile.android.view.PriceView
import ahoy.setVisibleOrGone
import java.math.BigDecimal
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * A card's copy button receives true when selectedNumber equals that card's order number; the
 * value useCart returns is ignored.
 */
class CartSelectionAdapter(
    private val context: Context,
    val copyAction: (order:Order) -> Unit,
    val selectAction: (order:Order) -> Unit,
    val useCart: (order:Order) -> Any,
    private val selectedNumber: String?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning a new list does not notify the RecyclerView; the caller must do so.
     */
    var orders: List<Order> = emptyList()
    /**
     * -1 matches no position, so no card is outlined until a position is set.
     */
    var selectedPosition = - 1
    /**
     * Each order number is paired with that order's products. copyOrder needs this list non-empty
     * and needs an entry for the copied order. It adds to the first pair's list, which must
     * therefore accept additions.
     */
    val subItemsByNumber = ArrayList<Pair<String, List<Product>>>()

    override fun getItemCount(): Int {
        return orders.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cardView = (holder as CartSelectionViewHolder).cardView
        val cart = orders[position]
        val subItemsRecycler = cardView.findViewById<RecyclerView>(R.id.cart_selection_product_item_recycler)
        val title: TextView = cardView.findViewById<TextView>(R.id.cart_selection_product_item_title)
        val selectedContainer = cardView.findViewById<View>(R.id.cart_selection_product_item_selected_container)
        val copyButton = cardView.findViewById<LoadingButton>(R.id.cart_selection_product_item_copy_button)
        val selectButton = cardView.findViewById<LoadingButton>(R.id.cart_selection_product_item_select_button)
        val editedAtView: TextView = cardView.findViewById<TextView>(R.id.cart_selection_product_item_edited_at)
        val priceView = cardView.findViewById<PriceView>(R.id.cart_selection_product_item_price)
        val itemContainer = cardView.findViewById<View>(R.id.cart_selection_product_item_container)
        copyButton.setVisibleOrGone(selectedNumber == cart.number)
        if (selectedPosition == position) {
            itemContainer.background = ContextCompat.getDrawable(context, R.drawable.global_rounded_green_stroke_background)
            selectedContainer.setVisibleOrGone(false)
            val pair = subItemsByNumber.firstOrNull{ it.first == cart.number }
            val items = pair?.second
            subItemsRecycler.adapter = items?.let { SimpleProductListAdapter(it) }
        }
        else {
            itemContainer.background = null
            selectedContainer.setVisibleOrGone(true)
        }
        // Both values are compared in lower case, so channel "APP" with subchannel "Android" gives
        // the Android text. A null or other subchannel under app gives the mobile text, and any
        // other or null channel gives the website text.
        val titleString =
            when (cart.channel?.lowercase()) {
                "app" ->
                    when (cart.subchannel?.lowercase()) {
                        "android" -> context.getString(R.string.common_orders_popup_on_android)
                        "ios" -> context.getString(R.string.common_orders_popup_on_ios)
                        else -> context.getString(R.string.common_orders_popup_on_mobile)
                    }
                else -> context.getString(R.string.common_orders_popup_on_website)
            }
        title.text = titleString

        val updateAt = cart.updatedAt
        // convert truncates, so 90 minutes shows 1 hour and 1439 minutes shows 23 hours. Both
        // tests are strict, so exactly 60 minutes stays in minutes and exactly 1440 shows 24
        // hours. An update time in the future gives a negative minute count.
        val diff = Calendar.getInstance().time.time - updateAt.time
        var diffInMin = TimeUnit.MINUTES.convert(diff, TimeUnit.MILLISECONDS)
        var editedAtText =
            if (diffInMin > 60.0 * 24.0) {
                var diffInDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)
                context.getString(R.string.common_orders_popup_n_days_ago, diffInDays.toString())
            }
            else if (diffInMin > 60.0) {
                var diffInHours = TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS)
                context.getString(R.string.common_orders_popup_n_hours_ago, diffInHours.toString())
            }
            else context.getString(R.string.common_orders_popup_n_minutes_ago, diffInMin.toString())

        editedAtView.text = editedAtText

        priceView.setColor(R.color.global_text_gray)
        priceView.setPrice(cart.itemTotal)
        copyButton.setOnClickListener { copyOrder(copyButton, cart) }
        selectButton.setOnClickListener { useOrder(selectButton, cart) }
        cardView.setOnClickListener(OrderClickListener(this@CartSelectionAdapter, position, cart))
    }

    /** The copy button of [order]'s card (ActionClickListener's branch 1). */
    fun copyOrder(button: LoadingButton, order: Order) {
        // Nothing in this adapter ends the progress state; that is left to the caller.
        button.setIsInProgress(true)
        copyAction.invoke(order)

        // merge the items of the chosen order into the first entry
        val head = subItemsByNumber.first().second
        val entry = subItemsByNumber.first { it.first == order.number }.second
        // If the copied order's list already is the head, merging would add that list to itself,
        // so only position 0 is selected.
        if (head === entry) {
            selectedPosition = 0
            return
        }
        (head as MutableList<Product>).addAll(entry)

        // Null totals count as zero. For example, 12.50 on the first order plus 7.30 on the copied
        // one stores 19.80 on the first order, while the copied order keeps its own items and
        // total. The first order and the first pair are treated as the same cart.
        val total = orders.first().itemTotal ?: BigDecimal.valueOf(0L)
        val current = order.itemTotal ?: BigDecimal.valueOf(0L)
        val newTotal = total.add(current)

        orders.first().itemTotal = newTotal
        // No notify call follows, so the cards change only when the caller rebinds.
        selectedPosition = 0
    }

    /** The use button of [order]'s card (CheckBoxClickListener's branch 1). */
    fun useOrder(button: LoadingButton, order: Order) {
        button.setIsInProgress(true)
        useCart.invoke(order)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val productListItem = LayoutInflater.from(parent.context)
            .inflate(R.layout.cart_selection_item, parent, false) as LinearLayout
        val viewHolder = CartSelectionViewHolder(productListItem)
        viewHolder.cardView = productListItem
        return viewHolder
    }

    class CartSelectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var cardView: LinearLayout
    }
}
