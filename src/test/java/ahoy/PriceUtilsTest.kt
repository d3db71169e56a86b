package ahoy

import org.junit.Assert.assertEquals
import org.junit.Test
import java.math.BigDecimal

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
}
