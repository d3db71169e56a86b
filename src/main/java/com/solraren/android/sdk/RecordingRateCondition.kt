/*
 * Samples the session for replay recording with a percentage draw that is kept in preferences, so
 * one session keeps the same outcome across calls. The config is resolved with the client-mode
 * god-mode flag, and a missing root config or project config means the session is not recorded.
 */
package com.solraren.android.sdk

import app.capture.CaptureLog
import app.capture.ConfigHolder
import app.capture.ConfigResolver
import app.capture.RandomSampler
import com.solraren.android.common.features.preferences.PreferencesKey
import app.preferences.PreferencesStore
import kotlin.math.roundToInt

/**
 * Decides whether the session is sampled for session replay recording.
 */
internal class RecordingRateCondition(
    private val configHolder: ConfigHolder,
    private val preferences: PreferencesStore,
    private val configResolver: ConfigResolver,
    private val newSession: Boolean,
    private val randomSampler: RandomSampler
) : (() -> ConditionResult) {

    override fun invoke(): ConditionResult {
        val rootConfig = configHolder.rootConfig

        val projectConfiguration = rootConfig?.let {
            val isGodMode = preferences.getBoolean(PreferencesKey.CLIENT_MODE_GOD_MODE, false)
            configResolver.resolve(it, isGodMode)
        }

        CaptureLog.logger.log("isNewSession = $newSession, projectConfiguration = $projectConfiguration.")

        if (projectConfiguration != null) {
            // The fractional rate becomes a whole percentage, for example 0.25 becomes 25.
            val recordingRate = (projectConfiguration.sessionReplay.rate * 1_00).roundToInt()
            var randomSegmentSample =
                preferences.getInt(PreferencesKey.RECORDING_RATE, -1)

            if (randomSegmentSample == -1 || newSession) {
                // A draw in 0..99 is stored and reused until a new session forces a fresh one.
                randomSegmentSample = randomSampler.getRandom().nextInt(1_00)

                preferences.putInt(PreferencesKey.RECORDING_RATE, randomSegmentSample)
            }

            // With rate 25, samples 0 to 24 record. Rate 0 never records and rate 100 always does.
            val isDrawnForSessionReplayRecording = randomSegmentSample < recordingRate

            CaptureLog.logger.log(
                "recordingRate = $recordingRate, randomSegmentSample = $randomSegmentSample," +
                    "isDrawnForSessionReplayRecording = $isDrawnForSessionReplayRecording"
            )

            if (isDrawnForSessionReplayRecording) {
                return ConditionResult.PROPAGATE_START
            }
        }

        // Reached when the config is missing or the draw fails.
        return ConditionResult.PROPAGATE_STOP
    }
}
