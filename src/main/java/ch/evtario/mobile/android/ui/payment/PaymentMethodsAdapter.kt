/*
 * Shows payment methods as cards, keeps one marked as chosen, and reports choices through
 * doOnChosedPaymentMethod. Binding fills each card by type. Stored cards show their brand, last
 * two digits and expiry. The credit entry shows its balance and a redeem field suggesting the
 * smaller of balance and order total. Redeeming runs on the fragment's lifecycleScope through the
 * view model and writes the new total into the shared PaymentState. It then either completes
 * payment with credit or updates the fragment's footer and notification. selectedViewHolder is the
 * shared state that lets each selection clear the previous one.
 */
package ch.evtario.mobile.android.ui.payment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.authentication.fragments.MultiFieldFocusListener
import ch.evtario.mobile.android.UiHelper
import ch.evtario.mobile.android.fragments.PaymentFragment
import ch.evtario.mobile.android.libs.core.utils.ShouldNotHappenException
import ch.evtario.mobile.android.view.EvtarioInputEditText
import ch.evtario.mobile.android.view.LoadingButton
import ch.evtario.mobile.android.view.PriceView
import com.bumptech.glide.Glide
import kotlinx.coroutines.launch
import ahoy.setOnClickRunnable
import ahoy.ViewUtils.setVisibleOrGone
import java.math.BigDecimal

class PaymentMethodsAdapter(val doOnChosedPaymentMethod: (PaymentMethod?) -> Unit,
                            val state: PaymentState,
                            val paymentFragment: PaymentFragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * Holder last marked as chosen. Each new selection calls setChosen(false) on it before marking
     * the new holder, so at most one card is highlighted. It is null until the first selection.
     */
    private var selectedViewHolder: PaymentMethodViewHolder? = null

    inner class PaymentMethodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: CardView = itemView.findViewById(R.id.payment_method_card)
        val iconView: AppCompatImageView = itemView.findViewById(R.id.payment_method_icon)
        val nameView: TextView = itemView.findViewById(R.id.payment_method_name)
        val descriptionView: TextView = itemView.findViewById(R.id.payment_method_description)
        val radioButtonChosen: View = itemView.findViewById(R.id.payment_method_radio_button_chosen)
        val radioButtonNotChosen: View = itemView.findViewById(R.id.payment_method_radio_button_not_chosen)
        val guthabenPointsView: PriceView = itemView.findViewById(R.id.payment_method_guthaben_points)
        val redeemLayout: View = itemView.findViewById(R.id.payment_guthaben_redeem)
        val redeemInput: EvtarioInputEditText = itemView.findViewById(R.id.payment_redeem_guthaben_input)
        val redeemButton: LoadingButton = itemView.findViewById(R.id.payment_redeem_guthaben_apply_button)

        /**
         * Chosen cards get green name text and 8dp elevation; unchosen cards get gray text and no
         * elevation. The dp value is converted to pixels for the current display.
         */
        fun setChosen(chosen: Boolean) {
            val nameColor = when {
                chosen -> paymentFragment.resources.getColor(R.color.global_text_green)
                else -> paymentFragment.resources.getColor(R.color.global_text_gray)
            }
            nameView.setTextColor(nameColor)
            setVisibleOrGone(radioButtonChosen, !chosen)
            setVisibleOrGone(radioButtonNotChosen, chosen)
            val elevation = UiHelper.dpToPx(itemView.context, if (chosen) 8f else 0f)
            cardView.cardElevation = elevation
        }

        /**
         * Called on every Guthaben bind, so the listener is replaced and always carries the
         * balance and total from the latest bind.
         */
        fun setupRedeemButtonClickListener(guthabenCash: Double, orderTotal: BigDecimal) {
            redeemButton.setOnClickListener(RedeemClickListener(this@PaymentMethodsAdapter, this, guthabenCash, orderTotal))
        }

        /**
         * The redeem field's branch of the shared MultiFieldFocusListener (its else branch): focus
         * copies the hint in as text, and blur clears the field.
         */
        fun onRedeemFocusChanged(focused: Boolean) {
            if (focused) {
                redeemInput.setText(redeemInput.hint.toString())
            } else {
                redeemInput.setText("")
            }
        }

        /**
         * Takes [amountToRedeem] of the user's credit off the order (RedeemClickListener checks it
         * first); credit that covers the whole order finishes it.
         */
        fun redeem(amountToRedeem: BigDecimal) {
            redeemButton.let {
                // Launched on the fragment's lifecycleScope, so the work is cancelled with that
                // lifecycle. The button shows progress around the view model call.
                paymentFragment.lifecycleScope.launch {
                    redeemButton.setIsInProgress(true)
                    val order = paymentViewModel.updateGuthabenInOrder(amountToRedeem.toDouble()).order
                    // A null order counts as a zero total, which takes the finishing branch below.
                    // For example, an updated order with total 0 finishes payment with credit,
                    // while one with 12.50 goes to the else branch.
                    val newTotal = order?.total ?: BigDecimal.valueOf(0L)
                    redeemButton.setIsInProgress(false)
                    redeemInput.setText("")
                    setVisibleOrGone(redeemLayout, true)
                    if (it != null) {
                        // Writes the new total into the PaymentState passed in by the caller, so
                        // that state reflects the reduced amount.
                        state.order.total = newTotal
                    }
                    if (newTotal.toDouble() <= 0) {
                        paymentFragment.finishWithGuthaben()
                        selectedViewHolder?.setChosen(false)
                        setChosen(true)
                        selectedViewHolder = this@PaymentMethodViewHolder
                    } else {
                        // Joins the success text with the left-to-pay text, which is formatted
                        // with the new total and the franc label; for example, 12.50 is filled in
                        // as the amount.
                        val notificationText =
                            paymentFragment.resources.getString(R.string.common_payment_success_guthaben) + " " + paymentFragment.resources.getString(
                                R.string.common_payment_left_to_pay,
                                newTotal.toString(),
                                paymentFragment.resources.getString(R.string.common_franc_currency)
                            )
                        // binding!! requires the fragment's view binding to still be set when the
                        // coroutine resumes; otherwise this throws.
                        paymentFragment.binding!!.footer.price.setPrice(newTotal)
                        paymentFragment.binding!!.notification.textView.text = notificationText
                        setVisibleOrGone(paymentFragment.binding!!.notification, false)
                        paymentFragment.observeGuthaben()
                    }
                }
            }
        }
    }

    /**
     * Read through the fragment on each access rather than stored, so it follows whichever view
     * model the fragment currently holds.
     */
    private val paymentViewModel: PaymentViewModel get() = paymentFragment.paymentViewModel
    /**
     * Changing or replacing this list does not notify the RecyclerView; callers trigger the
     * refresh themselves.
     */
    var paymentMethods = arrayListOf<PaymentMethod>()

    override fun getItemCount(): Int {
        return paymentMethods.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as PaymentMethodViewHolder
        val paymentMethod = paymentMethods[position]

        // Methods with an icon load it through Glide, with a placeholder shown while loading.
        // Without an icon, the icon view is hidden.
        if (paymentMethod.methodInfo.icon != null) {
            Glide
                .with(holder.iconView.context)
                .load(paymentMethod.methodInfo.icon)
                .placeholder(R.drawable.catalog_item_placeholder)
                .into(holder.iconView)
        } else {
            setVisibleOrGone(holder.iconView, true)
        }

        val isCreditCard = paymentMethod is CreditCardPaymentMethod

        // The description shows only for credit cards, which fill it with the expiry. The name
        // first takes the generic title and is overwritten below for cards.
        setVisibleOrGone(holder.descriptionView, !isCreditCard)
        holder.nameView.text = paymentFragment.resources.getString(paymentMethod.methodInfo.title)
        if (isCreditCard) {
            // The name becomes the card-type label plus the last two characters of lastDigits; for
            // example, "4242" gives "42". Any methodInfo other than the three card types throws.
            holder.nameView.text = paymentFragment.resources.getString(R.string.common_payment_credit_card_description,
                                                                       when (paymentMethod.methodInfo) {
                                                                           PaymentMethodInfo.DT_VISA   -> paymentFragment.resources.getString(R.string.common_credit_card_type_visa)
                                                                           PaymentMethodInfo.DT_MASTER -> paymentFragment.resources.getString(R.string.common_credit_card_type_master_card)
                                                                           PaymentMethodInfo.DT_AMEX   -> paymentFragment.resources.getString(R.string.common_credit_card_type_american_express)
                                                                           else                                                                 -> throw ShouldNotHappenException(
                                                                               "It can't be other payment method"
                                                                           )
                                                                       },
                                                                       paymentMethod.cardData.lastDigits.takeLast(2))
            val month = paymentMethod.cardData.month
            val year = paymentMethod.cardData.year
            // Month and year are printed as stored, without padding or reformatting.
            holder.descriptionView.text = "Exp. $month" + "/" + year
        } else if (paymentMethod is GuthabenPaymentMethod) {
            val guthabenCash = paymentMethod.guthabenInfo.cash ?: 0.0
            // Built from the Double's string form, so 12.5 becomes exactly 12.5 rather than the
            // binary expansion that BigDecimal(Double) would give.
            val guthabenBigDecimal = BigDecimal("$guthabenCash")
            val guthabenPriceView = holder.guthabenPointsView
            guthabenPriceView.setPrice(guthabenBigDecimal)
            if (guthabenCash > 0) {
                guthabenPriceView.setColor(R.color.global_text_green)
            } else {
                guthabenPriceView.setColor(R.color.global_text_light_gray)
            }
            setVisibleOrGone(guthabenPriceView, false)

            val orderTotal = paymentMethod.orderTotal
            // The suggested amount is the smaller of total and balance. A total of 30.0 with 12.5
            // cash gives "12.5"; a total of 8.0 gives "8.0". Focusing the field copies this hint
            // in as text.
            val placeholder = minOf(orderTotal.toDouble(), guthabenCash).toString()
            holder.redeemInput.hint = placeholder
            holder.redeemInput.setOnFocusChangeListener(MultiFieldFocusListener(holder, 5))
            holder.setupRedeemButtonClickListener(guthabenCash, orderTotal)
        }
        // Every click first stores the method on the fragment, even when the branch below changes
        // nothing else.
        holder.itemView.setOnClickRunnable {
            paymentFragment.paymentMethod = paymentMethod
            // A new card is not marked as chosen here; the redeem field is hidden and null is
            // reported.
            if (paymentMethod.methodInfo == PaymentMethodInfo.CREDIT_CARD_NEW) {
                setVisibleOrGone(holder.redeemLayout, true)
                doOnChosedPaymentMethod(null)
            } else if (paymentMethod is GuthabenPaymentMethod) {
                // Elvis binds tighter than >, so a missing balance reads as 0.0 and a card with no
                // credit ignores the click. With credit, the card is selected, the redeem field is
                // shown and null is reported; paying then goes through redeem.
                if (paymentMethod.guthabenInfo.cash ?: 0.0 > 0.0) {
                    setVisibleOrGone(holder.redeemLayout, false)
                    selectedViewHolder?.setChosen(false)
                    holder.setChosen(true)
                    selectedViewHolder = holder
                    doOnChosedPaymentMethod(null)
                }
            } else {
                // Stored cards and other methods hide the redeem field, take over the selection
                // and report themselves.
                setVisibleOrGone(holder.redeemLayout, true)
                selectedViewHolder?.setChosen(false)
                holder.setChosen(true)
                selectedViewHolder = holder
                doOnChosedPaymentMethod(paymentMethod)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val parentContext = parent.context
        val layoutInflater = LayoutInflater.from(parentContext)
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val view = layoutInflater.inflate(R.layout.item_payment_method, parent, false)

        return PaymentMethodViewHolder(view)
    }
}
