/*
 * Dispatches clicks from several screens through one listener, with actionType choosing how target
 * is cast and what runs. Actions 0 to 2 forward the click to registration and discovery fragment
 * methods. Action 3 logs an analytics event for a ClickWrapper and then hands the click to that
 * wrapper's own listeners, with CrashGuard around both steps. The remaining cases work on
 * text-field icon helpers, the last one switching a field between masked and clear text. A target
 * of the wrong type fails at the cast.
 */
package ch.evtario.mobile.android.authentication.fragments

import android.text.method.PasswordTransformationMethod
import android.view.View
import app.binding.FirstPageRegistrationBinding
import app.binding.SecondPageRegistrationBinding
import ch.evtario.mobile.android.FormValidator
import ch.evtario.mobile.android.ui.discovery.DiscoveryFragment
import com.google.android.material.textfield.l_2
import com.google.android.material.textfield.s_2
import crash.CrashGuard
import app.events.LoggerImpl
import kotlinx.coroutines.launch
import wrappers.AnalyticsFlags
import wrappers.ClickWrapper

class ClickActionListener(val target: Any, val actionType: Int) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        when (actionType) {
            0 -> {
                // Navigate to FinishRegistrationFragment from step 1; view must be non-null here.
                (target as FirstPageRegistrationFragment).register(view!!)
            }
            // As with action 0, the clicked view is passed on and must not be null.
            1 -> (target as SecondPageRegistrationFragment).onRegisterClicked(view!!)
            2 -> {
                // Navigate to CreditBalanceFragment from DiscoveryFragment
                (target as DiscoveryFragment).openCreditBalance()
            }
            3 -> {
                val clickWrapper = target as ClickWrapper
                // The whole branch is skipped once CrashGuard reports the ClickWrapper class as
                // crashing, and any error below is reported against that class.
                if (!CrashGuard.isCrashing(ClickWrapper::class.java)) {
                    try {
                        val context = clickWrapper.context
                        // Logging has its own guard keyed on this wrapper instance, so a logging
                        // failure is reported on its own and the click still reaches the listeners
                        // below.
                        if (!CrashGuard.isCrashing(clickWrapper)) {
                            try {
                                val loggerImpl = LoggerImpl(context, null)
                                val eventName = clickWrapper.eventName
                                // The event is only sent when AnalyticsFlags allows logging; the
                                // logger is still created either way.
                                if (AnalyticsFlags.isLoggingEnabled()) {
                                    loggerImpl.logEvent(eventName, null)
                                }
                            } catch (e: Throwable) {
                                CrashGuard.handleThrowable(clickWrapper, e)
                            }
                        }
                        // Only one listener runs: secondaryListener gets the click only when
                        // primaryListener is null, and a null pair means the click is dropped.
                        clickWrapper.primaryListener?.onClick(view)
                            ?: clickWrapper.secondaryListener?.onClick(view)
                    } catch (e: Throwable) {
                        CrashGuard.handleThrowable(ClickWrapper::class.java, e)
                    }
                }
            }
            4 -> (target as l_2).u()
            else -> {
                val endIconDelegate = target as s_2
                // When f is null the click does nothing at all.
                endIconDelegate.f?.let { editText ->
                    val cursorPosition = editText.selectionEnd
                    // A masked field turns to clear text; any other state, including no
                    // transformation method, becomes masked.
                    if (editText.transformationMethod is PasswordTransformationMethod) {
                        editText.transformationMethod = null
                    } else {
                        editText.transformationMethod =
                            PasswordTransformationMethod.getInstance()
                    }
                    // selectionEnd is -1 when the text has no selection, so the cursor is only
                    // restored for a real position.
                    if (cursorPosition >= 0) {
                        editText.setSelection(cursorPosition)
                    }
                    endIconDelegate.q()
                }
            }
        }
    }
}
