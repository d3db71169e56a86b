/*
 * Shows the user's egg point balance and lets them redeem it in steps of 500, 2000 or 4000, or
 * donate 500 points to a project. onViewCreated takes eggPoints from the fragment argument, styles
 * the three buttons, sets the lit-egg count and starts loading the donation list in a coroutine.
 * Redemption and donation both change the shared eggPoints field. Each then refreshes the total
 * text, the egg animation and the button styles through the same helpers, so these views follow
 * eggPoints after every change.
 */
package ch.evtario.mobile.android.fragments

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import ch.evtario.mobile.android.BaseFragment
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.databinding.FragmentBonusEggsBinding
import ch.evtario.mobile.android.ui.profile.DonationsAdapter
import ch.evtario.mobile.android.ui.profile.ProfileViewModel
import ch.evtario.mobile.android.utils.GlideRequestManagers
import ch.evtario.mobile.android.view.EggConvertionButton
import androidx.core.content.ContextCompat
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import ahoy.ViewUtils.bounceAnimate
import ahoy.showToast

class BonusEggsFragment : BaseFragment<FragmentBonusEggsBinding>(FragmentBonusEggsBinding::inflate) {
    lateinit var circularProgressDrawable: CircularProgressDrawable
    /**
     * Working balance shared by redemption, donation and the donations list. It starts at 0 and is
     * set from the argument only in onViewCreated.
     */
    var eggPoints = 0
    private val profileViewModel: ProfileViewModel by sharedViewModel()
    private val injectedContext: Context by inject()
    /**
     * Passed to DonationsAdapter, which calls it with the id of the chosen project.
     */
    private val donateButtonClicked: (Int) -> Unit = { projectId: Int ->
        scope.launch {
            onLoadingChanged(true)
            (binding!! as FragmentBonusEggsBinding).run {
                // Asks the parent to bring the total into view so the updated balance can be seen
                // while the donation runs.
                eggsInfoEggsTotalAmount.parent.requestChildFocus(
                    eggsInfoEggsTotalAmount,
                    eggsInfoEggsTotalAmount
                )
                eggsInfoEggs500.setIsInProgress(true)
                profileViewModel.convertPointToDonations(projectId)
                delay(1500L)
                // After a 1.5 second pause the balance is lowered here by 500. For example, 1200
                // becomes 700, which leaves only the 500 button enabled.
                eggPoints -= 500
                eggsInfoEggsTotalAmount.text = eggPoints.toString()
                eggsInfoEggsAnimatedCount.setActiveEggs(getActiveEggCount(eggPoints))
                bounceAnimate(eggsInfoEggsTotalAmount)
                showToast(
                    getString(R.string.bonus_eggs_donate_thanks),
                    injectedContext,
                    100, 10
                )
                setupConversionButtons(eggPoints)
                eggsInfoEggs500.setIsInProgress(false)
                // Rebuilds the donation list in its own coroutine so that canDonate is worked out
                // again from the new balance.
                scope.launch { getDonationsInfo() }
                onLoadingChanged(false)
            }

        }
    }
    private val userEggPoints: Int by lazy {
        // Without arguments the balance is 0, which disables all three buttons.
        arguments?.getInt("arg_egg_points") ?: 0
    }
    private val setupConversionButtons: (Int) -> Unit = { points: Int ->
        with(binding!! as FragmentBonusEggsBinding) {
            // Each threshold enables one more button. For example, 500 to 1999 enables only the
            // 500 button, 2000 to 3999 adds the 2k button, and 4000 or more enables all three.
            when {
                points < 500 -> {
                    eggsInfoEggs500.applyDisabledStyle()
                    eggsInfoEggs2k.applyDisabledStyle()
                    eggsInfoEggs4k.applyDisabledStyle()
                }

                points < 2000 -> {
                    eggsInfoEggs500.applyEnabledStyle()
                    eggsInfoEggs2k.applyDisabledStyle()
                    eggsInfoEggs4k.applyDisabledStyle()
                }

                points in 2000..<4000 -> {
                    eggsInfoEggs500.applyEnabledStyle()
                    eggsInfoEggs2k.applyEnabledStyle()
                    eggsInfoEggs4k.applyDisabledStyle()
                }

                else -> {
                    eggsInfoEggs500.applyEnabledStyle()
                    eggsInfoEggs2k.applyEnabledStyle()
                    eggsInfoEggs4k.applyEnabledStyle()
                }
            }
        }
    }

    // Named apart from the injected property's own getter, which has this JVM name.
    @JvmName("injectedContextOf")
    private fun getInjectedContext(): Context = injectedContext

    companion object {
        // Number of eggs lit in the animated view; all 16 once 500 points are reached
        private fun getActiveEggCount(points: Int): Int {
            // Below 500 the count grows linearly and is truncated. For example, 250 points gives
            // 250/500*16 = 8 eggs, and 31 points gives 0.992, which becomes 0.
            return if (points >= 500) {
                16
            } else {
                ((points.toDouble() / 500) * 16).toInt()
            }
        }
    }

    //------------------------redemption-----------------------------
    fun redeemEggs(eggsAmount: String, button: EggConvertionButton) {
        // toInt throws NumberFormatException on non-numeric text. The listeners in onViewCreated
        // pass only fixed numeric strings.
        val pointsToRedeem = eggsAmount.toInt()
        // Amounts below 500 do nothing and show no message.
        if (pointsToRedeem >= 500) {
            scope.launch {
                button.setIsInProgress(true)
                val response = profileViewModel.profileRepository.api.redeemEggsAsync(eggsAmount).await()
                // Here the new balance comes from the server response and replaces the local
                // value.
                eggPoints = response.rewards.points.toInt()
                with(binding!! as FragmentBonusEggsBinding) {
                    eggsInfoEggsTotalAmount.text = eggPoints.toString()
                    eggsInfoEggsAnimatedCount.setActiveEggs(getActiveEggCount(eggPoints))
                    bounceAnimate(eggsInfoEggsTotalAmount)

                    showToast(
                        "${eggsAmount} ${
                            getString(R.string.common_profile_guthaben_eggs_redeemed)
                        }",
                        injectedContext,
                        100, 10
                    )

                    setupConversionButtons(eggPoints)
                    button.setIsInProgress(false)
                }
            }
        }
    }

    private val scrollToDonations = {
        with(binding!! as FragmentBonusEggsBinding) {
            // Scrolls the root view vertically to the top edge of the donations recycler.
            root.smoothScrollTo(0, bonusEggsDonationsRecycler.top)
        }
    }

    private suspend fun getDonationsInfo() {
        // The resolved locale selects the language of the donation data.
        val language = profileViewModel.languageRepository.resolveLocale().value
        val donationData =
            profileViewModel.profileRepository.api
                .getDonationsDataAsync(language)
                .await()
        // canDonate is read once when the adapter is built, so the list must be rebuilt to reflect
        // a new balance.
        val canDonate = eggPoints >= 500
        val adapter = DonationsAdapter(
            donationData,
            donateButtonClicked,
            canDonate
        )
        (binding!! as FragmentBonusEggsBinding).bonusEggsDonationsRecycler.adapter = adapter
        (binding!! as FragmentBonusEggsBinding).donationProjectButton.setOnClickListener { scrollToDonations() }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        scope.launch {
            getDonationsInfo()
        }
        with(binding!! as FragmentBonusEggsBinding) {
            // Set up click listeners for the 3 egg buttons
            eggsInfoEggs500.setOnClickListener { redeemEggs("500", eggsInfoEggs500) }
            eggsInfoEggs2k.setOnClickListener { redeemEggs("2000", eggsInfoEggs2k) }
            eggsInfoEggs4k.setOnClickListener { redeemEggs("4000", eggsInfoEggs4k) }

            // The spinner is used only as Glide's error image if the illustration fails to load.
            // start() begins its animation.
            circularProgressDrawable =
                CircularProgressDrawable(getInjectedContext()).apply {
                    strokeWidth = 5f
                    centerRadius = 30f
                    setColorSchemeColors(
                        ContextCompat.getColor(
                            getInjectedContext(),
                            R.color.global_main_dark
                        )
                    )
                    start()
                }
            GlideRequestManagers.getGlideRequestManager(getInjectedContext())
                .load(ch.evtario.mobile.android.R.drawable.how_it_works_eggs)
                .error(circularProgressDrawable)
                .into(eggsInfoImage)
            // This must come before the text, style and count updates below, because they all read
            // eggPoints.
            eggPoints = userEggPoints
            eggsInfoEggsTotalAmount.text = eggPoints.toString()
            setupConversionButtons(eggPoints)
            eggsInfoEggsAnimatedCount.setActiveEggs(getActiveEggCount(eggPoints))
        }
    }
}
