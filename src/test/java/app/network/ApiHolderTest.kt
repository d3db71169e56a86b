/*
 * Checks ApiHolder's Gson setup. The response converter reads an order with a lowercase state, a
 * timestamp with an offset and a decimal total. parseServerError turns an error body into its
 * friendly errors.
 */
package app.network

import org.robolectric.RuntimeEnvironment
import ch.evtario.mobile.android.api.OrderDetails
import ch.evtario.mobile.android.api.OrderStatus
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ApiHolderTest {
    private val json = "application/json".toMediaType()

    @Test
    fun responsesAreReadWithTheDateAndLowercaseEnumRules() {
        // The converter is taken straight from the factory, with no annotations and no Retrofit
        // instance.
        val converter = ApiHolder.gsonConverterFactory.responseBodyConverter(OrderDetails::class.java, arrayOf(), null)!!
        val body = """{"number":"R100","state":"complete","total":"12.50","delivery_time":"2026-12-17T10:00:00+01:00"}"""

        val order = converter.convert(body.toResponseBody(json)) as OrderDetails

        assertEquals(OrderStatus.COMPLETE, order.state)
        // 10:00 at +01:00 is 09:00 UTC, so equal Date values show that the offset was applied.
        assertEquals(SimpleDateFormat("yyyy-MM-dd'T'HH:mmXXX", Locale.US).parse("2026-12-17T09:00Z"), order.deliveryTime)
        // toPlainString keeps the trailing zero of 12.50, so the total was read as an exact
        // decimal.
        assertEquals("12.50", order.total.toPlainString())
    }

    @Test
    fun anErrorBodyBecomesTheServerErrorAndAnEmptyOneGivesNull() {
        val holder = ApiHolder(RuntimeEnvironment.getApplication())
        val failed = Response.error<Any>(422, """{"friendly_errors":["Voucher expired"]}""".toResponseBody(json))

        assertEquals(listOf("Voucher expired"), holder.parseServerError(failed)!!.friendlyErrors)
        // A successful response has no error body, and that gives null.
        assertEquals(null, holder.parseServerError(Response.success(Any())))
    }
}
