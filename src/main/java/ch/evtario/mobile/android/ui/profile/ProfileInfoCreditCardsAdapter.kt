/*
 * Shows saved credit cards as rows with a brand icon, a label of brand and digits, and expiry
 * text, and reports delete taps through onCardDeleted. Callers fill creditCards, and nothing in
 * this class notifies the RecyclerView when that list is assigned. Each card's brand is detected
 * from lastDigits and mapped to a PaymentMethodInfo. A card whose brand isn't detected, or isn't
 * Visa, Mastercard or American Express, throws ShouldNotHappenException during binding.
 */
package ch.evtario.mobile.android.ui.profile

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.CreditCardType
import ch.evtario.mobile.android.api.PaymentSourceAttributes
import ch.evtario.mobile.android.libs.core.utils.ShouldNotHappenException
import ch.evtario.mobile.android.ui.payment.PaymentMethodInfo
import ch.evtario.mobile.android.utils.EvtarioStringUtils
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ahoy.ViewUtils

class ProfileInfoCreditCardsAdapter(
    val onCardDeleted: ((id: Long, position: Int) -> Unit)?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), KoinComponent {

    inner class CreditCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: View = itemView.findViewById(R.id.payment_method_icon)
        val nameView: TextView = itemView.findViewById(R.id.payment_method_name)
        val descriptionView: TextView = itemView.findViewById(R.id.payment_method_description)
        val deleteButton: CardView = itemView.findViewById(R.id.payment_method_delete_button)

        /**
         * Runs once per holder, not per bind, so these visibility settings last for the holder's
         * life: both radio indicators get true and the delete button gets false.
         */
        init {
            ViewUtils.setVisibleOrGone(itemView.findViewById(R.id.payment_method_radio_button_chosen), true)
            ViewUtils.setVisibleOrGone(itemView.findViewById(R.id.payment_method_radio_button_not_chosen), true)
            ViewUtils.setVisibleOrGone(deleteButton, false)
        }
    }

    /**
     * Injected through Koin rather than taken from parent, so colors, drawables and strings
     * resolve against whatever Context Koin provides.
     */
    private val context: Context by inject()
    var creditCards: List<PaymentSourceAttributes> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        CreditCardViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_payment_method, parent, false)
        )

    override fun getItemCount(): Int = creditCards.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = with(holder as CreditCardViewHolder) {
        val card: PaymentSourceAttributes = creditCards[position]
        val textColor = context.getColor(R.color.global_text_gray)
        nameView.setTextColor(textColor)
        val creditCardType: CreditCardType =
            EvtarioStringUtils.detectCreditCardType(card.lastDigits)
                ?: throw ShouldNotHappenException("Credit card has not valid number")
        val paymentMethodInfo: PaymentMethodInfo = when (creditCardType) {
            CreditCardType.VISA -> PaymentMethodInfo.DT_VISA
            CreditCardType.MASTER_CARD -> PaymentMethodInfo.DT_MASTER
            CreditCardType.AMERICAN_EXPRESS -> PaymentMethodInfo.DT_AMEX
            else -> throw ShouldNotHappenException("There aren't another credit card types")
        }
        // A PaymentMethodInfo without an icon sets the background to null, which clears any
        // drawable left from a recycled row.
        icon.background = paymentMethodInfo.icon?.let { context.getDrawable(it) }
        // The label ends with the last two characters of lastDigits: "4242" gives "42", and a
        // string shorter than two characters is used whole.
        nameView.text =
            context.getString(
                R.string.common_payment_credit_card_description,
                when (paymentMethodInfo) {
                    PaymentMethodInfo.DT_VISA -> context.getString(R.string.common_credit_card_type_visa)
                    PaymentMethodInfo.DT_MASTER -> context.getString(R.string.common_credit_card_type_master_card)
                    PaymentMethodInfo.DT_AMEX -> context.getString(R.string.common_credit_card_type_american_express)
                    else -> throw ShouldNotHappenException("It can't be other payment method")
                },
                card.lastDigits.takeLast(2)
            )

        val month: Int? = card.month
        val year: Int? = card.year
        // Values are printed as they are, so month 3 shows as "3" rather than "03", and a null
        // month or year prints the word null.
        descriptionView.text = "Exp. $month/$year"

        ViewUtils.setOnClickRunnable(deleteButton) {
            // bindingAdapterPosition is read at tap time, so it reflects moves since binding, and
            // it is RecyclerView.NO_POSITION when the holder isn't bound. A card with a null id
            // ignores the tap.
            onCardDeleted?.invoke(card.id ?: return@setOnClickRunnable, bindingAdapterPosition)
        }
    }
}
