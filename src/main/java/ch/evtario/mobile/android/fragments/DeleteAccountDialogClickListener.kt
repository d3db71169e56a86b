/*
 * Handles a dialog click in one of two ways chosen by action: 0 forwards it to an
 * EditAccountFragment's delete confirmation, and any other value treats target as a LoginManager
 * and clears the current login session.
 */
package ch.evtario.mobile.android.fragments

import android.content.DialogInterface
import com.facebook.AccessToken
import com.facebook.AuthenticationToken
import com.facebook.login.LoginManager
import com.facebook.login.widget.LoginButton
import java.util.Date
import safety.CrashGuard
import session.AccessTokenStore
import session.ProfileStore

class DeleteAccountDialogClickListener(
    private val target: Any,
    private val action: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        when (action) {
            0 -> {
                (target as EditAccountFragment).onDeleteConfirmed(dialogInterface)
            }
            else -> {
                val loginManager = target as LoginManager
                // The whole reset is skipped while CrashGuard reports LoginButton.b_2 as crashing,
                // and any Throwable raised inside is handed to CrashGuard for that class instead
                // of propagating.
                if (!CrashGuard.isCrashing(LoginButton.b_2::class.java)) {
                    try {
                        val tokenDate: Date = AccessToken.l
                        // Access token, authentication token and profile are cleared in turn
                        // before the express-login flag is written through loginManager.c.edit()
                        // with apply(), which does not wait for the write.
                        AccessTokenStore.getInstance().setCurrentToken(null, true)
                        AuthenticationToken.b_2.a(null)
                        ProfileStore.getInstance().setCurrentProfile(null, true)
                        val editor = loginManager.c.edit()
                        editor.putBoolean("express_login_allowed", false)
                        editor.apply()
                    } catch (e: Throwable) {
                        CrashGuard.handleThrowable(LoginButton.b_2::class.java, e)
                    }
                }
            }
        }
    }
}
