/*
 * Runs one of several unrelated tasks picked by the integer action, casting target to the type
 * that task needs. Most branches make one call or field update on the target. Action 3 resets
 * state under two nested locks. Action 4 posts a device-context request and records whether the
 * response enables app indexing. Any unmatched action logs a timeout warning and completes a task
 * with a null result. A target of the wrong type throws ClassCastException when run.
 */
package app.payment.cardform

import android.os.Build
import android.os.Bundle
import android.util.Log

import androidx.activity.ComponentActivity
import androidx.appcompat.widget.t0_2

import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.google.android.material.search.SearchView
import com.google.android.material.textfield.l_2
import com.google.firebase.messaging.m0_2
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation

import d8.q_2

import payment.lib.ui.card.form.CardFormFragment

import l7.n_2

import java.util.Arrays
import java.util.Locale

import org.json.JSONArray

class DispatchRunnable (private val target: Any, private val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                val fragment = target as CardFormFragment
                fragment.dateInput.requestFocus()
            }
            1 -> {
                val onContextAvailableListener = target as ComponentActivity.j_2
                val listener = onContextAvailableListener.b
                // The stored runnable runs at most once, because b is cleared right after it runs;
                // a null b means there is nothing to do.
                if (listener != null) {
                    listener.run()
                    onContextAvailableListener.b = null
                }
            }
            2 -> {
                val extras = target as t0_2
                extras.a()
            }
            3 -> {
                val roomDatabase = target as androidx.room.h_2
                // All updates happen while holding l: g is set to false, the tracker is also
                // locked while its b array is filled with false and d set to true, and h is closed
                // if present.
                synchronized(roomDatabase.l) {
                    roomDatabase.g = false
                    val tracker = roomDatabase.i
                    synchronized(tracker) {
                        Arrays.fill(tracker.b, false)
                        tracker.d = true
                    }
                    roomDatabase.h?.close()
                }
            }
            4 -> {
                val canRunDirect = target as String
                // The branch is skipped when i8.a_2.b reports true for o7.b_2; any Throwable
                // inside is passed to i8.a_2.a with that class instead of propagating.
                if (!i8.a_2.b(o7.b_2::class.java)) {
                    try {
                        val parameters = Bundle()
                        val safeStore = d8.b_2.a_2.a(n_2.a())
                        // extinfo is a JSON array in fixed order: device model, the token from
                        // safeStore, a literal "0", "1" or "0" from t7.e_2.c(), then the locale. A
                        // missing model or token becomes an empty string, so later positions never
                        // shift.
                        val contextName = JSONArray()
                        Build.MODEL.let { model ->
                            model?.let { contextName.put(it) }
                                ?: contextName.put("")
                        }

                        safeStore?.a()?.let { token ->
                            contextName.put(token)
                        }
                            ?: contextName.put("")

                        contextName.put("0")
                        contextName.put(if (t7.e_2.c()) "1" else "0")

                        // Use the application's configured locale, else the default one
                        val user =
                            (try {
                                n_2.a().resources.configuration.locale
                            } catch (e: Exception) {
                                null
                            }) ?: Locale.getDefault()
                        // Joins language and country with an underscore, e.g. en_US; a locale with
                        // no country gives "en_".
                        contextName.put(user.language + "_" + user.country)

                        val extinfoParameter = JSONArrayInstrumentation.toString(contextName)
                        parameters.putString("device_session_id", o7.b_2.a())
                        parameters.putString("extinfo", extinfoParameter)

                        val format = Locale.US
                        // canRunDirect becomes the first path segment, so "123" gives
                        // "123/app_indexing_session"; Locale.US keeps the formatting independent
                        // of the device locale.
                        val response = String.format(format, "%s/app_indexing_session", *arrayOf<Any?>(canRunDirect))
                        val body = GraphRequest(null, response, parameters, HttpMethod.POST, null).c().b
                        val booleanAtomicBoolean = o7.b_2.g
                        // A null body, or one without is_app_indexing_enabled, stores false.
                        val z = body?.optBoolean("is_app_indexing_enabled", false) ?: false
                        booleanAtomicBoolean.set(z)

                        // When disabled, e is cleared; when enabled, c() is called on d if it is
                        // set. h is reset to false in both cases once the request has returned.
                        if (!booleanAtomicBoolean.get()) {
                            o7.b_2.e = null
                        } else {
                            val item = o7.b_2.d
                            item?.c()
                        }
                        o7.b_2.h = false
                    } catch (e: Throwable) {
                        i8.a_2.a(o7.b_2::class.java, e)
                    }
                }
            }
            5 -> {
                val store = target as q_2
                q_2.g(store)
            }
            6 -> {
                val searchView = target as SearchView
                searchView.d()
            }
            7 -> {
                val v = target as l_2
                // The popup's current showing state is passed to t and then kept in m.
                val isShowing = v.h.isPopupShowing
                v.t(isShowing)
                v.m = isShowing
            }
            8 -> {
                val runner = target as com.google.firebase.firestore.local.a_2
                runner.b.start()
            }
            else -> {
                val intentTask = target as m0_2.a_2
                // trySetResult completes the task with null, or does nothing if it is already
                // complete.
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + intentTask.a.action + " finishing.")
                intentTask.b.trySetResult(null)
            }
        }
    }
}
