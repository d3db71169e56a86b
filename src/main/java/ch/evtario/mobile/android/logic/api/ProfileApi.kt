/*
 * Declares the HTTP endpoints for profile, addresses, subscriptions, notifications, rewards,
 * tracking and app data, which Retrofit turns into a client at runtime. Each method sends one
 * request: @Path values fill the braces in the URL, @Query values are appended as query
 * parameters, and @Body objects are serialized by the converter on the Retrofit instance. Two call
 * styles are mixed: suspend functions run the request when called, while methods returning
 * Deferred need a coroutine call adapter on the Retrofit builder. Paths without a leading slash
 * resolve under the base URL's path, and paths starting with "/" resolve from the host root.
 */
package ch.evtario.mobile.android.logic.api

import ch.evtario.mobile.android.api.Address
import ch.evtario.mobile.android.api.AhoyVisitResponse
import ch.evtario.mobile.android.api.AvatarUploadResponse
import ch.evtario.mobile.android.api.BaseAddress
import ch.evtario.mobile.android.api.DiscoveryResponse
import ch.evtario.mobile.android.api.EvtarioPassPaidSubscriptionBody
import ch.evtario.mobile.android.api.EvtarioPassPaidSubscriptionResponse
import ch.evtario.mobile.android.api.EvtarioPassPlan
import ch.evtario.mobile.android.api.EvtarioPassSubscription
import ch.evtario.mobile.android.api.FriendReferralResponse
import ch.evtario.mobile.android.api.JumboBannersConfiguration
import ch.evtario.mobile.android.api.Profile
import ch.evtario.mobile.android.api.ProfileChangeBody
import ch.evtario.mobile.android.api.RewardsResponse
import ch.evtario.mobile.android.api.ServerError
import ch.evtario.mobile.android.api.SmartPassSubscriptionResponse
import ch.evtario.mobile.android.api.UserGuthabenActivateCodeResponse
import ch.evtario.mobile.android.api.UserGuthabenEggPointsResponse
import ch.evtario.mobile.android.api.UserMoreInfo
import ch.evtario.mobile.android.api.UserRatingResponse
import ch.evtario.mobile.android.api.UserRatingSubmitContainer
import ch.evtario.mobile.android.api.ZipcodeValidResponse
import ch.evtario.mobile.android.logic.event_logging.EventLogging
import app.notification.EvtarioNotification
import evtario.model.DonationInfo
import evtario.model.EvtarioFamilyUserBody

import kotlinx.coroutines.Deferred

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ProfileApi {

    @GET("users/current.json")
    fun getInfoAsync(): Deferred<Profile>

    /**
     * The fixed pending=t query is sent on every call, so callers cannot ask for other ratings
     * through this method.
     */
    @GET("frontend/users/{user_id}/user_ratings.json?pending=t")
    fun getUserRatingsAsync(@Path("user_id") userId: String): Deferred<UserRatingResponse>

    @GET("frontend/users/{user_id}.json?include_smart_pass=true")
    fun getMoreUserInfoAsync(@Path("user_id") userId: String): Deferred<UserMoreInfo?>

    /**
     * Returns Unit, so the response body is ignored; with Retrofit's suspend support a non-2xx
     * status throws HttpException to the caller.
     */
    @POST("frontend/users/{user_id}/user_ratings/submit.json")
    suspend fun submitUserRatings(
        @Path("user_id") id: String,
        @Body rating: UserRatingSubmitContainer
    )

    @POST("users/mark_as_deleted.json")
    fun deleteAccountRequest(): Deferred<Unit>

    @GET("frontend/smart_pass_subscriptions.json")
    fun checkSmartPassSubscriptionAsync(): Deferred<SmartPassSubscriptionResponse>

    /**
     * The response is a JSON object of boolean flags, and callers must look up each flag by its
     * key.
     */
    @GET("frontend/users/check_phone_verified.json")
    fun checkPhoneVerifiedAsync(): Deferred<Map<String, Boolean>>

    @GET("frontend/smart_pass_subscriptions/available_smart_passes.json")
    fun getAvailableEvtarioPassPlansAsync(): Deferred<List<EvtarioPassPlan>>

    /**
     * The leading slash makes this resolve from the host root, so the full /api/... path is
     * written out here.
     */
    @POST("/api/frontend/addresses.json")
    fun addUserAddressAsync(@Body address: Address): Deferred<Address>

    /**
     * Although this is a POST, the locale travels as a query parameter and no body is sent.
     */
    @POST("frontend/users/change_locale.json")
    suspend fun updateUserLocale(@Query("locale") locale: String)

    @POST("frontend/users/send_phone_token.json")
    suspend fun sendPhoneToken()

    @POST("frontend/users/verify_phone_token.json")
    fun verifyPhoneTokenAsync(@Query("token") token: String): Deferred<Map<String, Boolean>>

    /**
     * Sends only a BaseAddress as the patch body but parses the reply as a full Address.
     */
    @PATCH("frontend/addresses/{address_id}.json")
    fun patchAddressAsync(
        @Path("address_id") addressId: Long,
        @Body address: BaseAddress
    ): Deferred<Address>

    /**
     * Uses the same path as getInfoAsync, but with PUT, and parses the reply as ServerError
     * instead of Profile.
     */
    @PUT("users/current.json")
    fun updateUserInfoAsync(@Body profile: ProfileChangeBody): Deferred<ServerError>

    @Multipart
    @POST("frontend/profiles/{user_id}/update_profile_image.json")
    fun uploadAvatarAsync(
        @Path("user_id") id: String,
        @Part fileData: MultipartBody.Part
    ): Deferred<AvatarUploadResponse>

    /**
     * The converter serializes the map as a flat JSON object, so any keys the caller puts in are
     * sent unchecked.
     */
    @POST("/api/frontend/tracking/register_visit.json")
    suspend fun getVisitId(@Body body: HashMap<String, Any>): AhoyVisitResponse

    @GET("app_data/home.json?")
    fun getDiscoveryDataAsync(@Query("locale") locale: String): Deferred<DiscoveryResponse>

    @GET("app_data/version_info.json?platform=android")
    fun appVersionAsync(): Deferred<VersionInfo?>

    @POST("frontend/paid_subscriptions.json")
    fun createEvtarioPassSubscriptionAsync(@Body evtarioPassPaidSubscription: EvtarioPassPaidSubscriptionBody): Deferred<EvtarioPassPaidSubscriptionResponse>

    /**
     * All three values go in the query string; because of the leading slash the path resolves at
     * the host root rather than under the base URL's path.
     */
    @POST("/hubs/apply.json")
    suspend fun setUserZip(
        @Query("zip") zip: String,
        @Query("update_order_id") updateOrderId: String,
        @Query("update_order_token") updateOrderToken: String
    )

    @GET("frontend/paid_subscriptions/{id}.json")
    fun checkSubscriptionStatusAsync(@Path("id") id: Int): Deferred<EvtarioPassPaidSubscriptionResponse>

    /**
     * locale=en is hard-wired into the URL, so only the id and the body vary per call.
     */
    @PUT("frontend/smart_pass_subscriptions/{id}.json?locale=en")
    fun cancelSubscriptionAsync(
        @Path("id") id: Int,
        @Body evtarioPassSubscription: EvtarioPassSubscription
    ): Deferred<EvtarioPassSubscription>

    @GET("frontend/notifications.json?include_message=t")
    fun notificationsAsync(@Query("last") last: Int): Deferred<List<EvtarioNotification>?>

    /**
     * The explicit Content-Type header marks the list body as JSON.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/frontend/tracking/event.json")
    suspend fun logSeveralEvents(@Body eventLog: List<EventLogging?>)

    @GET("frontend/featured_contents/jumbo_cards.json")
    fun getJumboBannersDataAsync(@Query("locale") locale: String): Deferred<JumboBannersConfiguration>

    /**
     * The nested maps become a two-level JSON object; Deferred<Any> leaves the reply untyped.
     */
    @POST("frontend/users/add_device.json")
    fun sendDeviceInfoAsync(@Body info: HashMap<String, HashMap<String, String>>): Deferred<Any>

    @GET("frontend/donations_recipients.json")
    fun getDonationsDataAsync(@Query("locale") locale: String): Deferred<List<DonationInfo>>

    @POST("frontend/favorites/{product_id}/toggle.json")
    suspend fun toggleFav(@Path("product_id") product_id: String)

    @POST("/api/frontend/payments/remove_card.json")
    suspend fun deleteCreditCard(@Query("card_id") card_id: String)

    @GET("frontend/user_accounts/my.json")
    fun getUserBonusPointsAsync(): Deferred<UserGuthabenEggPointsResponse?>

    @POST("frontend/notifications/{id}/set_delivered.json")
    suspend fun setNotificationDelivered(@Path("id") notificationId: Int)

    @GET("frontend/session_context.json")
    fun getSessionContextAsync(): Deferred<List<String>>

    @GET("frontend/hubs/from_zipcode.json")
    fun validatePostalCodeAsync(@Query("zipcode") zip: String): Deferred<ZipcodeValidResponse>

    @GET("frontend/referral_invitations.json")
    fun getFriendReferralInfoAsync(): Deferred<FriendReferralResponse>

    /**
     * The point count is passed as a String query value, unlike convertPointToDonations, which
     * takes an Int.
     */
    @POST("frontend/rewards/convert_points_to_cash.json")
    fun redeemEggsAsync(@Query("num_of_points") eggs: String): Deferred<RewardsResponse>

    @POST("frontend/rewards/convert_points_to_donation.json")
    suspend fun convertPointToDonations(@Query("num_of_points") num_of_points: Int, @Query("social_project_id") social_project_id: Int)

    @POST("frontend/user_accounts/activate_code.json")
    fun redeemGuthabenCodeAsync(@Query("code") code: String): Deferred<UserGuthabenActivateCodeResponse?>

    /**
     * Retrofit throws IllegalArgumentException before sending anything if userId or body is null,
     * although both are declared nullable.
     */
    @PATCH("users/{user_id}.json")
    fun updateChildrenInfoAsync(
        @Path("user_id") userId: String?,
        @Body body: EvtarioFamilyUserBody?
    ): Deferred<Profile>

}
