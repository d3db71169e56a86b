/*
 * Wraps the profile API behind suspend functions that await each deferred response, so callers get
 * plain results or exceptions. The calls that need the user's id (ratings, rating submission and
 * avatar upload) first fetch the profile to read it, which costs an extra request each time. A
 * profile update turns a non-empty friendlyErrors list into an UpdateProfileNotValidException. The
 * two address helpers at the end return the Deferred without awaiting it, so the caller must await
 * it.
 */
package ch.evtario.mobile.android.ui.profile

import ch.evtario.mobile.android.api.Address
import ch.evtario.mobile.android.api.AvatarUploadResponse
import ch.evtario.mobile.android.api.Profile
import ch.evtario.mobile.android.api.ProfileChangeBody
import ch.evtario.mobile.android.api.ProfileDetails
import ch.evtario.mobile.android.api.ServerError
import ch.evtario.mobile.android.api.UserRatingResponse
import ch.evtario.mobile.android.api.UserRatingSubmitContainer
import ch.evtario.mobile.android.api.ZipcodeValidResponse
import ch.evtario.mobile.android.logic.api.ProfileApi
import ch.evtario.mobile.android.utils.FirestoreParametersManager
import kotlinx.coroutines.Deferred
import okhttp3.Headers
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body

class ProfileRepository(
    val profileApi: ProfileApi,
    private val firestoreParametersManager: FirestoreParametersManager
) {
    /** The profile API under the name that screens call. */
    val api get() = profileApi

    suspend fun checkIfPhoneTokenCorrect(phoneToken: String): Boolean {
        // A response without a success key counts as not verified, because the missing value falls
        // back to false.
        return profileApi.verifyPhoneTokenAsync(phoneToken).await()["success"] ?: false
    }


    suspend fun addUserAddress(@Body address: Address): Address {
        return profileApi.addUserAddressAsync(address).await()
    }

    suspend fun checkIfPhoneVerified(): Boolean {
        // The same fallback applies: a missing phone_validated entry reads as unverified.
        return profileApi.checkPhoneVerifiedAsync().await()["phone_validated"] ?: false
    }

    suspend fun getProfile(): Profile {
        return profileApi.getInfoAsync().await()
    }

    suspend fun getRatings(): UserRatingResponse {
        // The id comes from a fresh profile fetch, so getting the ratings takes two requests, one
        // after the other.
        val id = getProfile().id.toString()

        return profileApi.getUserRatingsAsync(id).await()
    }

    suspend fun submitUserRatings(container: UserRatingSubmitContainer) {
        val id = getProfile().id.toString()
        profileApi.submitUserRatings(id,container)
    }

    suspend fun updateProfileInfo(user: ProfileDetails): ServerError {
        val profileChangeBody = ProfileChangeBody()
        profileChangeBody.user = user
        val error = profileApi.updateUserInfoAsync(profileChangeBody).await()
        // Validation errors come back in the response body, not as an exception. Only a non-empty
        // friendlyErrors list aborts, and its entries are joined with ", " into the message, so
        // ["a","b"] gives "a, b". A null or empty list returns the error object.
        if(error.friendlyErrors?.isNotEmpty() == true) {
            throw UpdateProfileNotValidException(error.friendlyErrors!!.joinToString())
        }
        return error
    }

    suspend fun uploadAvatarImage(image: RequestBody): AvatarUploadResponse {
        val id = getProfile().id.toString()
        // addUnsafeNonAscii adds the header without OkHttp's ASCII check. The part is named file
        // and sent with the filename file.
        val headers = Headers.Builder()
            .addUnsafeNonAscii("Content-Disposition", "form-data; name=" +
                    "\"file\"" + "; filename=" + "\"file\"")
            .build()
        val part1 = MultipartBody.Part.create(
            headers,
            image
        )

        return profileApi.uploadAvatarAsync(
            id,
            part1
        ).await()

    }

    suspend fun validatePostalCode(postalCode: String): ZipcodeValidResponse {
        return profileApi.validatePostalCodeAsync(postalCode).await()
    }

    /** The shop's hub for [zipcode]; isSuccess is false when no hub delivers there. */
    suspend fun checkZipcode(zipcode: String): ZipcodeValidResponse = validatePostalCode(zipcode)

    /** Saves the changes of an address the user already has. */
    fun updateAddress(address: Address, zipcode: String): Deferred<Address> =
        profileApi.patchAddressAsync(address.id, address)

    /** Adds [address] to the user's addresses, so that the order can use it. */
    fun useAddressForOrder(address: Address): Deferred<Address> = profileApi.addUserAddressAsync(address)
}
