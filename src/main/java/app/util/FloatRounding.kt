package app.util

import kotlin.math.ceil

/** The smallest whole number not below this value, so a measured width is never cut short. */
fun Float.ceilToInt(): Int = ceil(this).toInt()
