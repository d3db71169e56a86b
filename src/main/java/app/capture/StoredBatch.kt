package app.capture

/** A session replay's batch as it is stored: its session's id and its events' bytes. */
class StoredBatch(val sessionId: String, val body: ByteArray) {
    companion object {
        /** [value]'s four bytes, the highest first. */
        @JvmStatic
        fun intToBytes(value: Int): ByteArray =
            byteArrayOf((value ushr 24).toByte(), (value ushr 16).toByte(), (value ushr 8).toByte(), value.toByte())
    }
}
