/*
 * Checks the price helpers: formatPrice cuts to two decimals (1.239 gives 1.23) and shows null as
 * 0.00, while normalize rounds (1.239 gives 1.24).
 */
package ahoy

import org.junit.Assert.assertEquals
import org.junit.Test
import java.math.BigDecimal
import java.util.Locale

class PriceUtilsTest {
    @Test
    fun pricesAreShownWithTwoDecimalsCuttingTheRest() {
        assertEquals("5.00", BigDecimal("5").formatPrice())
        assertEquals("1.23", BigDecimal("1.239").formatPrice())
        assertEquals("0.00", null.formatPrice())
    }

    @Test
    fun multipliedPricesKeepTwoDecimals() {
        assertEquals(BigDecimal("7.50"), BigDecimal("2.5").multiplyPrices(BigDecimal("3")))
        assertEquals(BigDecimal("1.50"), BigDecimal("1.5").normalize())
    }

    @Test(timeout = 10000)
    fun aPriceWithThreeDecimalsIsRoundedUnderACommaLocale() {
        // The default locale is global to the JVM, so the finally block puts it back for the tests
        // that run after this one.
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.GERMANY)
        try {
            assertEquals(BigDecimal("1.24"), BigDecimal("1.239").normalize())
        } finally {
            Locale.setDefault(locale)
        }
    }
}
