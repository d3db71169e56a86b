package ahoy

import android.content.Intent

import ch.evtario.mobile.android.api.BaseProduct

/**
 * Prefers md, then preview, then xs; null when image is null or all three are null.
 */
val BaseProduct.imageUrl: String?
    get() = image?.md ?: image?.preview ?: image?.xs

fun Intent.addNewTaskFlags() {
    // CLEAR_TASK only takes effect together with NEW_TASK; the existing task is cleared so the
    // started activity becomes its root.
    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}

/** The helpers above under the name that callers use, with the receiver first. */
object ProductUtils {
    fun getImageUrl(product: BaseProduct) = product.imageUrl
    fun addNewTaskFlags(intent: Intent) = intent.addNewTaskFlags()
}
