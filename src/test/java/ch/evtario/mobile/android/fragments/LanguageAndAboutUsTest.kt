/*
 * Checks the profile's language and about-us screens, which are Compose views inside fragments, by
 * reading their semantics tree instead of Android views. nodes() reaches the merged semantics
 * nodes under the fragment's ComposeView. texts() flattens their Text properties, and click()
 * invokes the OnClick action of the node that carries a given text. Before each test, start()
 * starts a backend and signs in, and stop() shuts the backend down afterwards.
 */
package ch.evtario.mobile.android.fragments

import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.children
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import ch.evtario.mobile.android.AppHost
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.activities.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.shop.ShopBackend

/** The Profile's "Language" and "About us", whose screens are drawn with Compose. */
@RunWith(RobolectricTestRunner::class)
class LanguageAndAboutUsTest {
    private lateinit var backend: ShopBackend
    /**
     * Fetched on each use, so the tests read the value the app has written.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(AppHost.app)

    @Before
    fun start() {
        backend = AppHost.startBackend()
        AppHost.signIn(backend, "anna@shop.example")
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun choosingFrenchStoresItAndTheShopIsAskedInFrench() {
        val main = AppHost.openProfile()
        main.findViewById<View>(R.id.languages_menu).performClick()
        AppHost.settle { texts(main).contains("Français") }
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_content) is LanguageControlComposeFragment)
        assertEquals(listOf("Language", "Deutsch", "Français", "English"), texts(main))

        click(main, "Français")
        // The choice is stored as the code "FR" under "user_selected_locale"; the wait polls the
        // preference rather than the screen.
        AppHost.settle { prefs.getString("user_selected_locale", "") == "FR" }
        assertEquals("FR", prefs.getString("user_selected_locale", ""))

        // The app, shown again, asks the shop in French: its categories come with their French names.
        val again = AppHost.launch().get()
        again.viewBinding.bottomNavigation.selectedItemId = R.id.all_categories
        fun labels() = (again.supportFragmentManager.findFragmentById(R.id.main_content) as? AllCategoriesFragment)
            ?.binding?.mainViewTaxonRecycler?.children?.map { it.findViewById<TextView>(R.id.taxon_list_item_label).text.toString() }?.toList().orEmpty()
        AppHost.settle { labels().size > 2 }
        // labels() is passed as the failure message, so a mismatch prints the labels actually
        // shown.
        assertTrue(labels().toString(), labels().containsAll(listOf("Fruits & légumes", "Produits laitiers & œufs")))
    }

    @Test
    fun choosingTheCurrentLanguageClosesTheScreen() {
        // The current language is stored first, so picking English changes nothing.
        prefs.edit().putString("user_selected_locale", "EN").commit()
        val main = AppHost.openProfile()
        main.findViewById<View>(R.id.languages_menu).performClick()
        AppHost.settle { texts(main).contains("English") }

        click(main, "English")
        // Choosing the language already stored returns to the profile instead of recreating the
        // screen, and the preference stays "EN".
        AppHost.settle { main.supportFragmentManager.findFragmentById(R.id.main_content) is ProfileFragment }
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_content) is ProfileFragment)
        assertEquals("EN", prefs.getString("user_selected_locale", ""))
    }

    @Test
    fun theAppsTextsFollowTheChosenLanguage() {
        val controller = AppHost.launch()
        // French comes first and English second, so the second choice is also a real change. The
        // identity check below needs that, because choosing the current language only closes the
        // screen.
        for ((language, tabs) in listOf(
            "Français" to listOf("Accueil", "Catégories", "Recherche", "Panier", "Profil"),
            "English" to listOf("Home", "Categories", "Search", "Cart", "Profile")
        )) {
            val main = controller.get()
            main.viewBinding.bottomNavigation.selectedItemId = R.id.profile
            AppHost.settle { main.findViewById<View>(R.id.languages_menu) != null }
            main.findViewById<View>(R.id.languages_menu).performClick()
            AppHost.settle { texts(main).contains(language) }
            click(main, language)
            // The screen is made again in the chosen language.
            AppHost.settle { controller.get() !== main }
            assertEquals(tabs, controller.get().viewBinding.bottomNavigation.menu.children.map { it.title.toString() }.toList())
        }
    }

    @Test
    fun aboutUsShowsWhoRunsTheShop() {
        val main = AppHost.openProfile()
        main.findViewById<View>(R.id.about_us).performClick()
        AppHost.settle { texts(main).isNotEmpty() }
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_content) is AboutUsComposeFragment)
        // The about-us screen shows exactly two texts, both taken from string resources, so the
        // expected values follow the resources.
        assertEquals(listOf(main.getString(R.string.common_global_about_us), main.getString(R.string.about_us_text)), texts(main))
    }

    /** The nodes of the screen's Compose view, as a user's tap or a screen reader finds them. */
    private fun nodes(main: MainActivity): List<SemanticsNode> {
        // Returns empty until the fragment's view is a ComposeView with a composed child, so
        // callers can poll it through settle.
        val view = main.supportFragmentManager.findFragmentById(R.id.main_content)?.view as? ComposeView ?: return listOf()
        // The ComposeView's first child is the composition's root view; as a ViewRootForTest it
        // exposes the semantics owner.
        val root = (view as ViewGroup).getChildAt(0) as? ViewRootForTest ?: return listOf()
        // With merging enabled, a clickable row's descendant texts are merged into the row, so the
        // node found by its text also carries the OnClick action.
        return root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
    }

    private fun texts(main: MainActivity): List<String> =
        nodes(main).flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    private fun click(main: MainActivity, text: String) {
        // first() throws if no node carries the text, so the test fails at the click.
        val node = nodes(main).first { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        // A short fixed settle lets the click's effects begin; callers then wait on their own
        // condition.
        AppHost.settle(100)
    }
}
