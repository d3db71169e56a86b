/*
 * Routes values emitted by several LiveData sources to the screens that observe them, using one
 * Observer class for all of them. Each instance is built with a target and an index. On every
 * emission the index picks the screen type, the target is cast to that type, and the matching
 * action runs. Indices 0 to 10 each map to one screen, and any other index treats the target as
 * PCIPTokenizationRequestSheetActivity. The target and index must agree: a mismatch passes
 * construction and only fails with ClassCastException at the first emission.
 */
package app.payment.observers

import android.content.pm.PackageManager
import androidx.lifecycle.Observer
import app.creditcard.flow.CardInputFragment
import app.creditcard.flow.CardInputViewModel
import app.payment.core.card.CardRegistrationFragment
import app.payment.core.card.form.CardFormFragment
import app.payment.core.card.scan.CardScanFragment
import app.payment.core.method.googlepay.PaymentRequestFragment
import app.payment.klarna.KlarnaPaymentFragment
import app.payment.core.method.pairing.PairingFragment
import app.payment.core.method.redirect.RedirectPaymentFragment
import app.payment.core.method.melrivel.MelrivelPayment
import app.payment.core.method.wallet.WalletFlowFragment
import app.payment.core.transaction.AppPlFragment
import ch.datatrans.payment.bottomsheet.tokenization.PCIPTokenizationRequestSheetActivity
import ch.datatrans.payment.exception.TransactionException
import payment.DeviceDataCollector
import support.replaceFragmentWithSlide
import support.setTextFromProvider
import app.ui.ErrorMessage
import web.AuthResult

/**
 * Shared LiveData observer; [caseIndex] selects which screen [target] is and how the value is handled.
 */
class FragmentStateObserver(val target: Any?, val caseIndex: Int): Observer<Any?> {
    /**
     * The emitted value is also cast per case, so a value of the wrong type fails only when
     * LiveData delivers it.
     */
    override fun onChanged(it: Any?) {
        when (caseIndex){
            0 -> with(target as AppPlFragment){
                AppPlFragment.onLoadingChanged(this, it as Boolean?)
            }

            1 -> with(target as CardInputFragment){
                // Only CARD_DETAILS and SCAN_CARD produce a fragment; a null value, which the
                // nullable cast lets through, reaches the else and throws.
                val fragment = when(it as CardInputViewModel.InputField?){
                    CardInputViewModel.InputField.CARD_DETAILS -> CardFormFragment()
                    CardInputViewModel.InputField.SCAN_CARD -> CardScanFragment()
                    else -> throw NoWhenBranchMatchedException()
                }
                // Every emission builds a new fragment instance, so switching back to a screen
                // does not restore the earlier one.
                replaceFragmentWithSlide(
                    childFragmentManager, fragment, null
                )
            }

            2 -> with(target as CardRegistrationFragment){
                val authResult = it as AuthResult

                registrationViewModel.setVisible(true)

                // The result is stored before the event fires, so anything reacting to the event
                // reads the new webProcess.
                registrationViewModel.apply {
                    webProcess =  authResult
                    processEvent.j(null)
                }
            }
            3 -> with(target as CardFormFragment){
                setTextFromProvider(payButton, it as ErrorMessage?)
            }
            4 -> with(target as CardScanFragment){
                // The value must be non-null, because a null fails the Boolean cast. The button
                // shows only when the value is false and the camera check passes, and the
                // readiness result must equal true, so a null counts as not ready. Since &&
                // short-circuits, the package manager is not queried when the value is true.
                scanButtonVisible.j(!(it as Boolean) &&
                    !B &&
                    requireContext().packageManager.hasSystemFeature(
                        PackageManager.FEATURE_CAMERA) &&
                    creditCardScannerHelper.isReady.d() == true
                )
            }
            5 -> with(target as PaymentRequestFragment){
                // The emitted value is ignored, and any emission starts the payment.
                paymentEvent.start(viewModel.paymentStrategy)
            }
            6 -> with(target as KlarnaPaymentFragment){
                paymentEvent.reportError(viewModel.paymentStrategy, it as TransactionException)
            }

            7 -> with(target as PairingFragment){
                // The result replaces pairingId only when it is non-null and non-empty; otherwise
                // the earlier pairingId stays. The event below fires in both cases.
                val pairingId = DeviceDataCollector.collectDeviceData(requireContext(), null)
                if(pairingId?.isNotEmpty() == true){
                    viewModel.paymentStrategy.pairingId = pairingId
                }
                viewModel.pairingEvent.j(null)
            }

            8 -> with(target as WalletFlowFragment){
                sheetViewModel.requestClose()
            }
            9 -> with(target as MelrivelPayment){
                // All fields are assigned before the transaction is committed, so they are already
                // set when the fragment is added.
                val fragment = melrivelFragment
                val eventHandler = viewModel
                val hostActivity = requireActivity()
                fragment.eventHandler = eventHandler
                fragment.data = it as String?
                fragment.hostActivity = hostActivity
                fragment.pendingLaunch = true
                // Added through the activity's fragmentManager under a fixed tag rather than
                // through a child fragment manager.
                hostActivity.fragmentManager.beginTransaction().add(fragment,
                    "melrivel_fragment"
                ).commit()
            }
            10 -> with(target as RedirectPaymentFragment){
                paymentEvent.reportError(viewModel.paymentStrategy, it as TransactionException)
            }

            else -> {
                // Reached by every index outside 0 to 10, negatives included.
                PCIPTokenizationRequestSheetActivity.onTokenRequest(
                    target as PCIPTokenizationRequestSheetActivity, it as String?
                )
            }
        }
    }
}
