package com.solraren.android.sdk

import app.capture.SdkInstance
import capture.Version
import com.solraren.android.internal.features.config.models.JsonConfig

/**
 * Whether a feature flag of a project configuration is on for this SDK: the flag is enabled and
 * the SDK's version is at least the flag's. A flag the configuration doesn't name is off.
 */
class FeatureFlagEvaluator(@Suppress("UNUSED_PARAMETER") sdk: SdkInstance) : (JsonConfig.ProjectConfiguration, String) -> Boolean {
    override fun invoke(configuration: JsonConfig.ProjectConfiguration, featureFlagName: String): Boolean {
        val flag = configuration.featureFlags.firstOrNull { it.name == featureFlagName } ?: return false
        return flag.enabled && Version(SDK_VERSION) >= Version(flag.version)
    }

    private companion object {
        const val SDK_VERSION = "4.21.0"
    }
}
