/*
 * Routes view clicks to one of several unrelated behaviours chosen by the integer action, casting
 * target and payload to the types that action expects. Action 0 submits the card form. Actions 1
 * to 5 forward clicks from a payment adapter, a zone dialog, a partner code copy, a member card
 * pager and filter labels. Any other value runs a snackbar's action listener and then calls b on
 * the snackbar. If the argument types do not match the action, the click fails with
 * ClassCastException.
 */
package app.payment.cardform

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.autofill.AutofillManager
import android.widget.Button

import ch.datatrans.payment.paymentmethods.Card
import ch.datatrans.payment.paymentmethods.CardExpiryDate
import ch.evtario.mobile.android.api.JumboCard
import ch.evtario.mobile.android.ui.ChangeZoneDialog
import ch.evtario.mobile.android.ui.profile.EvtarioFamilyPartnersAdapter
import ch.evtario.mobile.android.utils.FilterLabelAdapter
import ch.evtario.mobile.android.utils.MemberCardPagerAdapter

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.material.snackbar.Snackbar

import evtario.model.EvtarioFamilyPartner as FamilyPartner
import payment.lib.ui.card.form.CardFormFragment
import app.transaction.PaymentMethodAdapter

internal class ClickHandler (private val action: Int, private val target: Any, private val payload: Any) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                val submitButton = target as Button
                val fragment = payload as CardFormFragment

                // A second tap within the 400 ms window is ignored, while the checks below still
                // run on this first click.
                submitButton.isEnabled = false
                // Re-enable the button after a short delay to avoid double submission
                submitButton.postDelayed({ submitButton.isEnabled = true }, 400)

                val vm = fragment.getVm()
                val cvvModel = vm.cvvOnlyCardInput
                // CVV-only mode hands just the CVV string to k on expiryDate; full entry builds a
                // Card and hands it to k on selectedCard.
                if (vm.isCvvOnly()) {
                    val accept = vm.expiryDate
                    // Ensure that it was fully entered
                    check(cvvModel.isValid)

                    // Reached only when the CVV length equals cvvLength; otherwise check has
                    // thrown IllegalStateException.
                    accept.k(cvvModel.cvv)
                } else {
                    val accept = vm.selectedCard
                    val action = vm.inputState

                    // Ensure that it was fully entered
                    check(action.isValid && cvvModel.isValid)

                    val cardNumberModel = vm.cardNumberModel
                    // The expiry text is split into month and year: the first two characters
                    // become the month and the last two the year. A text that is not four
                    // characters or not numeric, or a card type without methodId, makes a !! throw
                    // NullPointerException.
                    val paymentMethod: Card =
                        Card(
                            cardNumberModel.cardType.methodId!!,
                            cardNumberModel.number,
                            CardExpiryDate(
                                (if (action.text.length >= 2) action.text.take(2).toIntOrNull() else null)!!,
                                (if (action.text.length == 4) action.text.takeLast(2).toIntOrNull() else null)!!
                            ),
                            cvvModel.cvv
                        )

                    accept.k(paymentMethod)
                }

                // Force the autocomplete framework to consolidate and remember form data
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // AutofillManager exists only from API 26, hence the version guard; if
                    // getSystemService returns null, commit is skipped.
                    val afm = submitButton.context.getSystemService(AutofillManager::class.java)
                    afm?.commit()
                }
            }

            1 -> {
                val paymentActionClickHandler = target as PaymentMethodAdapter
                val paymentMethodHandler = payload as PaymentMethodAdapter.GooglePayViewHolder

                // The holder's c() result is used as an index into the adapter's items, and that
                // item's onClick runs; an index outside items throws IndexOutOfBoundsException.
                paymentActionClickHandler.items[paymentMethodHandler.c()].onClick.invoke()
            }
            2 -> {
                val changeZoneDialog = target as ChangeZoneDialog
                val detailsLink = payload as String
                changeZoneDialog.setSelectedZone(detailsLink)
            }

            3 -> {
                val partnerViewHolder = target as EvtarioFamilyPartnersAdapter.PartnerViewHolder
                val partner = payload as FamilyPartner

                val clipboard = partnerViewHolder.itemView.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Copies the partner's code as plain text under the label partner_code, replacing
                // whatever the clipboard held.
                val clip = ClipData.newPlainText("partner_code", partner.code)
                clipboard.setPrimaryClip(clip)
            }

            4 -> {
                // target may be null here; then the click does nothing and onCardClick is not
                // called.
                val jumboCard = target as JumboCard?
                val adapter = payload as MemberCardPagerAdapter
                if (jumboCard != null) {
                    adapter.onCardClick.invoke(jumboCard)
                }
            }

            5 -> {
                val item = target as String
                val adapter = payload as FilterLabelAdapter

                // Fade the label out, then hand it to the adapter
                YoYo.with(Techniques.FadeOut)
                    .duration(350)
                    .repeat(0)
                    .playOn(view!!)

                // The removal is posted on the main looper 300 ms after the click; if deleteItem
                // is null, the item stays in the adapter.
                Handler(Looper.getMainLooper())
                    .postDelayed({
                        adapter.deleteItem?.invoke(item)
                    }, 300)
            }

            else -> {
                // The listener receives the clicked view before b is called on the snackbar with
                // DISMISS_EVENT_ACTION.
                val snackbar = target as Snackbar
                val listener = payload as View.OnClickListener
                val DISMISS_EVENT_ACTION = Snackbar.Callback.DISMISS_EVENT_ACTION
                listener.onClick(view)
                snackbar.b(DISMISS_EVENT_ACTION)
            }
        }
    }
}
