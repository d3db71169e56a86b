// Stand-in for the error notifier that the app's AirbrakeNotifier posts its notices to
// (https://errbit.example/notifier_api/v2/notices), which can't be had here: a small HTTP server on
// 127.0.0.1 that reads each Airbrake v2 XML notice it receives and stores it, refusing a notice
// without an API key or error class. [mapHost] points the notifier's host at it, so the app's URL
// stays as written. Each request is logged as "errbit: METHOD /path -> STATUS".
package stubs.errbit

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayInputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

class ErrbitNotifier {

    /** One stored notice: its project key, environment, error and request variables (cgi-data). */
    class Notice(
        val id: String,
        val apiKey: String,
        val environment: String,
        val errorClass: String,
        val message: String,
        val backtrace: List<String>,
        val variables: Map<String, String>,
    )

    /** Every notice received, in arrival order; a test may read it while the server runs. */
    val notices: MutableList<Notice> = CopyOnWriteArrayList()

    private var server: HttpServer? = null

    /** Binds 127.0.0.1 on a free port and points the notifier's host at it. */
    @Synchronized
    fun start(): Int {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getByAddress(byteArrayOf(127, 0, 0, 1)), 0), 0)
        http.createContext("/") { exchange -> handle(exchange) }
        http.start()
        server = http
        mapHost(NOTIFIER_HOST, "127.0.0.1:${http.address.port}")
        return http.address.port
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
        System.clearProperty(MAPPING_PREFIX + NOTIFIER_HOST)
    }

    private fun handle(exchange: HttpExchange) {
        val line = exchange.requestMethod + " " + exchange.requestURI.rawPath
        val (status, body) = try {
            if (exchange.requestMethod != "POST" || exchange.requestURI.path != "/notifier_api/v2/notices") {
                404 to "<error>not found</error>"
            } else {
                val notice = parse(exchange.requestBody.readBytes())
                if (notice == null) {
                    422 to "<error>a notice needs its api-key and error class</error>"
                } else {
                    notices.add(notice)
                    println("errbit: notice ${notice.errorClass}: ${notice.message}")
                    201 to "<notice><id>${notice.id}</id></notice>"
                }
            }
        } catch (e: Exception) {
            400 to "<error>not a notice</error>"
        }
        val bytes = body.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "text/xml; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
        println("errbit: $line -> $status")
        exchange.close()
    }

    private fun parse(xml: ByteArray): Notice? {
        val root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(ByteArrayInputStream(xml)).documentElement
        fun text(parent: Element, name: String): String =
            (parent.getElementsByTagName(name).item(0) as Element?)?.textContent?.trim().orEmpty()
        val apiKey = text(root, "api-key")
        val error = root.getElementsByTagName("error").item(0) as Element? ?: return null
        val errorClass = text(error, "class")
        if (apiKey.isEmpty() || errorClass.isEmpty()) return null
        val lines = error.getElementsByTagName("line")
        val vars = root.getElementsByTagName("var")
        return Notice(
            id = UUID.randomUUID().toString(),
            apiKey = apiKey,
            environment = text(root, "environment-name"),
            errorClass = errorClass,
            message = text(error, "message"),
            backtrace = (0 until lines.length).map { (lines.item(it) as Element).getAttribute("method") },
            variables = (0 until vars.length).map { vars.item(it) as Element }.associate { it.getAttribute("key") to it.textContent },
        )
    }

    companion object {
        const val NOTIFIER_HOST = "errbit.example"
        private const val MAPPING_PREFIX = "stubs.host."

        /** The https handler that the JVM had before the mapping was installed, for every other host. */
        private var defaultHttps: URL? = null

        /**
         * Maps [host] to [address] (host:port on this machine) for https URLs opened in this JVM:
         * such a URL is opened as plain http at that address. The mapping is kept in a system
         * property, so that it holds across the test class loaders; other hosts keep the JVM's
         * own handler.
         */
        @Synchronized
        fun mapHost(host: String, address: String) {
            System.setProperty(MAPPING_PREFIX + host, address)
            if (defaultHttps != null || System.getProperty(MAPPING_PREFIX + "installed") != null) return
            val base = URL("https://localhost/")
            defaultHttps = base
            System.setProperty(MAPPING_PREFIX + "installed", "true")
            URL.setURLStreamHandlerFactory { protocol ->
                if (protocol != "https") null else object : URLStreamHandler() {
                    override fun openConnection(u: URL): URLConnection = target(u, base).openConnection()
                    override fun openConnection(u: URL, p: Proxy): URLConnection = target(u, base).openConnection(p)
                }
            }
        }

        private fun target(u: URL, base: URL): URL {
            val address = System.getProperty(MAPPING_PREFIX + u.host) ?: return URL(base, u.toExternalForm())
            return URL("http://$address${u.file}")
        }
    }
}
