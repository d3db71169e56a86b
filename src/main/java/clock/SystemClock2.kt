package clock

/** The SDK's time source. */
class SystemClock2 {
    fun currentTimeMillis(): Long = System.currentTimeMillis()
}
