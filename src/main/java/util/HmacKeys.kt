package util

import app.di.ServiceLocator

/** The signing key of the alias gateway and the request parts that the XML requests share. */
object HmacKeys {
    /** The merchant's signing key, a setting of the SDK (SdkSettings.signKey). */
    val macKey: ByteArray get() = ServiceLocator.networking.config.settings.signKey

    /** The SDK's meta information, one element each. */
    fun appendParams(writer: XmlWriter, params: Map<String, String>) {
        params.forEach { (name, value) -> writer.text(name, value) }
    }

    /** The merchant's custom parameters, one element each. */
    fun appendBodyParams(writer: XmlWriter, params: Map<String, String>) {
        params.forEach { (name, value) -> writer.text(name, value) }
    }

    fun appendRefno(writer: XmlWriter, refno2: String?, refno3: String?) {
        refno2?.let { writer.text("refno2", it) }
        refno3?.let { writer.text("refno3", it) }
    }
}
