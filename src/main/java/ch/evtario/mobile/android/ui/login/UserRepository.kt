/*
 * Keeps the signed-in user's profile and session as JSON strings in flow-backed shared preferences
 * and parses them back on demand. The session key defaults to an empty session in German.
 * saveSession and saveCurrentDeviceLocale both write that key, and saveProfile stores the profile
 * together with its id.
 */
package ch.evtario.mobile.android.ui.login

import android.content.Context
import ch.evtario.mobile.android.api.EvtarioLocale
import ch.evtario.mobile.android.api.Profile
import ch.evtario.mobile.android.api.UserSessionLocal
import ch.evtario.mobile.android.ui.profile.LocaleManager
import com.fredporciuncula.flow.preferences.FlowSharedPreferences
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import ahoy.AppUtils
import ahoy.JsonUtils

class UserRepository(
    context: Context,
    val languageRepository: LocaleManager,
    val flowSharedPreferences: FlowSharedPreferences,
) {

    /**
     * Serialized once at construction and used both as the read default and as the reset value for
     * the session key.
     */
    val emptySessionJson = AppUtils.toJson(UserSessionLocal("", "", EvtarioLocale.DE))

    /** A guest browses without an account; the login stores false. */
    fun isGuest(): Boolean = flowSharedPreferences.getBoolean("guest session", false).get()

    /**
     * These are lambdas, so each call re-reads and re-parses the stored string instead of caching
     * a value.
     */
    val currentProfile = { JsonUtils.parseProfile(flowSharedPreferences.getString("current app user", "").get()) }
    val sessionFlow = { JsonUtils.parseUserSession(flowSharedPreferences.getString("user_session_flow", emptySessionJson).get()) }
    val sessionPreference = flowSharedPreferences.getString("user_session_flow", emptySessionJson)

    val sessionToken: String? get() = sessionFlow()?.token

    /**
     * Writes the locale of [languageRepository] into the stored session.
     */
    suspend fun saveCurrentDeviceLocale() {
        // Takes only the value currently stored; if it parses to null, nothing is written at all.
        val userSession = flowSharedPreferences.getString("user_session_flow", emptySessionJson).asFlow()
            .map { JsonUtils.parseUserSession(it) }
            .first()
        if (userSession != null) {
            flowSharedPreferences.getString("airbrake current user_token", "").set(userSession.token)

            // The session is read again, given the resolved locale and written back, so the token
            // and the other fields are kept.
            val userSession2 = sessionFlow()
            userSession2?.language  = languageRepository.resolveLocale()

            saveSession(userSession2)
        }
    }

    fun saveProfile(profile: Profile) {
        flowSharedPreferences.getString("current app user", "").set(AppUtils.toJson(profile))
        flowSharedPreferences.getLong("current user id", 0L).set(profile.id)
    }

    fun saveSession(userSession: UserSessionLocal?) {
        val sessionJson = emptySessionJson
        // A null session resets the key to the empty-session JSON instead of removing it.
        if (userSession != null) {
            flowSharedPreferences.getString("user_session_flow", sessionJson).set(AppUtils.toJson(userSession))
        } else {
            sessionPreference.set(sessionJson)
        }
    }
}
