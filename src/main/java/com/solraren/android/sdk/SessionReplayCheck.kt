/*
 * Gates replay recording on configuration alone: it returns BREAK when there is no root config,
 * the root config has zero flags, the project config cannot be resolved, or the replay URL is null
 * or empty. Otherwise it returns EVALUATE so later checks can run.
 */
package com.solraren.android.sdk

import app.capture.ConfigHolder
import app.capture.ConfigResolver
import com.solraren.android.common.features.preferences.PreferencesKey
import app.preferences.PreferencesStore

/**
 * Don't start recording if the project is not configured to use session replay
 */
internal class SessionReplayCheck(
    private val configHolder: ConfigHolder,
    private val preferences: PreferencesStore,
    private val configResolver: ConfigResolver
) : (() -> ConditionResult) {

    override fun invoke(): ConditionResult {
        val rootConfig = configHolder.rootConfig

        val projectConfiguration = rootConfig?.let {
            val isGodMode = preferences.getBoolean(PreferencesKey.CLIENT_MODE_GOD_MODE, false)
            configResolver.resolve(it, isGodMode)
        }

        // The null root config is tested first, which lets the flags check read it without a null
        // guard.
        return when {
            rootConfig == null -> ConditionResult.BREAK
            rootConfig.flags == 0 -> ConditionResult.BREAK
            projectConfiguration == null -> ConditionResult.BREAK
            projectConfiguration.sessionReplay?.url.isNullOrEmpty() -> ConditionResult.BREAK
            else -> ConditionResult.EVALUATE
        }
    }
}
