/*
 * Fills in each jumbo card in place: its visibility comes from the parallel flag list, and only
 * visible cards get extra data and certificates. For a visible card, the body at its URL is read
 * with a blocking call made directly inside this suspend function. That body is parsed into
 * resource and attributes, and certificate ids are read from the card URL's own query.
 */
package ch.evtario.mobile.android.ui.discovery

import android.net.Uri
import ch.evtario.mobile.android.api.Certificate
import ch.evtario.mobile.android.api.JumboCard
import ch.evtario.mobile.android.api.PromoCardAdditionalData
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.URL

internal suspend fun updateJumboBanners(cardList: List<JumboCard>?, isVisibleList: List<Boolean>)
{
    cardList?.forEach { card ->
        card.visibility = isVisibleList[cardList.indexOf(card)]
        if (card.visibility == true) {
            val rawUrl = card.url
            // Adds the inspector flag as one more parameter: "p?a=1" becomes
            // "p?a=1&url_inspector=t", and "p" becomes "p?url_inspector=t".
            val dynamicCardUrl =
                if (rawUrl?.contains("?") == true) {
                    "$rawUrl&url_inspector=t"
                } else {
                    "$rawUrl?url_inspector=t"
                }

            // Lines are joined without separators; any failure yields an empty body
            val content = try {
                val connection = URL(dynamicCardUrl).openConnection()
                val reader = BufferedReader(InputStreamReader(connection.getInputStream()))
                val builder = StringBuilder()
                try {
                    while (true) {
                        val line = reader.readLine() ?: break
                        builder.append(line)
                    }
                } finally {
                    reader.close()
                }
                builder.toString()
            } catch (e: Exception) {
                ""
            }

            // A malformed or empty body gives null here, which clears the card's resource and
            // attributes below.
            val additionalData = try {
                Gson().fromJson(content, PromoCardAdditionalData::class.java)
            } catch (e: Exception) {
                null
            }

            card.resource = additionalData?.resource
            card.attributes = additionalData?.attrs

            // Certificate ids are taken from the "certificate_ids" query parameters of the card URL
            card.certificates = (
                if (rawUrl != null) {
                    (try {
                        val ids = mutableListOf<String>()
                        val raw = rawUrl
                        // Any parameter containing certificate_ids counts, and its value is
                        // everything after the first "=". For
                        // "certificate_ids=7&certificate_ids=x" the ids are 7 and x, and only
                        // Certificate(7) is kept.
                        Uri.parse(raw).query
                            ?.split("&")
                            ?.forEach { if (it.contains("certificate_ids")) ids.add(it.substringAfter("=")) }
                        ids.toList()
                    } catch (e: Exception) { null })?.mapNotNull {
                        it.toLongOrNull()?.let { id -> Certificate(id) }
                    }
                } else {
                    null
                }
            )
        }
    }
}
