package app.capture

import android.view.View
import app.preferences.PreferencesStore

/**
 * What of a replayed screen is masked: views masked or unmasked one by one, rules by view class,
 * and the SDK's preferences with the default masking.
 */
class MaskingParameter(
    val maskedViews: MutableMap<View, Boolean>,
    val rules: List<MaskingRule>,
    val config: PreferencesStore,
) {
    class MaskingRule(val targetClass: Class<*>, val enabled: Boolean)
}
