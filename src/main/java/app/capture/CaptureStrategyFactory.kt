package app.capture

import android.os.Build
import com.solraren.android.common.features.preferences.PreferencesKey
import l6.PreferencesStore

internal class CaptureStrategyFactory(
    private val liveActivityProvider: LiveActivityProvider,
    private val preferencesStore: PreferencesStore,
) {
    private val sdkVersion: Int = Build.VERSION.SDK_INT

    /**
     * Create a new BitmapRequest strategy depending on the requested mode and the API Level of the device.
     *
     * @return A BitmapRequestStrategy [BitmapRequest]
     */
    fun createCaptureStrategy(isFullServerReplayActive: Boolean): BitmapRequest {
        // Api26BitmapRequest needs API 26 (O) or higher plus either full server replay or the
        // static snapshot preference, which counts as false when unset; every other case gets
        // DefaultBitmapRequest.
        return if ((isFullServerReplayActive || preferencesStore.getBoolean(
                PreferencesKey.CLIENT_MODE_STATIC_SNAPSHOT_MODE,
                false
            ))
            && sdkVersion >= Build.VERSION_CODES.O
        ) {
            Api26BitmapRequest(BitmapCaptureHelper(), liveActivityProvider)
        } else {
            DefaultBitmapRequest()
        }
    }
}
