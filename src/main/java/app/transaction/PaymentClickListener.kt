/*
 * Dispatches a click to one of thirteen actions chosen by kind, casting target to the type that
 * action needs. The kind and target must be paired when the listener is built, because a mismatch
 * throws a ClassCastException on the first click. Several branches force values with !!, so the
 * clicked view, the adapter callback or the fragment binding must be non-null by the time the
 * click arrives. Kinds 0 to 11 each have their own branch, and every other kind cancels a
 * CancelableDialog.
 */
package app.transaction

import android.app.Dialog
import android.view.View
import app.payment.klarna.KlarnaPaymentFragment
import ch.evtario.mobile.android.FormValidator
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.authentication.fragments.FirstPageRegistrationFragment
import ch.evtario.mobile.android.authentication.fragments.ForgotPasswordFragment
import ch.evtario.mobile.android.fragments.CartFragment
import ch.evtario.mobile.android.fragments.CreditBalanceFragment
import ch.evtario.mobile.android.fragments.EvtarioPassSubscriptionFragment
import ch.evtario.mobile.android.fragments.PaymentFragment
import ch.evtario.mobile.android.fragments.ProfileFragment
import ch.evtario.mobile.android.ui.discovery.DiscoveryFragment
import ch.evtario.mobile.android.ui.profile.NotificationsAdapter
import com.solraren.android.internal.features.clientmode.ui.tutorial.ClientModeTutorialActivity
import d8.CancelableDialog
import platform.compat.BundleBuilder
import ahoy.hide
import ahoy.setVisibleOrGone
import ahoy.show

class PaymentClickListener(
        private val target: Any, private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val self = target as PaymentMethodAdapter
                // onOtherClick must be set here, or the !! throws a NullPointerException.
                self.onOtherClick!!()
            }
            1 -> {
                val self = target as KlarnaPaymentFragment

                val viewModel = self.viewModel
                // postValue hands the hidden state to the main thread later, while setValue clears
                // sdkResult right away on the calling thread.
                viewModel.sdkVisible.postValue(false)
                viewModel.sdkResult.setValue(null)
            }
            2 -> {
                val self = target as FirstPageRegistrationFragment

                self.navController.navigate(R.id.action_signupFragment_to_loginFragment, null)
            }
            3 -> {
                val self = target as ForgotPasswordFragment

                // The keyboard is hidden and focus cleared before validation. The recovery request
                // is sent only when FormValidator accepts the email field.
                self.hideKeyboard(view!!)
                self.bindingHolder!!.container.clearFocus()
                val validate = FormValidator.validate(self.bindingHolder!!.recoverEmail)
                if (validate) {
                    self.viewModel.recoverPassword(self.bindingHolder!!.recoverEmail.text.toString())
                }
            }
            4 -> CartFragment.onCheckoutClicked(target as CartFragment)
            5 -> {
                val dialog = target as Dialog

                dialog.dismiss()
            }
            6 -> EvtarioPassSubscriptionFragment.onSubscribeClicked(target as EvtarioPassSubscriptionFragment)
            7 -> (target as PaymentFragment).cancelCustomTip()
            8 -> {
                val self = target as ProfileFragment

                ProfileFragment.replaceFragment(self,
                        CreditBalanceFragment().apply {
                            // The credit balance argument falls back to 0.0 when eggPoints or its
                            // cash is null, so the fragment always receives a number.
                            arguments = BundleBuilder.build("arg_credit_balance" to (self.eggPoints?.cash
                                    ?: 0.0))
                        })
            }
            9 -> (target as DiscoveryFragment).openOrdersDialog()
            10 -> {
                val viewHolder = target as NotificationsAdapter.NotificationViewHolder

                // This swaps visibility: the clicked view is hidden and the holder's actionButton
                // is shown.
                view!!.hide()

                viewHolder.actionButton.show()
            }
            11 -> {
                ClientModeTutorialActivity.h(target as ClientModeTutorialActivity, view)
            }
            else -> {
                // Any kind outside 0 to 11 is treated as a CancelableDialog and cancelled.
                val self = target as CancelableDialog

                self.cancel()
            }
        }
    }
}
