/*
 * Binds a product card and checks that its image is loaded through the app's generated Glide API.
 * Glide hands out GlideRequestManager instances, and the card's image view carries a Glide
 * request.
 */
package ch.evtario.mobile.android.utils

import android.os.Looper
import android.view.ContextThemeWrapper
import android.widget.ImageView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.Product
import ch.evtario.mobile.android.view.CardProductView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.Request
import com.google.gson.Gson
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GlideApiTest {

    @Test
    fun aProductCardLoadsItsImageThroughTheGeneratedGlideApi() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val product = Gson().fromJson("""{"id":7,"name":"Bio Milch","price":2.95,"available_to_add_to_cart":true}""", Product::class.java)

        val card = CardProductView(context).apply { bind(product, {}, {}, { flowOf("0") }, {}, { false }, {}) }
        // Runs whatever the bind queued on the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        // Glide starts through the app's module, whose factory makes the generated request managers.
        assertTrue(Glide.with(context) is GlideRequestManager)
        val image = card.findViewById<ImageView>(R.id.item_product_image)
        // Glide's view targets keep their request under this tag, so a non-null value means a load
        // was set up for the image view.
        assertNotNull(image.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) as Request?)
    }
}
