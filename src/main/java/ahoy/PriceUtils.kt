package ahoy

import java.math.BigDecimal
import java.math.BigInteger
import java.text.DecimalFormat

fun BigDecimal?.formatPrice(): String {
    val bigD = this ?: BigDecimal.ZERO
    // Pads the fraction to two digits, e.g. 5 becomes "05".
    val df = DecimalFormat("00")
    // eg 10.20 -> int: 10, fraction in hundredths: 20
    val priceInt = bigD.toInt()
    // Digits past the hundredths are dropped, not rounded: 1.239 gives 23, so "1.23".
    val priceFrac = bigD.remainder(BigDecimal.ONE).movePointRight(2).abs().toInt()
    return "$priceInt.${df.format(priceFrac)}"
}

/** Returns the value or zero, if null. */
fun BigDecimal?.orZero() = this ?: BigDecimal.valueOf(0L)

/**
 * Normalizes the number to describe exactly 2 digits after the decimal point.
 * Works with both the swiss notation ('.') and non swiss notation (',').
 */
fun BigDecimal.normalize(): BigDecimal {
    // Example: 5 becomes "5.00", then 500 with scale 2, i.e. 5.00; "1.5" is padded to "1.50".
    var res = toString()

    // 1. the number contains neither '.' nor ','
    if (!res.contains(".") && !res.contains(",")) {
        // add decimal point and two zeroes
        res += ".00"
    }

    // 2. if the number has more than 2 digits after the decimal point -> reformat it
    // we need to know what the delimiter is, for the next steps
    val delim = if (res.contains(".")) "." else ","

    if (res.substringAfter(delim).length > 2) { // it means we DO have more than two digits after the fraction point
        val resetToRoundedString = res.toDouble().processPrice().replace(",", delim)
        res = resetToRoundedString
    }
    // if the number is like x.0 -> add a 0 => now it should be like x.00
    while (res.substringAfter(delim).length != 2) {
        res += "0"
    }

    // remove the decimal point and convert to BigDecimal, applying a scale of 2
    res = res.replace(delim, "")
    return BigDecimal(BigInteger(res), 2)
}

/**
 * Multiplies two prices (two-digits after the decimal point) & adjust the decimal point back in place.
 */
fun BigDecimal.multiplyPrices(another: BigDecimal): BigDecimal {
    val aPrice = normalize()
    val anotherNormalized = another.normalize()

    val multiplied = aPrice.multiply(anotherNormalized).toString()
    val processed = multiplied.toDouble().processPrice()
    // BigDecimal(String) accepts only '.' as the decimal separator.
    val formatted = processed.replace(",", ".") // formatted must contain '.' instead of ','
    return BigDecimal(formatted)
}

/** The helpers above under the name that callers use, with the receiver first. */
object PriceUtils {
    fun orZero(price: BigDecimal?) = price.orZero()
    fun multiplyPrices(price: BigDecimal, another: BigDecimal) = price.multiplyPrices(another)
}

/** Rounds to two decimals, formatted in the default locale (so the separator may be a comma). */
fun Double.processPrice(): String = String.format("%.2f", this)
