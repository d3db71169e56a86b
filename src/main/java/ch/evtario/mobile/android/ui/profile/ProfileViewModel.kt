/*
 * Backs the profile screens by forwarding calls to the profile repository and its API, and to the
 * catalog API and Ahoy event tracking. Most calls post LoadingState Start and Finish to the
 * inherited events holder. Results come back through suspend return values or the shared flows for
 * phone verification, token checks and notifications. The avatar upload finds the image's file and
 * reads its EXIF orientation. It then decodes, rotates or mirrors the image, caps its long edge at
 * 1080 pixels, compresses it to JPEG and uploads it. The three phone calls share the inherited
 * job, so starting one cancels whichever is still running.
 */
package ch.evtario.mobile.android.ui.profile

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.TextUtils
import androidx.exifinterface.media.ExifInterface
import ch.evtario.mobile.android.AppScope
import ch.evtario.mobile.android.BaseFragmentViewModel
import ch.evtario.mobile.android.api.AvatarUploadResponse
import ch.evtario.mobile.android.api.FriendReferralResponse
import ch.evtario.mobile.android.api.ProfileDetails
import ch.evtario.mobile.android.api.UserGuthabenEggPointsResponse
import ch.evtario.mobile.android.api.UserGuthabenEggPoints
import ch.evtario.mobile.android.api.Profile
import ch.evtario.mobile.android.libs.core.log.LcLevel
import ch.evtario.mobile.android.libs.core.utils.ShouldNotHappenException
import ch.evtario.mobile.android.libs.core.utils.pairs.NonNullPair
import ch.evtario.mobile.android.logic.api.CatalogApi
import ch.evtario.mobile.android.logic.cart.CartRepository
import ch.evtario.mobile.android.logic.event_logging.AhoyManager
import ch.evtario.mobile.android.utils.BitmapUtils
import com.fredporciuncula.flow.preferences.FlowSharedPreferences
import ch.evtario.mobile.android.state.LoadingState
import app.log.Logger2
import app.notification.EvtarioNotification
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream

class ProfileViewModel(application: Application,
                       val languageRepository: LocaleManager,
                       val profileRepository: ProfileRepository,
                       private val cartRepository: CartRepository,
                       val flowSharedPreferences: FlowSharedPreferences,
                       private val ahoyManager: AhoyManager,
                       private val catalogApi: CatalogApi) :
        BaseFragmentViewModel(application), KoinComponent {

    /**
     * Injected through Koin rather than the constructor; its content resolver opens the image
     * stream and runs the file path query.
     */
    private val lazyContext: Context by inject()

    /**
     * These flows have no replay, so a value emitted while nothing is collecting is dropped.
     */
    val phoneVerifiedState = MutableSharedFlow<Boolean>()
    val tokenCorrectState = MutableSharedFlow<Boolean>()

    /**
     * Each call reads the stored "notifications_on" value afresh and falls back to true when it
     * was never set.
     */
    val getUserNotificationPreference = { flowSharedPreferences.getBoolean("notifications_on", true).get() }

    /**
     * getNotifications emits into this flow, and a null list is filtered out before it reaches
     * collectors of notifications.
     */
    val notificationsFlow = MutableSharedFlow<List<EvtarioNotification>?>()

    /** The notifications that the shop gave, as the profile hub collects them. */
    val notifications get() = notificationsFlow.filterNotNull()

    /** The user's referral data, fetched when the profile hub collects it. */
    val friendReferral get() = flow { emit(getReferralInfo()) }

    /** The user's credit and bonus eggs. */
    suspend fun getEggPointsForCredit(): UserGuthabenEggPoints? = getGuthabenInfo()?.getAccount()

    /** The signed-in user's profile as the shop has it now. */
    suspend fun getUserProfile(): Profile = profileRepository.getProfile()

    /**
     * After marking the notification delivered it waits 500 ms and then calls getNotifications, so
     * collectors receive the refreshed list through notificationsFlow.
     */
    fun setNotificationDelivered(id: Int) {
        scope.launch() {
            profileRepository.profileApi.setNotificationDelivered(id)
            delay(500)
            getNotifications()
        }
    }

    /**
     * Runs on its own IO scope with AppScope's handler instead of the view model's scope, so it
     * isn't cancelled with the view model. The caller gets no result and no loading events.
     */
    fun updateOnlyBasicCommunication(email: String, firstName: String, lastName: String, isOn: Boolean) {
        CoroutineScope(Dispatchers.IO + AppScope.exceptionHandler).launch {
            profileRepository.updateProfileInfo(ProfileDetails(email, firstName, lastName, isOn))
        }
    }

    /**
     * Start is posted first and Finish is posted only after the upload returns. Any exception
     * thrown on the way propagates to the caller.
     */
    suspend fun uploadImageUri(uri: Uri?): AvatarUploadResponse {
        events.postValue(LoadingState.Start)

        if (uri == null) throw ShouldNotHappenException("ImageUri or bitmap must be not null")

        val c = lazyContext
        // Collects the compressed JPEG bytes that become the request body.
        val stream = ByteArrayOutputStream()

        // find the real path
        val realPath: File? =
                when (uri.scheme) {
                    "file" -> File(uri.path)
                    "content" -> getContentFileName(c, uri)
                    else -> null
                }

        // find the orientation
        val pair: NonNullPair<Int, Int> =
                if (realPath == null) {
                    // The pair holds a rotation in degrees and a horizontal mirror sign (1 for
                    // none, -1 for mirrored). Without a real file no EXIF can be read, so the
                    // image is kept as decoded.
                    NonNullPair(0, 1)
                } else {
                    try {
                        val exif = ExifInterface(realPath.absolutePath)
                        val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_UNDEFINED)
                        // For example, FLIP_VERTICAL maps to (180, -1): rotating 180 degrees and
                        // then mirroring horizontally together give a vertical flip.
                        when (orientation) {
                            ExifInterface.ORIENTATION_NORMAL, ExifInterface.ORIENTATION_UNDEFINED ->
                                NonNullPair(0, 1)
                            ExifInterface.ORIENTATION_FLIP_HORIZONTAL ->
                                NonNullPair(0, -1)
                            ExifInterface.ORIENTATION_ROTATE_180 ->
                                NonNullPair(180, 1)
                            ExifInterface.ORIENTATION_FLIP_VERTICAL ->
                                NonNullPair(180, -1)
                            ExifInterface.ORIENTATION_TRANSPOSE ->
                                NonNullPair(90, -1)
                            ExifInterface.ORIENTATION_ROTATE_90 ->
                                NonNullPair(90, 1)
                            ExifInterface.ORIENTATION_TRANSVERSE ->
                                NonNullPair(270, -1)
                            ExifInterface.ORIENTATION_ROTATE_270 ->
                                NonNullPair(270, 1)
                            else ->
                                NonNullPair(0, 1)
                        }
                    } catch (e: IOException) {
                        // An unreadable EXIF block is only logged, and the upload goes on without
                        // rotation.
                        Logger2.generalLogger.log(LcLevel.ERROR, "Error getting Exif data", null, e)
                        NonNullPair(0, 1)
                    }
                }
        val amount: Int = pair.first
        val orientation: Int = pair.second

        // Find the inputstream and open the file
        var inputStream: InputStream? = null
        // Decoding reads from the uri through the content resolver, not from realPath, so it still
        // works when the path lookup returned null.
        val bitmap: Bitmap? = try {
            val sampleSize = BitmapUtils.readSampleSize(c, uri)
            inputStream = c.contentResolver.openInputStream(uri)
            // decode
            val options = BitmapFactory.Options().apply {
                // The sample size from BitmapUtils makes the decoder return a reduced image, which
                // lowers memory use before the scaling step.
                inSampleSize = sampleSize
            }
            val b = BitmapFactory.decodeStream(inputStream, null, options)

            if (b != null) {
                when {
                    // An identity pair returns the decoded bitmap unchanged and avoids a second
                    // copy.
                    amount == 0 && orientation == 1 -> b
                    else -> {

                        // Setup rotate and scale
                        val m = Matrix()
                        if (amount != 0) {
                            // preRotate followed by postScale applies the rotation first and the
                            // mirror (scale -1, 1) second. For 90 or 270 degrees, createBitmap
                            // swaps width and height.
                            m.preRotate(amount.toFloat())
                        }
                        if (orientation != 1) {
                            m.postScale(orientation.toFloat(), 1f)
                        }
                        Bitmap.createBitmap(b, 0, 0, b.width, b.height, m, true)
                    }
                }
            } else null

        } catch (ioe: IOException) {
            Logger2.generalLogger.log(LcLevel.ERROR, "Error reading image: " + ioe.message, null, ioe)
            // Read failures and out-of-memory errors are both rethrown as IOException with the
            // original as cause, so callers handle a single type.
            throw IOException(ioe)

        } catch (oome: OutOfMemoryError) {
            Logger2.generalLogger.log(LcLevel.ERROR, "OOM reading image: " + oome.message, null, oome)
            throw IOException(oome)
        } finally {
            // Runs on success and failure alike, so the stream is closed in either case.
            BitmapUtils.closeQuietly(inputStream)
        }

        if (bitmap != null) {

            // Resize
            val w: Int
            val h: Int
            // The long edge is capped at 1080 and the aspect ratio kept, using integer division. A
            // 3000x4000 image becomes 810x1080, 4000x3000 becomes 1080x810, and 800x600 stays as
            // it is. A square image takes the else branch, so 2000x2000 becomes 1080x1080.
            if (bitmap.height > bitmap.width) {
                if (bitmap.height > 1080) {
                    w = bitmap.width * 1080 / bitmap.height
                    h = 1080
                } else {
                    w = bitmap.width
                    h = bitmap.height
                }
            } else {
                if (bitmap.width > 1080) {
                    w = 1080
                    h = bitmap.height * 1080 / bitmap.width
                } else {
                    w = bitmap.width
                    h = bitmap.height
                }
            }

            val bitmapS = Bitmap.createScaledBitmap(bitmap, w, h, true)
            bitmapS.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        } else {
            // decodeStream returned null, meaning the content could not be decoded as an image.
            throw IOException("Could not decode image")
        }

        // Upload to API
        val byteArray = stream.toByteArray()
        // If parsing the media type throws IllegalArgumentException, the body is built with no
        // content type.
        val requestBody = byteArray.toRequestBody(try { "image/*".toMediaType() } catch (e: IllegalArgumentException) { null })
        return profileRepository.uploadAvatarImage(requestBody).also {
            events.postValue(LoadingState.Finish)
        }
    }

    /**
     * Queries the DATA and DISPLAY_NAME columns and reads only the first row. An empty or missing
     * value gives null, and the caller then uses the default orientation.
     */
    private fun getContentFileName(
            c: Context,
            uri: Uri
    ): File? {
        try {
            val cursor = c.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA, OpenableColumns.DISPLAY_NAME),
                    null, null, null)
            cursor?.use { c ->
                if (c.moveToFirst()) {
                    // URIs whose string contains the gallery3d authority read DISPLAY_NAME; all
                    // others read DATA. A column index of -1 yields null.
                    val idx = c.getColumnIndex(if (uri.toString().contains("content://com.google.android.gallery3d")) OpenableColumns.DISPLAY_NAME else MediaStore.Images.Media.DATA)
                    return if (idx != -1) {
                        return c.getString(idx).let {
                            if (!TextUtils.isEmpty(it)) {
                                return File(it)
                            } else null
                        }
                    } else null
                }
            }

        } catch (e: IllegalArgumentException) {
            // When the query rejects the uri, the content is copied to a temporary file, and EXIF
            // is read from that copy instead. A SecurityException gives null.
            return BitmapUtils.copyUriToTempFile(c, c.contentResolver, uri)
        } catch (e: SecurityException) {
            return null
        }
        // Reached when the cursor is null or has no rows.
        return null
    }

    fun trackEvent(eventType: String, link: String) = ahoyManager.trackEvent(eventType, link = link)

    fun checkIfPhoneVerified() {
        events.postValue(LoadingState.Start)
        // This job is shared with getPhoneVerificationToken and isTokenCorrect, so a cancelled
        // call never emits its result or posts Finish.
        job?.cancel()
        job = scope.launch {
            phoneVerifiedState.emit(profileRepository.checkIfPhoneVerified())
            events.postValue(LoadingState.Finish)
        }
    }

    fun convertPointToDonations(projectId: Int) {
        scope.launch {
            // Passes a fixed 500 along with the project id. No loading events are posted and
            // nothing is returned.
            profileRepository.profileApi.convertPointToDonations(500, projectId)
        }
    }

    fun deleteCard(cardId: String) {
        events.postValue(LoadingState.Start)
        // Any failure of the delete posts Failure instead of Finish. It runs on its own IO scope,
        // outside the view model's lifetime.
        val customHandler = CoroutineExceptionHandler { _, throwable -> events.postValue(LoadingState.Failure(throwable)) }
        CoroutineScope(Dispatchers.IO + SupervisorJob() + customHandler).launch {
            profileRepository.profileApi.deleteCreditCard(cardId)
            events.postValue(LoadingState.Finish)
        }
    }

    suspend fun getGuthabenInfo(): UserGuthabenEggPointsResponse? {
        events.postValue(LoadingState.Start)

        // await suspends until the deferred completes, and Finish is posted only on success.
        // getEggPointsForCredit reads the account out of this response.
        return profileRepository.profileApi.getUserBonusPointsAsync().await().also {
            events.postValue(LoadingState.Finish)
        }
    }

    fun getNotifications() {
        CoroutineScope(Dispatchers.IO + AppScope.exceptionHandler).launch {
            // Runs on its own IO scope, and a failure goes to AppScope's handler, so nothing is
            // emitted in that case.
            val notifications = profileRepository.profileApi.notificationsAsync(16).await()
            notificationsFlow.emit(notifications)
        }
    }

    fun getPhoneVerificationToken() {
        events.postValue(LoadingState.Start)
        job?.cancel()
        job = scope.launch {
            // The API result is ignored; Finish alone tells observers that the request ended.
            profileRepository.profileApi.sendPhoneToken()
            events.postValue(LoadingState.Finish)
        }
    }

    suspend fun getReferralInfo(): FriendReferralResponse {
        events.postValue(LoadingState.Start)

        // friendReferral calls this on every collection, so each collector triggers a fresh
        // request with its own Start and Finish.
        return profileRepository.profileApi.getFriendReferralInfoAsync().await().also {
            events.postValue(LoadingState.Finish)
        }
    }

    fun isTokenCorrect(token: String) {
        events.postValue(LoadingState.Start)
        job?.cancel()
        job = scope.launch {
            // Emits the repository's verdict on the entered token for the screen collecting
            // tokenCorrectState.
            tokenCorrectState.emit(profileRepository.checkIfPhoneTokenCorrect(token))
            events.postValue(LoadingState.Finish)
        }
    }

    // The family and pass screens reach the repositories under these names.
    val userRepository get() = profileRepository
    val repository get() = profileRepository
    val apiService get() = catalogApi
    val languageProvider get() = languageRepository
}
