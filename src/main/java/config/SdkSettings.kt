package config

/**
 * Where the gateway is and which certificates it may present. Both are settings of the machine the
 * app runs on, not of the code: the system properties "datatrans.baseUrl" (an https URL ending in
 * "/") and "datatrans.pins" (the base64 SHA-256 hashes of the server certificates' public keys,
 * comma-separated), which the start and the tests point at the gateway stand-in; "datatrans.signKey"
 * is the merchant's key (hex) that signs alias requests.
 */
class SdkSettings(
    val baseUrl: String = System.getProperty("datatrans.baseUrl") ?: error("No payment gateway set (datatrans.baseUrl)"),
    val pins: Set<String> = System.getProperty("datatrans.pins").orEmpty().split(',').filter { it.isNotBlank() }.toSet(),
    val signKey: ByteArray = System.getProperty("datatrans.signKey").orEmpty().chunked(2).map { it.toInt(16).toByte() }.toByteArray()
)
