/*
 * Holds a signed-in session: user and token strings that default to empty, plus an optional device
 * token under "device_token" that has no accessor here. Unlike the other models, it defines no
 * readObject or writeObject hooks. Its equals uses an is-check, so a subclass instance with the
 * same three values compares equal.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import com.google.gson.annotations.SerializedName

class UserSession(@field:SerializedName("user") private var user: String = "",
                  @field:SerializedName("token") private var token: String = "") : ApiModel() {

    @SerializedName(value = "device_token")
    private var deviceToken: String? = null

    fun getUser(): String {
        return user
    }

    fun getToken(): String {
        return token
    }

    /**
     * Combines the same three fields that equals checks, multiplying by 31 at each step; a null
     * device token adds 0.
     */
    override fun hashCode(): Int {
        var result = user.hashCode()
        result = 31 * result + token.hashCode()
        result = 31 * result + (deviceToken?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UserSession(user=$user, token=$token, deviceToken=$deviceToken)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserSession) return false

        if (user != other.user) return false
        if (token != other.token) return false
        if (deviceToken != other.deviceToken) return false

        return true
    }
}
