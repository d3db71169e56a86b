/*
 * Reads the user id from a JSON object stored under USER_ID and returns its uid field.
 */
package app.capture

import com.solraren.android.common.features.logging.CsLogger
import com.solraren.android.common.features.preferences.PreferencesKey
import app.preferences.PreferencesStore
import org.json.JSONException
import org.json.JSONObject

internal class UserIdProvider(private val preferencesStore: PreferencesStore) {
    private val log = CsLogger("UserId")
    private val defaultUserId = ""

    fun getUserId(): String {

        // A null stored string and a JSONException both lead to defaultUserId, and the exception
        // is logged. A parsed object without uid also yields defaultUserId through optString.
        val json = try {
            val userIdJsonString = preferencesStore.getString(PreferencesKey.USER_ID, defaultUserId)
            userIdJsonString?.run { JSONObject(this) }
        } catch (e: JSONException) {
            log.errorWithThrowable("Cannot parse the user id.", e)
            null
        }

        return json?.optString("uid", defaultUserId) ?: defaultUserId
    }
}
