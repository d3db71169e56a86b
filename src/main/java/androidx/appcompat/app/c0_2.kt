package androidx.appcompat.app

import android.view.View
import androidx.viewbinding.ViewBindings

/**
 * The view-binding lookup under the name that the app's hand-written bindings call: the child of
 * a root with an id, or null when it has none (androidx.viewbinding's ViewBindings does the work).
 */
object c0_2 {
    @JvmStatic
    fun <T : View> f(rootView: View, id: Int): T? = ViewBindings.findChildViewById(rootView, id)
}
