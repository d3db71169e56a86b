/*
 * Watches a stored tip preference and applies each non-zero value as the courier tip. It then
 * writes 0 back, so each value is handled once.
 */
package ch.evtario.mobile.android.fragments

import app.binding.TipsBinding
import com.fredporciuncula.flow.preferences.Preference

internal suspend fun PaymentFragment.observeTipsValue(
        binding: TipsBinding,
        flowPrefsTipsValue: Preference<Float>
) {
    flowPrefsTipsValue.asFlow().collect {
        // Zero means no tip is pending, which includes the reset written below.
        if (it != 0f) {
            // Going through the string keeps the float's printed digits; for example, 2.5f becomes
            // BigDecimal 2.5.
            courierTip = it.toString().toBigDecimal()
            val tipsCard = binding.tipsCardCustom
            val tipsText = binding.tipsTextCustom
            setNewCourierTipValue(tipsCard, tipsText, it)
            flowPrefsTipsValue.set(0f)
        }
    }
}
