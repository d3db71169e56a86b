/*
 * Shows the user's credit balance, passed in as a fragment argument, and lets them redeem a
 * voucher code that adds to it. The button handler uppercases the input and either flips the
 * admin-mode preference for one fixed code, marks empty input as an error, or sends the code to
 * the profile API in a coroutine. `cashAmount` holds the running total shown on screen, so each
 * successful redemption adds to it.
 */
package ch.evtario.mobile.android.fragments

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import ch.evtario.mobile.android.BaseFragment
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.databinding.FragmentCreditBalanceBinding
import ch.evtario.mobile.android.ui.profile.ProfileViewModel
import ahoy.setOnClickRunnable
import ahoy.showToast
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.math.BigDecimal
import java.util.Locale

class CreditBalanceFragment : BaseFragment<FragmentCreditBalanceBinding>(FragmentCreditBalanceBinding::inflate) {
  private val profileViewModel by sharedViewModel<ProfileViewModel>()
  /**
   * Falls back to 0.0 when the fragment has no arguments; Bundle.getDouble also gives 0.0 for a
   * missing key.
   */
  private val creditBalance by lazy { arguments?.getDouble("arg_credit_balance") ?: 0.0 }
  /**
   * Must be set in onViewCreated before the click handler or the initial setPrice can read it.
   */
  private lateinit var cashAmount: BigDecimal

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Kotlin converts through the Double's string form, so 12.5 becomes exactly 12.5 rather than a
    // long binary expansion.
    cashAmount = creditBalance.toBigDecimal()

    binding.creditBalanceVoucherButton.setOnClickRunnable {
      binding.creditBalanceCodeInput.clearFocus()
      // Uppercasing with Locale.ROOT makes the match independent of the device language, so
      // "chicken run" also matches.
      val text = binding.creditBalanceCodeInput.text.toString().uppercase(Locale.ROOT)
      when {
        // Entering this code toggles the admin mode instead of redeeming a voucher
        text == "CHICKEN RUN" -> {
          val flowSharedPreferences = profileViewModel.flowSharedPreferences
          val adminPref = flowSharedPreferences.getBoolean("evtario_admin_mode", false)
          // The old value is read before the write so the toast reports the right transition.
          val wasAdminMode = flowSharedPreferences.getBoolean("evtario_admin_mode", false).get()
          adminPref.set(!wasAdminMode)
          if (wasAdminMode)
            context?.let { showToast("Admin mode deactivated", it, 0, 26) }
          else
            context?.let { showToast("Welcome to the admin mode", it, 0, 26) }

          // Rebuilds the activity and this fragment after the preference changes.
          requireActivity().recreate()
        }
        // Only truly empty text is rejected here; whitespace-only input is still sent to the API.
        binding.creditBalanceCodeInput.text?.isEmpty() == true -> {
          binding.creditBalanceCodeInput.applyErrorStyle()
        }
        else -> {
          binding.creditBalanceVoucherButton.setIsInProgress(true)
          scope.launch {
            val response = try {
              profileViewModel.profileRepository.api
                .redeemGuthabenCodeAsync(binding.creditBalanceCodeInput.text.toString().uppercase(Locale.ROOT)).await()
            } catch (e: CancellationException) {
              throw e
            } catch (e: Exception) {
              null
            }
            // A failed request is styled the same as a rejected code.
            if (response == null) {
              binding.creditBalanceCodeInput.applyErrorStyle()
              binding.creditBalanceVoucherButton.setIsInProgress(false)
              return@launch
            }
            // `success` is nullable, so the else branch handles a missing flag.
            when (response.success) {
              true -> {
                binding.creditBalanceCodeInput.applyUnderlineStyle()
                // Example: with a balance of 10.0 and an amount of 5.5, cashAmount becomes 15.5
                // and stays that way for later redemptions.
                binding.creditBalanceTotalAmount.setPrice(response.amount?.let {
                  cashAmount += BigDecimal(it)
                  cashAmount
                })
                hideKeyboard(binding.creditBalanceCodeInput)
                showSnackBar(
                  this@CreditBalanceFragment,
                  getString(R.string.common_payment_success_voucher)
                )
                binding.creditBalanceCodeInput.setText("")
              }
              false -> {
                binding.creditBalanceCodeInput.applyErrorStyle()
                // Selects the whole rejected code so typing replaces it.
                binding.creditBalanceCodeInput.setSelection(0, binding.creditBalanceCodeInput.text?.length ?: 0)
                hideKeyboard(binding.creditBalanceCodeInput)
                showErrorMessage(this@CreditBalanceFragment, response.error)
              }
              else -> binding.creditBalanceCodeInput.applyErrorStyle()
            }
            binding.creditBalanceVoucherButton.setIsInProgress(false)
          }
        }
      }
    }

    binding.creditBalanceTotalAmount.setPrice(cashAmount)
    binding.creditBalanceTotalAmount.setColor(R.color.global_text_green)
    binding.creditBalanceTotalAmount.apply {
      currencyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
      integerPart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f)
      fractionalPart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f)
    }
  }

  companion object {
    const val ZERO = 0
  }
}
