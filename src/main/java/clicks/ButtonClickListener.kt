package clicks

import android.view.View
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.authentication.fragments.LoginFragment

/** A click on a screen's button; [action] picks what it does: 3 opens password recovery from the login screen. */
class ButtonClickListener(private val target: Any, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            3 -> (target as LoginFragment).navController().navigate(R.id.fragmentPasswordRecovery)
        }
    }
}
