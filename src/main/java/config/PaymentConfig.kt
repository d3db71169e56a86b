package config

import java.net.URL

/** The gateway's addresses: the REST API under the base URL and the XML services under upp/jsp/. */
class PaymentConfig(val settings: SdkSettings) {
    fun baseUrl(): String = settings.baseUrl

    fun url(name: String): URL = URL("${baseUrl()}upp/jsp/$name")
}
