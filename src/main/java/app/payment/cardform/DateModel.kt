package app.payment.cardform

import java.util.Calendar

/**
 * The card form's expiry date as typed, "MMYY". Valid when it is four digits, the month is 1 to 12
 * and the card has not expired: a card is valid through the last day of its month.
 */
class DateModel(var text: String) {
    val isValid: Boolean
        get() {
            if (text.length != 4 || !text.all { it.isDigit() }) return false
            val month = text.substring(0, 2).toInt()
            val year = text.substring(2, 4).toInt()
            if (month !in 1..12) return false
            val now = Calendar.getInstance()
            val thisYear = now.get(Calendar.YEAR) % 100
            return year > thisYear || (year == thisYear && month >= now.get(Calendar.MONTH) + 1)
        }
}
