/*
 * Mirrors the session id and screen number from the preferences store into memory. Both are loaded
 * at construction, and callers can later check whether the stored screen number differs from the
 * cached one.
 */
package app.capture

import com.solraren.android.common.features.logging.CsLogger
import com.solraren.android.common.features.preferences.PreferencesKey
import app.preferences.PreferencesStore

internal class SessionAndScreenState(
    private val preferencesStore: PreferencesStore,
) {

    private val logger = CsLogger("SessionIdAndScreenNumberState")

    var sessionId: Long = 1L

    var screenNumber: Long = 1L

    init {
        loadState()
    }

    @Synchronized
    fun hasScreenNumberChanged(): Boolean {
        return screenNumber != preferencesStore.getLong(
            PreferencesKey.SCREEN_NUMBER,
            0,
        )
    }

    @Synchronized
    fun loadState() {
        sessionId = preferencesStore.getLong(PreferencesKey.SESSION_ID, 1)
        // A missing screen number reads as 0 here, replacing the initializer's 1.
        // hasScreenNumberChanged uses the same default of 0.
        screenNumber = preferencesStore.getLong(PreferencesKey.SCREEN_NUMBER, 0)
        logger.log("Read sessionId = $sessionId and screenNumber = $screenNumber")
    }
}
