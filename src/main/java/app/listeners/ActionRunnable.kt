/*
 * Runs one of several unrelated actions on the target, chosen by the kind fixed at construction.
 * Each branch casts target to the type it expects, so a kind paired with the wrong target fails
 * with ClassCastException when run. Branches include building a window insets controller for the
 * card-scan screen, replaying a hover-exit event on a Compose view, finishing a relay activity,
 * focusing a search field and raising the keyboard, and joining a list into shared preferences.
 * Kinds 0 to 8 have their own branch, and any other value takes the last one.
 */
package app.listeners

import android.os.Build
import android.view.inputmethod.InputMethodManager
import androidx.compose.material.ripple.j_2
import androidx.compose.ui.platform.AndroidComposeView
import androidx.core.view.b0_2
import androidx.core.view.i0_2
import androidx.core.view.i1_2
import androidx.room.o_2
import androidx.room.q_2
import app.payment.cardscan.CardScanViewModel
import androidx.core.content.ContextCompat as ColorResources
import ch.datatrans.payment.ExternalProcessRelayActivity
import com.appsflyer.internal.AFd1oSDK
import com.google.android.material.search.SearchView
import com.google.firebase.messaging.z_2

class ActionRunnable(
    val target: Any?,
    val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {

                val target1 = target as CardScanViewModel
                val window = target1.b0().getWindow()
                val decorView = window.getDecorView()
                val insetsController = b0_2(decorView)
                val controller: i1_2.e_2
                // The controller is picked by API level. API 30 and up wraps the window's platform
                // controller and stores the window in impl.c, API 26 to 29 use c_2, and older
                // levels use b_2. For example, API 28 gets c_2.
                if (Build.VERSION.SDK_INT >= 30) { // Android 11
                    val impl = i1_2.d_2(window.insetsController, insetsController)
                    controller = impl
                    impl.c = window
                } else {
                    controller = if (Build.VERSION.SDK_INT >= 26) { // O_Android
                        i1_2.c_2(window, insetsController)
                    } else {
                        i1_2.b_2(window, insetsController)
                    }
                }

                controller.e()
            }
            1 -> {
                j_2.a(target as j_2)
            }
            2 -> {
                target as AndroidComposeView
                target.C0 = false
                val hoverEvent = target.w0!!
                // 10 is MotionEvent.ACTION_HOVER_EXIT, so the stored event must still be that exit
                // event. If w0 is null, !! throws before this check.
                if (hoverEvent.getActionMasked() != 10) {
                    throw IllegalStateException(
                        "The ACTION_HOVER_EXIT event was not cleared.".toString()
                    )
                }
                target.K(hoverEvent)
            }
            3 -> {
                target as o_2
                emptyList<Any>()
                throw NullPointerException()
            }
            4 -> {
                target as q_2
                throw NullPointerException()
            }
            5 -> {
                target as ExternalProcessRelayActivity
                target.finish()
            }
            6 -> {
                target as AFd1oSDK
                AFd1oSDK.c(target)
            }
            7 -> {
                target as SearchView
                val editText = target.j
                // The focused accessibility event (8) is sent only when focus was actually gained.
                if (editText.requestFocus()) {
                    editText.sendAccessibilityEvent(8)
                }
                // When w is set and a controller is found, a.e() is called on it and the method
                // returns, skipping InputMethodManager. Otherwise showSoftInput runs with
                // SHOW_IMPLICIT (1), and !! throws if the service is missing.
                if (target.w) {
                    val windowInsetsController = i0_2.h(editText)
                    if (windowInsetsController != null) {
                        windowInsetsController.a.e()
                        return
                    }
                }
                val systemService =
                    ColorResources.getSystemService(
                        editText.getContext(),
                        InputMethodManager::class.java
                    )
                systemService!!.showSoftInput(editText, 1)
            }
            8 -> {
                target as com.google.firebase.installations.a_2
                target.b(false)
            }
            else -> {
                target as z_2
                // Holding the lock on d keeps the list from changing while it is joined. Each item
                // is followed by c, so items x and y with c "," give "x,y,". commit() writes
                // synchronously on this thread.
                synchronized(target.d) {
                    val editor = target.a.edit()
                    val key = target.b
                    val builder = StringBuilder()
                    for (item in target.d) {
                        builder.append(item)
                        builder.append(target.c)
                    }
                    editor.putString(key, builder.toString()).commit()
                }
            }
        }
    }
}
