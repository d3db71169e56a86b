/*
 * Adds a suppressed exception through Throwable.addSuppressed, except when the SDK level read
 * reflectively once in SdkVersion is below 19. In that case SuppressionBase's own implementation
 * is used.
 */
package app.zenvador

import app.platform.SuppressionBase

open class ThrowableCompat() : SuppressionBase() {

    @Suppress("UNUSED_PARAMETER")
    constructor(marker: Int) : this()

    final override fun addSuppressedCompat(cause: Throwable, exception: Throwable) {
        // A null level, as off Android, takes the addSuppressed path.
        if (SdkVersion.sdkInt?.let { it < 19 } == true) {
            super.addSuppressedCompat(cause, exception)
        } else {
            cause.addSuppressed(exception)
        }
    }

    object SdkVersion {
        // Build.VERSION.SDK_INT read reflectively once; null when unavailable or not positive
        @JvmField
        val sdkInt: Int? = runCatching {
            val sdkInt = Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT")
                .get(null)
            sdkInt as? Int
        }
            .getOrNull()
            ?.takeIf { it > 0 }
    }
}
