/*
 * Reports whether the app may draw overlays, using Settings.canDrawOverlays on the application
 * context. On O and O_MR1 it also tries adding and removing an invisible view when the setting
 * says no. When overlayHelper is null, the answer is true.
 */
package app.capture

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.M)
internal class OverlayPermissionChecker {
    val overlayHelper: OverlayHelper? = OverlayHelper()

    fun canDrawOverlays(context: Context) = overlayHelper?.run {
        val sdkVersion = Build.VERSION.SDK_INT
        val applicationContext = context.applicationContext

        // On these versions canDrawOverlays may report false even when the permission is granted,
        // so adding and removing an invisible overlay view is tried as well
        if (sdkVersion in Build.VERSION_CODES.O..Build.VERSION_CODES.O_MR1) {
            // The view probe runs only if Settings reports false, and a successful add and remove
            // yields true. BadTokenException or InvalidDisplayException is logged and yields
            // false. Any other exception is rethrown by recover and escapes canDrawOverlays, so
            // getOrDefault only unwraps the recovered value.
            Settings.canDrawOverlays(applicationContext) || runCatching {
                val wm = applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                val flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                val layoutParams = WindowManager.LayoutParams(0, 0, type, flags, PixelFormat.TRANSPARENT)
                val view = View(applicationContext).apply {
                    this.layoutParams = layoutParams
                }
                wm.addView(view, layoutParams)
                wm.removeView(view)
                true
            }.recover {
                when (it) {
                    is WindowManager.BadTokenException, is WindowManager.InvalidDisplayException -> {
                        log.errorWithThrowable("Failed to draw overlay", it)
                        false
                    }

                    else -> throw it
                }
            }.getOrDefault(false)
        } else {
            Settings.canDrawOverlays(applicationContext)
        }
    } ?: true
}
