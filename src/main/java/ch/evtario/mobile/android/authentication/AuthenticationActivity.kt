/*
 * Hosts the sign-in screens in one navigation host. onCreate makes a frame with a fixed id the
 * content view. It reuses the NavHostFragment the fragment manager already holds in that frame, or
 * adds a new one. It then sets a graph, built in code, that starts at the login. Registration's
 * first page moves on to the second page or back to the login, and password recovery returns to
 * the login. Both returns clear the back stack down through the old login entry.
 */
package ch.evtario.mobile.android.authentication

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.authentication.fragments.FirstPageRegistrationFragment
import ch.evtario.mobile.android.authentication.fragments.ForgotPasswordFragment
import ch.evtario.mobile.android.authentication.fragments.LoginFragment
import ch.evtario.mobile.android.authentication.fragments.SecondPageRegistrationFragment
import ch.evtario.mobile.android.ui.profile.LocaleManager

/**
 * The sign-in screens' host: its navigation graph starts at the login and leads to password
 * recovery and to the two registration pages. MainActivity opens it when a screen asks for a login; a login opens MainActivity again.
 */
class AuthenticationActivity : AppCompatActivity() {

    /** Shows the sign-in screens in the stored language, as MainActivity does. */
    override fun attachBaseContext(newBase: Context) =
        super.attachBaseContext(LocaleManager(newBase).run { wrapContext(newBase, getSelectedLocale()?.language) })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The frame needs R.id.auth_nav_host so that findFragmentById below can find a host
        // restored after the activity is recreated.
        setContentView(FrameLayout(this).apply { id = R.id.auth_nav_host })
        val host = supportFragmentManager.findFragmentById(R.id.auth_nav_host) as NavHostFragment?
            ?: NavHostFragment().also {
                // commitNow attaches the host at once, so its navController is ready on the next
                // line; as the primary navigation fragment, the host gets back presses first.
                supportFragmentManager.beginTransaction().replace(R.id.auth_nav_host, it).setPrimaryNavigationFragment(it).commitNow()
            }
        val navController = host.navController
        navController.graph = navController.createGraph(R.id.auth_graph, R.id.loginFragment) {
            fragment<LoginFragment>(R.id.loginFragment) {
                action(R.id.action_loginFragment_to_firstRegistrationFragment) { destinationId = R.id.firstRegistrationFragment }
            }
            fragment<FirstPageRegistrationFragment>(R.id.firstRegistrationFragment) {
                action(R.id.action_signupFragment_to_finishRegistrationFragment) { destinationId = R.id.finishRegistrationFragment }
                action(R.id.action_signupFragment_to_loginFragment) {
                    destinationId = R.id.loginFragment
                    // Example: with the stack login, first registration, this pops both entries
                    // and pushes a fresh login, so back then leaves the activity instead of
                    // returning to the form.
                    navOptions { popUpTo(R.id.loginFragment) { inclusive = true } }
                }
            }
            fragment<SecondPageRegistrationFragment>(R.id.finishRegistrationFragment)
            fragment<ForgotPasswordFragment>(R.id.fragmentPasswordRecovery) {
                action(R.id.action_fragmentPasswordRecovery_to_fragmentLogin) {
                    destinationId = R.id.loginFragment
                    navOptions { popUpTo(R.id.loginFragment) { inclusive = true } }
                }
            }
        }
    }
}
