package config

import java.net.URL

/** The gateway's addresses: the REST API under the base URL and the XML services under upp/jsp/. */
class PaymentConfig(val settings: SdkSettings) {
    fun baseUrl(): String = settings.baseUrl

    fun url(name: String): URL = URL("${baseUrl()}upp/jsp/$name")

    fun resolve(name: String): URL = url(name)

    /**
     * The web process's callback URLs (success, error, cancel) and the one the Klarna view returns
     * to: the gateway's pages end by loading them, and the SDK's web view stops there.
     */
    val first: String get() = "${baseUrl()}upp/sdk/success"
    val second: String get() = "${baseUrl()}upp/sdk/error"
    val third: String get() = "${baseUrl()}upp/sdk/cancel"
    val callbackUrl: String get() = "${baseUrl()}upp/sdk/callback"
}
