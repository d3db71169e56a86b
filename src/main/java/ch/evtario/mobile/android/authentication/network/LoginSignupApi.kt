/*
 * Retrofit declarations for the authentication calls: postal code and phone checks, login,
 * password recovery, signup and loading the current profile. Each returns a Deferred, so callers
 * await it in a coroutine and the Retrofit instance needs a call adapter that produces Deferred.
 */
package ch.evtario.mobile.android.authentication.network

import ch.evtario.mobile.android.api.PhoneValidationData
import ch.evtario.mobile.android.api.Profile
import ch.evtario.mobile.android.api.RecoverPasswordResponse
import ch.evtario.mobile.android.api.UserLoginBody
import ch.evtario.mobile.android.api.UserRecoverBody
import ch.evtario.mobile.android.api.UserRegisterBody
import ch.evtario.mobile.android.api.UserSession
import ch.evtario.mobile.android.api.ZipcodeValidResponse
import kotlinx.coroutines.Deferred
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface LoginSignupApi {

    @GET("frontend/hubs/from_zipcode.json")
    fun validatePostalCodeAsync(@Query("zipcode") postalCode: String): Deferred<ZipcodeValidResponse>

    @POST("frontend/user_registrations/validate_phone_number.json?")
    fun validatePhoneNumberAsync(@Query("phone") phoneNumber: String): Deferred<PhoneValidationData>

    @POST("login.json")
    fun loginAsync(@Body data: UserLoginBody): Deferred<UserSession>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
     * the base URL, unlike the other relative paths.
     */
    @POST("/password/recover.json")
    fun recoverPasswordAsync(@Body email: UserRecoverBody): Deferred<RecoverPasswordResponse>

    @POST("signup.json")
    fun registerAsync(@Body data: UserRegisterBody, @Query(value = "locale") locale: String): Deferred<UserSession>

    @GET("users/current.json")
    fun getInfoAsync(): Deferred<Profile>
}
