package ch.evtario.mobile.android.ui.discovery

import androidx.core.view.children
import ch.evtario.mobile.android.AppHost
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.activities.MainActivity
import ch.evtario.mobile.android.fragments.ProducerDetailsFragment
import com.fredporciuncula.flow.preferences.FlowSharedPreferences
import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DiscoveryScreenTest {
    private val backend = AppHost.startBackend()

    @After
    fun stopBackend() = backend.stop()

    @Test
    fun theAppStartsOnTheHomeTabWithTheShopsBannersCategoriesAndOffers() {
        val (activity, home) = startHome()
        fun categoryTitles() = home.binding.footer.children.filterIsInstance<DiscoveryTextView>().map { it.text.toString() }.toList()
        fun bannerCount() = home.binding.pager.adapter?.count ?: 0
        AppHost.settle { categoryTitles().isNotEmpty() && home.binding.panel.isShown && bannerCount() > 0 }

        // The home data's categories: the shop's top categories but its offers.
        val root = backend.store.taxons.first { it.parent == null }
        val expected = root.children.filter { it.id != backend.store.offerTaxonId }.map { it.name }
        assertEquals(expected, categoryTitles())
        // The offers block shows once the offers taxon's products have come back.
        assertTrue(home.binding.panel.isShown)
        // The banners: the shop's jumbo cards that the remote parameters make visible.
        assertEquals(backend.store.jumboCards.size, bannerCount())
        assertTrue(activity.viewBinding.bottomNavigation.menu.findItem(R.id.discovery).isChecked)
        // A guest has no last order.
        assertTrue(GlobalContext.get().get<FlowSharedPreferences>().getBoolean("no_last_order", false).get())
    }

    @Test
    fun aTappedJumboCardOpensWhatItsUrlNamesAtTheShop() {
        val (activity, home) = startHome()
        AppHost.settle { (home.binding.pager.adapter?.count ?: 0) > 0 }
        home.binding.pager.currentItem = 2
        AppHost.settle(500)

        // The third card (the pager's last page, added last) is the cheese dairy's page: the shop names it a producer.
        home.binding.pager.children.last().performClick()
        fun producer() = activity.supportFragmentManager.findFragmentById(R.id.main_content) as? ProducerDetailsFragment
        AppHost.settle { producer()?.binding?.producerName?.text?.toString() == "Käserei Talblick" }

        assertEquals("Käserei Talblick", producer()!!.binding.producerName.text.toString())
    }

    @Test
    fun aBannerUrlWithAnEmptyCertificateParameterLeavesAllBannersShown() {
        val path = "taxons/sortiment/aktionen?certificate_ids="
        val first = mapOf("is_visible" to true, "custom_url_de" to "https://www.shop.example/de/$path",
            "custom_url_en" to "https://www.shop.example/en/$path", "custom_url_fr-CH" to "https://www.shop.example/fr-CH/$path")
        val banner = mapOf("is_visible" to true)
        FirebaseFirestore.getInstance(FirebaseApp.getInstance()).collection("custom_parameters").document("android_parameters")
            .set(mapOf("homepage_banners" to hashMapOf("first" to first, "second" to banner, "third" to banner)))
        val home = AppHost.launch().get().supportFragmentManager.findFragmentById(R.id.main_content) as DiscoveryFragment
        AppHost.settle { (home.binding.pager.adapter?.count ?: 0) > 0 }
        AppHost.settle(500)

        assertEquals(backend.store.jumboCards.size, home.binding.pager.adapter?.count)
    }

    @Test
    fun aSoldOutFavouriteStaysAmongTheStoredFavourites() {
        AppHost.signIn(backend, "anna@shop.example")
        val favourites = backend.store.user("anna@shop.example")!!.favorites.toList()
        backend.store.product(favourites.last())!!.stock = 0
        val stored = GlobalContext.get().get<FlowSharedPreferences>().getString("user favorites", "")
        startHome()
        AppHost.settle { stored.get().isNotEmpty() }

        // The home list leaves the sold-out product out, but the stored favourites keep it.
        assertEquals(favourites.toSet(), stored.get().split(",").map { it.toLong() }.toSet())
    }

    /** Starts the app with the home banners' remote parameters stored; it opens on the home screen. */
    private fun startHome(): Pair<MainActivity, DiscoveryFragment> {
        AppHost.seedRemoteParameters()
        val activity = AppHost.launch().get()
        return activity to activity.supportFragmentManager.findFragmentById(R.id.main_content) as DiscoveryFragment
    }
}
