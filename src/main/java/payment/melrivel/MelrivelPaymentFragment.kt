/*
 * Hands a payment or registration code to an external Melrivel app and turns the outcome into
 * state on the flow's view model. The caller sets resultHandler, code and isPayment before the
 * fragment attaches, because onAttach reads them at once: it validates them, builds an intent
 * whose action depends on isPayment, and starts it under a fixed request code. onActivityResult
 * matches that code and maps the result code to a MelrivelPayResult. Each outcome, including the
 * early failures in onAttach, goes through handleResult, which updates the view model and then
 * removes the fragment.
 */
package payment.melrivel

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import app.payment.observers.DismissableErrorModel
import app.melrivel.flow.MelrivelFlowViewModel
import app.melrivel.flow.MelrivelNotInstalledLambda
import ch.datatrans.payment.exception.TechnicalException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.melrivel.payment.sdk.MelrivelEnvironment
import ch.melrivel.payment.sdk.MelrivelPayResult
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.tracing.Trace
import resources.StringResourceIds

@Instrumented
class MelrivelPaymentFragment : Fragment(), TraceFieldInterface {
    var hostActivity: Activity? = null
    var resultHandler: ResultHandler? = null
    var code: String? = null
    var isPayment = false


    /**
     * The view model is updated only when resultHandler is set, but the fragment is removed either
     * way, so every call ends the fragment's part in the flow.
     */
    fun handleResult(result: MelrivelPayResult) {
        if (resultHandler != null) {
            // This assumes resultHandler is a MelrivelFlowViewModel.
            val viewModel = resultHandler as MelrivelFlowViewModel
            val session = viewModel.transactionModel
            // This branches on ordinal, so reordering the MelrivelPayResult constants changes which
            // branch runs.
            when (result.ordinal) {
                0 -> {
                    // The payment is completed: the flow authorises it.
                    viewModel.paymentCompleted.value = null
                }
                1 -> viewModel.paymentAborted.value = null
                2 -> {
                    val errorDialog = viewModel.errorDialog
                    val dismissAction = MelrivelNotInstalledLambda(viewModel)
                    // Posts a dismissable error whose dismiss action is bound to this same view
                    // model.
                    errorDialog.value =
                        DismissableErrorModel(
                            StringResourceIds.datatrans_sdk_error_title_generic,
                            StringResourceIds.datatrans_sdk_error_message_melrivel_not_installed,
                            dismissAction
                        )
                }
                else -> {
                    // Any other result becomes a TechnicalException carrying the ordinal and the
                    // transaction id; for example ordinal 7 gives a message ending in Error code:
                    // 7.
                    val ordinal = result.ordinal
                    viewModel.handleError(
                        TechnicalException(
                            "Invalid MELRIVEL error. Error code: $ordinal",
                            null,
                            PaymentMethodType.MELRIVEL,
                            session.transactionId
                        )
                    )
                }
            }
        }

        // Falls back to the activity the fragment is attached to and caches it for later calls.
        if (hostActivity == null) {
            hostActivity = getActivity()
        }
        (hostActivity as Activity).getFragmentManager().beginTransaction().remove(this).commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code used in onAttach is handled here; a cancelled or any other non-OK
        // result is reported as an error.
        if (requestCode == 123246345) {
            if (resultCode == Activity.RESULT_OK) {
                handleResult(MelrivelPayResult.TW_B_SUCCESS)
            } else {
                handleResult(MelrivelPayResult.TW_B_ERROR)
            }
        }
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
    }


    override fun onAttach(context: Context?) {
        super.onAttach(context)

        val environment = if (getArguments() != null) getArguments()!!
            .getString(
                "melrivel_environment",
                MelrivelEnvironment.PROD.getName()
            ) else MelrivelEnvironment.PROD.getName()

        if (resultHandler != null) {
            // An empty code is treated like a missing one and ends the flow before any intent is
            // built.
            if (code == null || code!!.isEmpty()) {
                handleResult(MelrivelPayResult.TW_T_CODE_FORMAT_INVALID)
            } else {
                val localCode = code

                // Start up the Melrivel app
                var action: String? = null
                if (isPayment) {
                    action = "ch.melrivel.action.MELRIVEL_PAYMENT"
                } else {
                    action = "ch.melrivel.action.MELRIVEL_UOF_REGISTRATION"
                }

                // The action string selects payment or registration in the Melrivel app, and the
                // code travels as the code extra.
                val appIntent = Intent(action)
                appIntent.putExtra("code", localCode)

                // Check if the Intent can be started
                if (appIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    // Get the activity result
                    startActivityForResult(appIntent, 123246345)
                } else {
                    // Reached when no activity resolves the intent, so nothing is launched.
                    handleResult(MelrivelPayResult.TW_B_APP_NOT_INSTALLED)
                }
            }
        } else {
            // Without a handler no view model can receive the outcome, so handleResult only
            // removes the fragment.
            handleResult(MelrivelPayResult.TW_ANDROID_RESULT_HANDLER_IS_NULL)
        }
    }

    override fun _nr_setTrace(trace: Trace?) {
    }
}
