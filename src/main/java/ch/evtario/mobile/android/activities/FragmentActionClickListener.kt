/*
 * Routes a click to one of several screen actions, chosen by the integer actionId given at
 * construction. The target is held as Any and is cast to the type each case expects, so the
 * creator must pair each id with a target of the matching class or the click throws
 * ClassCastException. Cases include navigation, login, cart, dialog dismissal, a phone call that
 * first checks its permission, and clearing search fields.
 */
package ch.evtario.mobile.android.activities

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import ch.evtario.mobile.android.FormValidator
import ch.evtario.mobile.android.authentication.fragments.LoginFragment
import ch.evtario.mobile.android.fragments.BonusEggsFragment
import ch.evtario.mobile.android.fragments.CartFragment
import ch.evtario.mobile.android.fragments.DeliveryTimeFragment
import ch.evtario.mobile.android.fragments.LanguageControlComposeFragment
import ch.evtario.mobile.android.fragments.ProductDetailsFragment
import ch.evtario.mobile.android.fragments.ProfileFragment
import ch.evtario.mobile.android.ui.ChangeZoneDialog
import ch.evtario.mobile.android.ui.discovery.DiscoveryOrdersDialog
import ch.evtario.mobile.android.ui.phone_verification.fragments.PhoneCodeFragment
import ch.evtario.mobile.android.ui.profile.ProfileConfirmDialog
import ch.evtario.mobile.android.view.CutByHandDialog
import ch.evtario.mobile.android.view.EggConvertionButton
import com.google.android.material.search.SearchView
import com.google.android.material.textfield.e_2

/**
 * One listener class serves many buttons. The when block picks the branch, and each branch casts
 * the target itself, so nothing is checked when the listener is built.
 */
class FragmentActionClickListener(val target: Any, val actionId: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (actionId) {
            0 -> {
                MainActivity.onNavigationClick(target as MainActivity, v)
            }
            1 -> {
                (target as LoginFragment).login(v!!)
            }
            6 -> {
                ProfileFragment.replaceFragment(target as ProfileFragment, LanguageControlComposeFragment())
            }
            2 -> {
                (target as BonusEggsFragment).redeemEggs("2000", v as EggConvertionButton)
            }
            9 -> {
                (target as PhoneCodeFragment).callback.sendResult("resend_code")
            }
            3 -> {
                (target as CartFragment).activity?.onBackPressed()
            }
            4 -> {
                val fragment = target as DeliveryTimeFragment
                // checkSelfPermission returns 0 (PERMISSION_GRANTED) only when CALL_PHONE is held.
                // In that case the call starts at once without a dialer step.
                if (ContextCompat.checkSelfPermission(fragment.lazyContext.value, "android.permission.CALL_PHONE") == 0) {
                    fragment.requireActivity()
                        .startActivity(Intent("android.intent.action.CALL", Uri.parse("tel:0440000000")))
                } else {
                    // Without the permission, the system prompt is shown. The result goes to the
                    // activity's permission callback under this request code, and the call is not
                    // retried from here.
                    val requestCode = fragment.callPermissionRequestCode
                    ActivityCompat.requestPermissions(fragment.requireActivity(), arrayOf("android.permission.CALL_PHONE"), requestCode)
                }
            }
            5 -> {
                (target as ProductDetailsFragment).addToCart(null, false)
            }
            7 -> {
                (target as ChangeZoneDialog).dismiss()
            }
            8 -> {
                (target as DiscoveryOrdersDialog).dialog?.dismiss()
            }
            11 -> {
                (target as CutByHandDialog).dismiss()
            }
            10 -> {
                (target as ProfileConfirmDialog).dismiss()
            }
            12 -> {
                (target as SearchView).let {
                    // The text is cleared before d() is called.
                    it.j.setText("")
                    it.d()
                }
            }
            else -> {
                (target as e_2).let {
                    val editText = it.i
                    // When i is null, neither the clear nor q() runs. Any actionId not matched
                    // above, such as 13 or -1, ends up in this branch.
                    if (editText != null) {
                        editText.text?.clear()
                        it.q()
                    }
                }
            }
        }
    }
}
