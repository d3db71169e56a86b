/*
 * Shows the current user's saved credit cards and lets them be deleted. On view creation the
 * profile is parsed from a JSON string in preferences, its cards are copied into a mutable list,
 * and refreshCreditCards maps that list into the adapter. The adapter calls onDeleteCard, which
 * deletes through the shared ProfileViewModel, edits the local list and profile, and refreshes
 * after a pause.
 */
package ch.evtario.mobile.android.fragments

import android.os.Bundle
import android.view.View
import ch.evtario.mobile.android.BaseFragment
import ch.evtario.mobile.android.api.CreditCardDt
import ch.evtario.mobile.android.api.PaymentSourceAttributes
import ch.evtario.mobile.android.api.Profile
import ch.evtario.mobile.android.databinding.FragmentPaymentMethodsBinding
import ch.evtario.mobile.android.ui.profile.ProfileInfoCreditCardsAdapter
import ch.evtario.mobile.android.ui.profile.ProfileViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import ahoy.JsonUtils
import ahoy.setVisibleOrGone

class PaymentMethodsFragment : BaseFragment<FragmentPaymentMethodsBinding>(
        FragmentPaymentMethodsBinding::inflate
) {
    val profileViewModel by sharedViewModel<ProfileViewModel>()
    var cardsAdapter: ProfileInfoCreditCardsAdapter? = null
    var profile: Profile? = null
    var creditCards: ArrayList<CreditCardDt>? = null

    /**
     * The adapter passes the card id and row position; position is unused, and removal goes by id.
     */
    val onDeleteCard: (creditCardId: Long, position: Int) -> Unit = { creditCardId, position ->
        scope.launch {
            loading(true)
            // The local list and profile are edited only once deleteCard returns.
            profileViewModel.deleteCard(creditCardId.toString())

            creditCards?.removeIf { it.id == creditCardId}
            profile?.creditCards = creditCards
            val mainActivityViewModel = mainActivityViewModel()
            // Hands the edited profile to the activity's view model so it holds the profile
            // without the card.
            profile?.let { mainActivityViewModel.userProfile.value = it }

            // Wait a second before showing the updated card list
            delay(1000)

            refreshCreditCards()
            loading(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing key yields an empty string, which is still handed to parseProfile.
        val preferenceProfile = preferences().getString("current app user", "")
        val profileJson = preferenceProfile.get()
        profile = JsonUtils.parseProfile(profileJson)
        creditCards = profile?.creditCards?.toMutableList() as ArrayList<CreditCardDt>?
        cardsAdapter = ProfileInfoCreditCardsAdapter(onDeleteCard)

        // Must run after cardsAdapter is assigned, since refreshCreditCards does nothing while the
        // adapter is null.
        refreshCreditCards()

        binding!!.let { binding ->
            binding.profilePaymentMethodsInfoCreditCards.adapter = cardsAdapter

            val creditCardsLet = creditCards
            val hasCreditCards = creditCardsLet != null && creditCardsLet.isNotEmpty()
            binding.profilePaymentMethodsNoCardsWarning.setVisibleOrGone(hasCreditCards)
            binding.profilePaymentMethodsInfoCreditCards.setVisibleOrGone(creditCardsLet != null && creditCardsLet.isEmpty())
            binding.profilePaymentMethodsInfoCreditCards.setVisibleOrGone(creditCardsLet != null && creditCardsLet.isEmpty())
        }
    }

    /**
     * Does nothing if creditCards or cardsAdapter is null; otherwise it replaces the adapter's
     * whole list and redraws every row.
     */
    private fun refreshCreditCards() {
        val creditCardsLet = creditCards
        if (creditCardsLet != null) {
            // Cards with a null or empty last4 are hidden here but stay in creditCards.
            val filteredCards = creditCardsLet.filter { it.last4 != null && it.last4.length > 0 }

            val adapter = cardsAdapter
            if (adapter != null) {
                // A null year or month becomes -1, so a card with year 2027 and month null maps to
                // 2027 and -1.
                adapter.creditCards = filteredCards.map { dto ->
                    PaymentSourceAttributes(
                            dto.pseudoCardPan,
                            dto.last4 ?: "",
                            dto.id,
                            dto.pseudoCardPan,
                            dto.year?.toInt() ?: -1,
                            dto.month?.toInt() ?: -1
                    )
                }
                adapter.notifyDataSetChanged()
            }
        }
    }
}
