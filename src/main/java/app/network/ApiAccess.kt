package app.network

import ch.evtario.mobile.android.api.ServerError
import ch.evtario.mobile.android.authentication.network.LoginSignupApi
import retrofit2.Response

/** What the app asks of its API holder: the login and sign-up service and error-body parsing. */
interface ApiAccess {
    val loginSignupApi: LoginSignupApi

    fun parseServerError(response: Response<*>): ServerError?
}
