/*
 * Shows one row per day, each with a nested list of delivery slots, and keeps one slot selected
 * across all rows through the "selected slot id" preference. Each bind gives the row a new
 * DeliverySlotsAdapter with two callbacks. One toggles a tapped slot, the other marks the day
 * active and opens the fragment's alert or confirm window. Each bind also checks the stored id
 * against the day's variants, so an earlier choice reopens its window. activeItem and
 * holder.selected carry state between the callbacks and later binds.
 */
package ch.evtario.mobile.android.ui.delivery_time

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.UiHelper
import ch.evtario.mobile.android.api.DeliverySlot
import ch.evtario.mobile.android.fragments.DeliveryTimeFragment
import ch.evtario.mobile.android.view.DateIconView
import ch.evtario.mobile.android.view.TimeView

import com.fredporciuncula.flow.preferences.FlowSharedPreferences

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class DeliveryTimeAdapter(
    val deliveryTimeFragment: DeliveryTimeFragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), KoinComponent {
    val preferences by inject<FlowSharedPreferences>()
    val context: Context by inject()
    /**
     * Day row holding the most recently picked slot; null until showGoToPaymentView first runs.
     */
    var activeItem: DateItem? = null

    /**
     * The adapter sends no change notice when this list is replaced, so whoever replaces it must
     * notify the adapter.
     */
    var dateItems: MutableList<DateItem> = arrayListOf()

    override fun getItemCount(): Int {
        return dateItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as DateItemViewHolder
        val item = dateItems[position]

        // Slots with delivery limitations go to the alert window and all others to the confirm
        // window. Setting holder.selected stops the check at the end of this bind from opening the
        // window a second time.
        val showGoToPaymentView: (DeliverySlot, Int) -> Unit = { it, i ->
            if (activeItem != null) {
                // Main dispatcher launch posts the refresh of the other rows so it runs after the
                // current bind finishes, not during it.
                CoroutineScope(Dispatchers.Main).launch {
                    dateItems.filter { it != activeItem }.forEach { unSelectedItem ->
                        notifyItemChanged(dateItems.indexOf(unSelectedItem), dateItems.size)
                    }
                }
            }
            activeItem = dateItems[holder.bindingAdapterPosition]

            if (it.hasDeliveryLimitations) {
                deliveryTimeFragment.openAlertWindow(item.dayName, it, i)
            } else {
                deliveryTimeFragment.openConfirmWindow(item.dayName, it, position)
            }

            holder.selected = true
        }


        // Clicking the stored slot again clears the preference back to -1 and hides both fragment
        // views. Clicking a different slot stores its id, turns its card green with white text and
        // 3dp elevation, then runs showGoToPaymentView.
        val onListClickListener: (DeliverySlot, Int) -> Unit = { it, i ->
            val view = holder.slotsList.findViewHolderForAdapterPosition(i)?.itemView as TimeView

            // Already selected slot clicked again: deselect it
            if (preferences.getLong("selected slot id", -1).get() == it.id) {
                deliveryTimeFragment.hideConfirmView()
                deliveryTimeFragment.hideProductAlertView()
                holder.selected = false
                preferences.getLong("selected slot id", -1).set(-1)
            }
            // New slot selected: highlight it and open the confirm view
            else {
                preferences.getLong("selected slot id", 0).set(it.id)
                view.cardViewParent.setCardBackgroundColor(context.getColor(R.color.global_text_green))
                view.setHeaderColor(context.getColor(android.R.color.white))
                view.setPriceTextColor(android.R.color.white)
                view.cardViewParent.cardElevation = UiHelper.DisplayUtils.dpToPx(context, 3f)

                showGoToPaymentView(it, i)
            }
        }

        // A new slots adapter is built on every bind, so its callbacks always capture this holder
        // and position.
        val slotsAdapter = DeliverySlotsAdapter(preferences, onListClickListener, showGoToPaymentView)

        holder.slotsList.adapter = slotsAdapter
        val variants = item.variants

        slotsAdapter.slots = variants.toMutableList()

        // A row with no date keeps its placeholder visible and its content hidden.
        item.todayDate?.let {
            holder.dateIcon.setDate(it)
            holder.dayOfWeekText.text = item.dayName

            holder.placeholderView.visibility = View.GONE
            holder.contentView.visibility = View.VISIBLE
        }

        // Example: with 42 stored and a variant of this day having id 42, the window opens again
        // unless this holder is already flagged selected.
        val selectedSlot: Long = preferences.getLong("selected slot id", -1).get()

        val selectedVariant = variants.find {
            it.id == selectedSlot
        }

        if (selectedVariant != null && !holder.selected) {
            showGoToPaymentView(selectedVariant, holder.bindingAdapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_date_picker, parent, false)

        return DateItemViewHolder(view)
    }

    /**
     * selected records that this holder already opened a window for a slot. Rebinding then skips
     * the automatic reopen.
     */
    inner class DateItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val slotsList: RecyclerView = itemView.findViewById(R.id.date_picker_item_variants)
        val dateIcon: DateIconView = itemView.findViewById(R.id.date_picker_item_icon)
        val dayOfWeekText: TextView = itemView.findViewById(R.id.date_picker_item_day_of_week)
        val placeholderView: View = itemView.findViewById(R.id.date_picker_item_placeholder)
        val contentView: View = itemView.findViewById(R.id.date_picker_item_content)

        var selected = false
    }
}
