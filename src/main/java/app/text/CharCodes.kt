package app.text

// Combines the char at [index] and the one after it; the first is shifted left by 7 bits.
fun charPairAt(index: Int, string: String): Int =
    (string[index].code shl 7) + string[index + 1].code
