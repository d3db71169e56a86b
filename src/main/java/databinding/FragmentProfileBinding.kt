package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding
import app.binding.CardGroupBinding
import app.binding.DetailBinding
import app.binding.ProfileMenuButtonBinding
import ch.evtario.mobile.android.fragments.ProfileBindingInflater
import ch.evtario.mobile.android.view.ErrorView

/**
 * The views of the profile hub (R.layout.fragment_profile) as ProfileBindingInflater binds them,
 * under the names ProfileFragment reads.
 */
class FragmentProfileBinding(
    private val rootView: NestedScrollView,
    val aboutUs: ItemProfileMenuButtonBinding,
    val addressList: ItemProfileMenuButtonBinding,
    val changeAccount: ItemProfileMenuButtonBinding,
    val creditBalance: ItemProfileMenuButtonBinding,
    val bonusEggs: ProfileMenuButtonBinding,
    val evtarioFamily: ItemProfileMenuButtonBinding,
    val evtarioFamilyPartners: ItemProfileMenuButtonBinding,
    val evtarioPassSubscription: ItemProfileMenuButtonBinding,
    val language: ItemProfileMenuButtonBinding,
    val logOut: ItemProfileMenuButtonBinding,
    val notifications: ItemProfileMenuButtonBinding,
    val orders: ProfileMenuButtonBinding,
    val paymentMethods: ItemProfileMenuButtonBinding,
    val refreshLayout: ErrorView,
    val profileLinear: LinearLayout,
    val profileHeader: DetailBinding,
    val friendReferral: ProfileMenuButtonBinding,
    val subscriptionCards: CardGroupBinding,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean) =
            ProfileBindingInflater()(inflater, parent, attachToRoot)
    }
}
