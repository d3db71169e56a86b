/*
 * Maps a click to a drawer, cart, delivery, family, pass, language or dialog action, chosen by
 * actionId. The target is cast to whatever the chosen case needs. One case accepts a plain Kotlin
 * function and invokes it, so callers can attach any zero-argument action.
 */
package ch.evtario.mobile.android.activities

import android.view.View
import ch.evtario.mobile.android.fragments.CartFragment
import ch.evtario.mobile.android.fragments.DeliveryTimeFragment
import ch.evtario.mobile.android.fragments.EvtarioFamilyFragment
import ch.evtario.mobile.android.fragments.EvtarioPassSubscriptionFragment
import ch.evtario.mobile.android.ui.cart.SurchargeFeeDialog
import ch.evtario.mobile.android.ui.profile.PassEditDialog
import ch.evtario.mobile.android.ui.profile.ProfileEditDialog
import ch.evtario.mobile.android.view.LanguagesView
import com.facebook.login.DeviceAuthDialog
import ahoy.ViewUtils

class ViewActionClickListener(val target: Any, val actionId: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (actionId) {
            0 -> {
                BaseEvtarioActivity.onDrawerClick(target as BaseEvtarioActivity, v)
            }
            8 -> {
                (target as LanguagesView).updateLanguage(target.englishLang)
            }
            1 -> {
                CartFragment.showMinimumOrderValueDialog(target as CartFragment)
            }
            2 -> {
                (target as DeliveryTimeFragment).showProductAlertView()
                // target is already smart-cast to DeliveryTimeFragment. The alert view is shown
                // first, then the confirm view.
                target.showConfirmView()
            }
            3 -> {
                val fragment = target as EvtarioFamilyFragment
                val addChildBlock = fragment.viewBinding!!.addChildBlock
                // The add-child block is hidden and the add button is shown again, which together
                // close the child form.
                ViewUtils.setGone(addChildBlock, true)
                fragment.showAddChildButton(false)
            }
            4 -> {
                // The dialog is shown under the tag "edit_pass_dialog", so it can be found again
                // by that tag.
                PassEditDialog().show((target as EvtarioPassSubscriptionFragment).r(), "edit_pass_dialog")
            }
            5 -> {
                // Only the Function0 type is checked at runtime. The Unit return type is erased,
                // so any zero-argument function passes the cast.
                val function = target as () -> Unit
                function.invoke()
            }
            6 -> {
                (target as SurchargeFeeDialog).dismiss()
            }
            7 -> {
                (target as ProfileEditDialog).dismiss()
            }
            else -> {
                (target as DeviceAuthDialog).x0()
            }
        }
    }
}
