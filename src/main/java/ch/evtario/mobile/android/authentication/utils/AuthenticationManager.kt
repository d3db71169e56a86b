/*
 * Keeps the signed-in user's session in flow-backed shared preferences and runs login,
 * registration and language changes against the login/signup API. Login and register call the API,
 * store the returned session as JSON under SESSION_KEY with the current locale, reset the token
 * and visit preferences, and fetch the user profile in a background coroutine. A language change
 * writes the session again with the new locale, then briefly sets restarting to true. All
 * persisted state goes through the one injected preferences instance.
 */
package ch.evtario.mobile.android.authentication.utils

import android.content.Context
import ch.evtario.mobile.android.api.EvtarioLocale
import ch.evtario.mobile.android.api.LoginSpreeUser
import ch.evtario.mobile.android.api.RegisterSpreeUser
import ch.evtario.mobile.android.api.UserLoginBody
import ch.evtario.mobile.android.api.UserRegisterBody
import ch.evtario.mobile.android.api.UserSession
import ch.evtario.mobile.android.api.UserSessionLocal
import ch.evtario.mobile.android.appCoroutineContext
import ch.evtario.mobile.android.ui.profile.LocaleManager
import com.fredporciuncula.flow.preferences.FlowSharedPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import app.network.ApiAccess
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ahoy.toJson
import ahoy.parseProfile
import ahoy.parseUserSession

private const val SESSION_KEY = "user_session_flow"

class AuthenticationManager(private val androidContext: Context) : KoinComponent {

    val localeManager: Lazy<LocaleManager> = inject()
    private val profileSettings: LocaleManager by localeManager

    private val preferences: FlowSharedPreferences by inject()

    val apiProvider: ApiAccess by inject()

    fun getFlowPreferences(): FlowSharedPreferences = preferences

    val restarting = MutableStateFlow(false)

    /**
     * Serialized empty session with German locale, used as the fallback value wherever SESSION_KEY
     * is read or reset.
     */
    private val defaultSession = UserSessionLocal(
        user = "",
        token = "",
        language = EvtarioLocale.DE
    ).toJson()
    /**
     * Reads and parses the stored session again on each call, so it sees writes made since
     * construction; the parse result can be null.
     */
    private val sessionSupplier = {
        preferences.getString(SESSION_KEY, defaultSession).get().parseUserSession()
    }
    private val sessionPreference = preferences.getString(SESSION_KEY, defaultSession)

    /**
     * Applies newLang to the context and records it synchronously; the session rewrite and restart
     * happen later on an IO coroutine.
     */
    val languageChangeHandler: (String, String) -> Unit = { newLang: String, oldLang: String ->
        profileSettings.wrapContext(androidContext, newLang)
        preferences.getString("Locale updated in Login screen", "")
            .set(newLang)
        // Store the session again with the new locale, then signal a restart
        CoroutineScope(Dispatchers.IO + SupervisorJob() + appCoroutineContext).launch {
            // The predicate returns true, so first takes only the current stored value, runs this
            // block once and stops collecting; the delay and restart follow.
            preferences.getString(SESSION_KEY, defaultSession).asFlow().map { data ->
                data.parseUserSession()
            }.first { rawLocale ->
                if (rawLocale != null) {
                    preferences.getString("airbrake current user_token", "").set(rawLocale.token)
                }
                // The stored language comes from resolveLocale rather than newLang; if the stored
                // JSON cannot be parsed, the default session (empty user and token) replaces it.
                val localeSession = sessionSupplier()
                if (localeSession != null) {
                    localeSession.language = profileSettings.resolveLocale()
                }
                if (localeSession != null) {
                    preferences.getString(SESSION_KEY, defaultSession).set(localeSession.toJson())
                } else {
                    sessionPreference.set(defaultSession)
                }
                true
            }
            delay(100)
            restart()
        }
    }

    /**
     * Pulses restarting true for about 100 ms, then back to false, so observers of the StateFlow
     * can react to the change.
     */
    private suspend fun restart() {
        restarting.value = true
        delay(100)
        restarting.value = false
    }

    suspend fun login(email: String, password: String): UserSession {
        val emptySession = UserSession(user = "", token = "")
        val api = apiProvider.loginSignupApi
        val result = api.loginAsync(
            UserLoginBody().apply {
                this.spreeUser = LoginSpreeUser(
                    email,
                    password
                )
            }).await()

        // Session and token are stored before the profile is fetched, so getInfoAsync runs after
        // they are written.
        saveSession(result)

        storeSessionData(result)
        // saveProfile writes "current app user" from a background coroutine; joining it lets that
        // write land before the profile is read below.
        saveProfile().join()

        val profile = preferences.getString("current app user", "").get().parseProfile()
        // A profile with a non-blank deleteAfter clears the session, token and stored profile and
        // returns an empty session. A missing or unparsable profile gives null here, isNullOrBlank
        // is true, and login returns the API result.
        if (profile?.deleteAfter.isNullOrBlank().not()) {
            saveSession(UserSession(user = "", token = ""))
            storeSessionData(UserSession(user = "", token = ""))
            preferences.getString("current app user", "").set("")
            return emptySession
        }
        return result
    }

    /**
     * Also marks the session as non-guest and blanks both Ahoy visit values.
     */
    private fun storeSessionData(result: UserSession) {
        preferences.getString("airbrake current user_token", "").set(result.getToken())
        preferences.getBoolean("guest session", false).set(false)
        preferences.getString("Ahoy-Visit", "").set("")
        preferences.getString("Ahoy Visit last registered timestamp", "").set("")
    }

    suspend fun register(spreeUser: RegisterSpreeUser): UserSession {
        val locale = profileSettings.getSelectedLocale().toString()
        val api = apiProvider.loginSignupApi
        val result =
            api.registerAsync(
                data = UserRegisterBody().apply {
                    this.spreeUser = spreeUser
                },
                locale = if (locale == "fr") EvtarioLocale.FR.value else locale
            ).await()

        saveSession(result)
        storeSessionData(result)
        // Not joined, so register can return before "current app user" and "current user id" are
        // written.
        saveProfile()

        return result
    }

    /**
     * Returns the launched Job so a caller can wait for the profile write; join returns without
     * rethrowing if the fetch fails.
     */
    private fun saveProfile(): Job {
        return CoroutineScope(Dispatchers.IO + SupervisorJob() + appCoroutineContext).launch {
            val api = apiProvider.loginSignupApi
            api.getInfoAsync().await().let { result ->
                preferences.getString("current app user", "").set(result.toJson())
                preferences.getLong("current user id", 0L).set((result.id))
            }
        }
    }

    /**
     * The language comes from resolveLocale when the session is saved, not from the API response.
     */
    private fun saveSession(result: UserSession) {
        val userSessionLocal = UserSessionLocal(
            user = result.getUser(),
            token = result.getToken(),
            language = profileSettings.resolveLocale()
        )
        preferences.getString(SESSION_KEY, defaultSession).set(userSessionLocal.toJson())
    }
}
