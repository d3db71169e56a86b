package ch.evtario.mobile.android.ui.delivery_time

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.UiHelper
import ch.evtario.mobile.android.api.DeliverySlot
import ch.evtario.mobile.android.view.TimeView
import com.fredporciuncula.flow.preferences.FlowSharedPreferences
import java.math.BigDecimal
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ahoy.ViewUtils

class DeliverySlotsAdapter(
    val flowSharedPreferences: FlowSharedPreferences,
    val onListClickListener: (deliverySlot: DeliverySlot, TimeViewPosition: Int) -> Unit,
    private val showGoToPaymentView: (deliverySlot: DeliverySlot, TimeViewPosition: Int) -> Unit
): RecyclerView.Adapter<RecyclerView.ViewHolder>(),  KoinComponent {

    private val context: Context by inject<Context>()

    var slots: MutableList<DeliverySlot> = ArrayList()
    var selectedView: TimeView? = null

    inner class SlotViewHolder(val timeView: TimeView) : RecyclerView.ViewHolder(timeView) {

        fun deselect(view: TimeView) {
            view.cardViewParent.setCardBackgroundColor(Color.WHITE)
            view.setHeaderColor(context.getColor(R.color.global_text_gray))
            view.setPriceTextColor(R.color.global_text_gray)
            view.setAlertColor(R.color.global_orange)
            view.cardViewParent.cardElevation = 0F
            selectedView = null
        }

        fun select(view: TimeView) {
            view.cardViewParent.setCardBackgroundColor(context.getColor(R.color.global_text_green))
            view.setHeaderColor(context.getColor(android.R.color.white))
            view.setPriceTextColor(android.R.color.white)
            view.setAlertColor(android.R.color.white)
            view.cardViewParent.cardElevation = UiHelper.dpToPx(view.context, 3F)
            selectedView = view
        }

    }

    override fun getItemCount() = slots.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val slotViewHolder = holder as SlotViewHolder

        val deliverySlot: DeliverySlot? = slots[position]
        if (deliverySlot !== null) {

            val hasNoDeliveryLimitation = !deliverySlot.hasDeliveryLimitations
            ViewUtils.setVisibleOrGone(slotViewHolder.timeView.alertIcon, hasNoDeliveryLimitation)
            slotViewHolder.timeView.setOnClickListener {

                onListClickListener(deliverySlot, slotViewHolder.bindingAdapterPosition)
            }


            // A slot with id -2 gets no time label or price
            if (deliverySlot.id == -2L) {
                slotViewHolder.timeView.timeText.text = ""
            } else {
                val price: String
                if (deliverySlot.shippingCost === null || deliverySlot.shippingCost == 0.0) {
                    price = "FREE"
                } else {
                    val decimal = deliverySlot.shippingCost?.let { BigDecimal(it.toString()) };
                    price = "$decimal CHF"
                }
                slotViewHolder.timeView.setDeliveryPrice(price)


                // -1 when no slot has been selected yet
                val deliverySlotId = flowSharedPreferences.getLong("selected slot id", -1L).get()

                if (deliverySlotId == deliverySlot.id) {
                    slotViewHolder.select(slotViewHolder.timeView)
                    val slotPosition= slotViewHolder.bindingAdapterPosition
                    showGoToPaymentView(deliverySlot, slotPosition)
                }

                val subTitle = deliverySlot.labelWithoutDate
                if (subTitle != null) {
                    slotViewHolder.timeView.setTimeFromLabel(subTitle)
                }
            }
        }
    }


    override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val timeView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_time_picker, parent, false) as TimeView

        return SlotViewHolder(timeView)
    }
}
