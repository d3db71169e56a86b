/*
 * Decides whether the conditions for session recording hold, returning EVALUATE or PROPAGATE_STOP.
 * It reads the root config, resolves it into feature flags together with a stored boolean
 * preference, then looks for an enabled "session_recording" flag. That flag's version is compared
 * with the fixed SDK version 4.21.0. A missing config, a missing or disabled flag, or a flag
 * version above the SDK version all give PROPAGATE_STOP.
 */
package com.solraren.android.sdk

import com.solraren.android.common.features.preferences.PreferencesKey
import app.capture.DeviceInfo.AppDetails
import app.capture.ConfigHolder
import app.capture.ConfigResolver
import com.solraren.android.sdk.FeatureFlagEvaluator
import com.solraren.android.sdk.ConditionResult
import capture.Version
import app.preferences.PreferencesStore

/**
 * Is methode [invoke] validate that conditions are met for session recording,
 * it doesn't validate if it's already running or not on the app
 */
class SessionRecordingCheck(
    private val configState: ConfigHolder,
    private val preferences: PreferencesStore,
    private val featureFlagResolver: ConfigResolver,
    private val flagValidator: FeatureFlagEvaluator,
    private val buildInfo: AppDetails,
) :
    () -> ConditionResult {
    override fun invoke(): ConditionResult {
        val config = configState.rootConfig ?: return ConditionResult.PROPAGATE_STOP

        // The preference defaults to false when it was never stored, and is passed to the resolver
        // along with the config.
        val preConfig =
            preferences.getBoolean(PreferencesKey.CLIENT_MODE_GOD_MODE, false)
        val mode = featureFlagResolver.resolve(config, preConfig)
        // If several flags share this name, only the first one is considered.
        val sessionRecordingFlag = mode.featureFlags.firstOrNull { it.name == "session_recording" }
        sessionRecordingFlag?.takeIf { it.enabled }?.let { sessionRecordingFlag ->
            val minVersion = Version(sessionRecordingFlag.version)
            val sdkVersion = Version("4.21.0")

            // For example, a flag version of "4.20.0" gives EVALUATE, because 4.21.0 is at least
            // that version, whereas "5.0.0" falls through to PROPAGATE_STOP.
            if (sdkVersion >= minVersion) {
                return ConditionResult.EVALUATE
            }
        }

        return ConditionResult.PROPAGATE_STOP
    }

}
