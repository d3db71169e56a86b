/*
 * Binds the referral screen: an explanation image, the referral code and total amount texts, and
 * the share and copy buttons. inflate looks each view up once. The binding holds no state beyond
 * these references.
 */
package ch.evtario.mobile.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import ch.evtario.mobile.android.R

/** The views of R.layout.fragment_referral, as view binding gives them. */
class FragmentReferralBinding private constructor(
    private val rootView: View,
    val creditBalanceExplanationImage: ImageView,
    val creditBalanceFriendReferralCode: TextView,
    val creditBalanceFriendReferralTotalAmount: TextView,
    val creditBalanceFriendReferralShareButton: View,
    val creditBalanceFriendReferralCopyButton: View,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentReferralBinding {
            // With attachToParent false, the root comes back unattached and parent only supplies
            // layout parameters. The caller attaches it, as a fragment does by returning it from
            // onCreateView.
            val root = inflater.inflate(R.layout.fragment_referral, parent, attachToParent)
            // Any missing id throws through !! here, before the binding is built.
            return FragmentReferralBinding(
                root, root.findViewById(R.id.credit_balance_explanation_image)!!,
                root.findViewById(R.id.credit_balance_friend_referral_code)!!,
                root.findViewById(R.id.credit_balance_friend_referral_total_amount)!!,
                root.findViewById(R.id.credit_balance_friend_referral_share_button)!!,
                root.findViewById(R.id.credit_balance_friend_referral_copy_button)!!,
            )
        }
    }
}
