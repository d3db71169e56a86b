/*
 * Picks the active project configuration, checks runtime permissions and evaluates feature flags.
 * The holder extension reads the god-mode preference and passes it to the root-config overload,
 * which returns the god-mode or production configuration. isFeatureFlagEnabled builds on that
 * result.
 */
package app.capture

import android.content.Context
import android.content.pm.PackageManager
import com.solraren.android.common.features.logging.CsLogger
import com.solraren.android.common.features.preferences.PreferencesKey
import com.solraren.android.internal.features.config.models.JsonConfig
import com.solraren.android.sdk.FeatureFlagEvaluator

internal fun ConfigHolder.getProjectConfiguration(): JsonConfig.ProjectConfiguration? {
    // A missing preferences store counts as god mode off, so the production configuration is
    // chosen.
    val clientModeGodMode = ConfigHolder.preferencesStore?.getBoolean(PreferencesKey.CLIENT_MODE_GOD_MODE, false) ?: false
    return rootConfig?.getProjectConfiguration(clientModeGodMode)
}

internal fun JsonConfig.RootConfig.getProjectConfiguration(clientModeGodMod: Boolean): JsonConfig.ProjectConfiguration? {
    return let { config ->
        val logger = CsLogger("ConfigurationProjectChooser")
        config.projectConfigurations.run {
            if (clientModeGodMod) {
                logger.log("God mode configuration being used")
                godModeConfiguration
            } else {
                logger.log("Production project configuration being used")
                productionConfiguration
            }
        }
    }
}

/**
 * Verify if permission is granted
 * @return true if permission is granted, false otherwise.
 */
internal fun Context.hasPermission(permission: String): Boolean {
    return applicationContext.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
}

internal fun ConfigHolder?.isFeatureFlagEnabled(featureFlagName: String): Boolean {
    // A null holder or a missing project configuration returns false before any evaluator is
    // built.
    val configuration = this?.getProjectConfiguration() ?: return false
    val featureFlagEvaluator = SdkInstance.instance?.let { FeatureFlagEvaluator(it) }
    // Returns false when there is no SDK instance or when the evaluator result is not a Boolean.
    return featureFlagEvaluator?.invoke(configuration, featureFlagName) as? Boolean ?: false
}
