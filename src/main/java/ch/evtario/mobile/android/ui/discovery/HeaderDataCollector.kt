/*
 * Writes the user's account summary into the discovery header: points go to the egg points text
 * and cash to the credit text, and each is also kept on the fragment.
 */
package ch.evtario.mobile.android.ui.discovery

import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.UserGuthabenEggPointsResponse
import kotlinx.coroutines.flow.FlowCollector
import java.text.DecimalFormat

internal class HeaderDataCollector (private val fragment: DiscoveryFragment) : FlowCollector<UserGuthabenEggPointsResponse?> {
    override suspend fun emit(value: UserGuthabenEggPointsResponse?) {
        // A null value, account or points field shows 0.
        fragment.position = value?.getAccount()?.points?.toInt() ?: 0

        fragment.binding.contentInclude.eggPointsText.text =
            fragment.position.toString()

        fragment.offset = value?.getAccount()?.cash ?: 0.0
        // "#0.00" keeps two decimals and at least one integer digit, so 3.456 gives 3.46 with the
        // locale's decimal separator.
        val rechargeAmount = DecimalFormat(
            "#0.00"
        ).format(fragment.offset).toString()
        fragment.binding.contentInclude.creditText.text =
            fragment.context?.getString(
                R.string.common_payment_price_format,
                rechargeAmount
            )
    }
}
