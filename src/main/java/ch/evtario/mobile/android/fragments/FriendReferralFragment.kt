/*
 * Shows a friend-referral screen: it fills the referral code and total amount from the fragment
 * arguments, loads an explanation image chosen by locale with a spinning placeholder, and wires up
 * share and copy buttons. Both buttons build the same invite link from the code label's current
 * text, log an event through the shared profile view model, and then either launch a send intent
 * or put the link on the clipboard. The progress drawable is created before the image load because
 * that load uses it as the placeholder.
 */
package ch.evtario.mobile.android.fragments

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import ch.evtario.mobile.android.BaseFragment
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.databinding.FragmentReferralBinding
import ch.evtario.mobile.android.ui.profile.ProfileViewModel
import ch.evtario.mobile.android.utils.GlideRequestManagers
import ahoy.setOnClickRunnable
import ahoy.showToast
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import android.content.Intent
import java.util.Locale

class FriendReferralFragment : BaseFragment<FragmentReferralBinding>(FragmentReferralBinding::inflate) {
    private val profileViewModel: ProfileViewModel by sharedViewModel()
    private val appContext: Context by inject()
    /**
     * A missing argument becomes an empty string through orEmpty, so the code label is left blank
     * rather than crashing.
     */
    private val referralCode: String by lazy { arguments?.getString("arg_code").orEmpty() }
    private val referralTotalAmount: String by lazy { arguments?.getString("arg_total").orEmpty() }
    private lateinit var circularProgressDrawable: CircularProgressDrawable

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        circularProgressDrawable = CircularProgressDrawable(appContext).apply {
            strokeWidth = 5f
            centerRadius = 30f
            setColorSchemeColors(ContextCompat.getColor(appContext, R.color.global_main_dark))
            start()
        }
        binding.creditBalanceFriendReferralCode.text = referralCode
        // An empty total is shown as "0". For example, if no "arg_total" was passed, the label
        // reads "0".
        binding.creditBalanceFriendReferralTotalAmount.text = if (referralTotalAmount != "") referralTotalAmount else "0"
        val localeString = Locale.getDefault().toString()
        // This is a substring test on the whole locale string, so "fr_CH" selects the French
        // image. "fr" is checked before "en", and any other locale falls back to the German image.
        val urlIcon = if (localeString.contains("fr", false))
            "https://grocer.example/app_images/friend_referral_fr.png"
        else if (localeString.contains("en", false))
            "https://grocer.example/app_images/friend_referral_en.png"
        else
            "https://grocer.example/app_images/friend_referral_de.png"
        // If the load fails, a transparent drawable replaces the spinner, so the image area is
        // left empty.
        GlideRequestManagers.getGlideRequestManager(appContext)
            .load(urlIcon)
            .placeholder(circularProgressDrawable)
            .error(ColorDrawable(Color.TRANSPARENT))
            .into(binding.creditBalanceExplanationImage)

        binding.creditBalanceFriendReferralShareButton.setOnClickRunnable {
            val link = "https://www.grocer.example/invite/${binding.creditBalanceFriendReferralCode.text}"
            profileViewModel.trackEvent("referral-share", link)
            val sendIntent = Intent().apply {
                this.action = Intent.ACTION_SEND
                this.putExtra(Intent.EXTRA_TEXT, link)
                this.type = "text/plain"
            }
            // When the fragment is detached, context is null and no share sheet is launched.
            context?.startActivity(sendIntent)
        }

        binding.creditBalanceFriendReferralCopyButton.setOnClickRunnable {
            val link = "https://www.grocer.example/invite/${binding.creditBalanceFriendReferralCode.text}"
            profileViewModel.trackEvent("referral-copy-link", link)
            // The event is tracked even when the code is empty; only the clipboard copy and the
            // toast are skipped.
            if (binding.creditBalanceFriendReferralCode.text.toString().isNotEmpty()) {
                val clipboard = appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("grocer_clipboard", link)
                clipboard.setPrimaryClip(clip)
                getString(R.string.common_profile_friend_referral_code_is_copied).showToast(appContext)
            }
        }
    }
}
