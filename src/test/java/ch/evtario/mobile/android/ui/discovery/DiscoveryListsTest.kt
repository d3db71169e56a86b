/*
 * Checks how a product card prices a family offer under each setting of the family-subscriber
 * preference. The test writes the preference, binds a fresh CardProductView to the same parsed
 * product, and reads the digits each PriceView shows. For a non-subscriber the regular price leads
 * and the family price sits apart; for a subscriber the family price leads and the regular price
 * is shown struck out.
 */
package ch.evtario.mobile.android.ui.discovery

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.TextView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.Product
import ch.evtario.mobile.android.view.CardProductView
import ch.evtario.mobile.android.view.PriceView
import com.fredporciuncula.flow.preferences.FlowSharedPreferences
import com.google.gson.Gson
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DiscoveryListsTest {

    // A family offer: CHF 2.95 for family subscribers, CHF 3.40 for everyone else.
    private val familyOffer = Gson().fromJson(
        """{"id":7,"name":"Bio Milch","price":2.95,"strikeout_price":3.40,"packaging":"1 l",
            "available_to_add_to_cart":true,"ribbon_data":{"id":1,"name":"family","long_name":"Family"}}""",
        Product::class.java
    )

    @Test
    fun aFamilyOfferShowsItsStrikeoutPriceAsThePriceAndTheFamilyPriceApartUnlessTheUserIsASubscriber() {
        // Taken from the app's Koin graph, which must already be started when this line runs.
        val preferences = GlobalContext.get().get<FlowSharedPreferences>()

        // Written before the bind, so the card is built after the flag holds this value.
        preferences.getBoolean("evtario_family_subscriber", false).set(false)
        val card = boundCard()
        assertEquals("3.40", shownPrice(card, R.id.item_product_price))
        assertEquals("2.95", shownPrice(card, R.id.family_price_value))
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.family_price_value).visibility)
        // With the flag false, 3.40 leads and the strikeout view is gone, so the family price is
        // the only other price shown.
        assertEquals(View.GONE, card.findViewById<View>(R.id.item_product_strikeout_price).visibility)

        preferences.getBoolean("evtario_family_subscriber", false).set(true)
        val subscriberCard = boundCard()
        assertEquals("2.95", shownPrice(subscriberCard, R.id.item_product_price))
        assertEquals("3.40", shownPrice(subscriberCard, R.id.item_product_strikeout_price))
        assertEquals(View.VISIBLE, subscriberCard.findViewById<View>(R.id.item_product_strikeout_price).visibility)
        assertEquals(View.GONE, subscriberCard.findViewById<View>(R.id.family_price_value).visibility)
    }

    private fun boundCard(): CardProductView {
        // The app theme is wrapped around the application context so the card's layout can resolve
        // its themed attributes.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        return CardProductView(context).apply {
            // Every callback is a no-op or a fixed value, so only the product and the preference
            // shape the prices.
            bind(familyOffer, {}, {}, { flowOf("0") }, {}, { false }, {})
        }
    }

    /** The price as PriceView draws it: integer part with its ".", then the fraction. */
    private fun shownPrice(card: CardProductView, id: Int): String {
        val price = card.findViewById<PriceView>(id)
        // For example, an integer part of "3." and a fraction of "40" give "3.40".
        return price.findViewById<TextView>(R.id.price_integer_part).text.toString() +
            price.findViewById<TextView>(R.id.price_fractional_part).text
    }
}
