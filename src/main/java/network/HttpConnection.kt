package network

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * The SDK's HTTP client: posts bytes and returns the status and body, or status 0 when no answer
 * came. A host that [hosts] maps (host name to origin) is called at that origin instead.
 */
class HttpConnection(private val hosts: () -> Map<String, String> = { emptyMap() }) {

    class Response(val statusCode: Int, val body: String) {
        fun isSuccessful(): Boolean = statusCode in 200..299
    }

    fun post(url: String, body: ByteArray, headers: Map<String, String>): Response {
        return try {
            val target = URL(url).let { original -> hosts()[original.host]?.let { URL(it + original.file) } ?: original }
            val connection = target.openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            connection.setRequestProperty("Content-Type", "application/json")
            headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            connection.outputStream.use { it.write(body) }
            val status = connection.responseCode
            val stream = if (status < 400) connection.inputStream else connection.errorStream
            Response(status, stream?.bufferedReader()?.use { it.readText() } ?: "").also { connection.disconnect() }
        } catch (e: IOException) {
            Response(0, e.toString())
        }
    }
}
