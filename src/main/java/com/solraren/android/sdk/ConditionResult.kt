package com.solraren.android.sdk

/**
 * What a condition of the session replay's start tells: stop the evaluation, go on to the next
 * condition, or start or stop the recording.
 */
enum class ConditionResult {
    BREAK,
    EVALUATE,
    PROPAGATE_START,
    PROPAGATE_STOP,
}
