/*
 * Loads remote settings from one Firestore document into three mutable properties for other code
 * to read. getCustomParametersFromFirebase suspends until the fetch completes. It then fills the
 * banner, cart and URL properties in that order, and last it sets a persisted boolean preference
 * flag to true. The properties stay null until a fetch succeeds. await rethrows a failed fetch, so
 * the flag is set only after every step above it has run.
 */
package ch.evtario.mobile.android.utils

import ch.evtario.mobile.android.api.FirestoreCartBannerParameters
import ch.evtario.mobile.android.api.FirestoreJumboCardParameters
import com.fredporciuncula.flow.preferences.FlowSharedPreferences
import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class FirestoreParametersManager : KoinComponent {

    var jumboCardParameters: ArrayList<FirestoreJumboCardParameters>? = null
    var cartBannerParameters: FirestoreCartBannerParameters? = null
    var urlsToOpenOnBrowser: List<String>? = null
    val preferences by inject<FlowSharedPreferences>()

    suspend fun getCustomParametersFromFirebase() {
        FirebaseFirestore.getInstance(FirebaseApp.getInstance()).collection("custom_parameters")
            .document("android_parameters")
            .get()
            .await()
            .let { documentSnapshot ->
                val data = documentSnapshot.data
                // The casts to non-null Map throw if homepage_banners, or any of first, second and
                // third, is missing. That ends the call before any property is assigned.
                val homepageBanners = data?.get("homepage_banners") as HashMap<String, Any>?
                val homepageBannersData = listOf(
                    homepageBanners?.get("first") as Map<*, *>,
                    homepageBanners["second"] as Map<*, *>,
                    homepageBanners["third"] as Map<*, *>
                )

                // Each banner map must hold a Boolean is_visible, while its URL fields may be
                // absent. If a cast below this fails, jumboCardParameters has already been
                // replaced but the flag stays unset.
                jumboCardParameters = ArrayList<FirestoreJumboCardParameters>(homepageBannersData.map {
                    FirestoreJumboCardParameters(
                        it["is_visible"] as Boolean,
                        it["custom_url_de"] as String?,
                        it["custom_url_en"] as String?,
                        it["custom_url_fr-CH"] as String?
                    )
                })

                // A missing cart_parameters or promo_banner makes cartBannerParameters null
                // instead of throwing, since every field cast is nullable.
                val cartParameters =  data?.get("cart_parameters") as Map<String, Any>?
                val promoBanner = cartParameters?.get("promo_banner") as Map<String, Any>?

                cartBannerParameters = promoBanner?.run {
                    FirestoreCartBannerParameters(
                        promoBanner["background_image_url"] as String?,
                        promoBanner["button_text_de"] as String?,
                        promoBanner["button_text_en"] as String?,
                        promoBanner["button_text_fr-CH"] as String?,
                        promoBanner["is_evtario_pass"] as Boolean?,
                        promoBanner["is_visible"] as Boolean?,
                        promoBanner["promo_link_de"] as String?,
                        promoBanner["promo_link_en"] as String?,
                        promoBanner["promo_link_fr-CH"] as String?,
                        promoBanner["promo_text_de"] as String?,
                        promoBanner["promo_text_en"] as String?,
                        promoBanner["promo_text_fr-CH"] as String?
                    )
                }

                // The cast to List<String> is unchecked, so element types are not verified here.
                urlsToOpenOnBrowser = data?.get("urls_to_open_on_browser") as List<String>?

                preferences.getBoolean("firebase params updated", false)
                    .set(true)
            }
    }
}
