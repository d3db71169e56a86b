// Stand-in for the shop's web site at an absolute https URL that the app calls (the Evtario Family
// partners' list, https://www.grocer.example/wp-api/ffamily_partners, kept as written), which
// can't be had here: an HTTPS server on a loopback address of its own, port 443 (so the tests run
// as root, as .ci/run does), that hands each request to the shop stand-in's handler. The JVM
// resolves the host through the host mapping in the file that -Djdk.net.hosts.file names (pom.xml),
// where start adds the host beside the lines already there, and trusts the certificate that start
// makes for the host with the JDK's keytool: a copy of the JVM's trust store with it added, which
// javax.net.ssl.trustStore then names (HTTP clients built afterwards, such as the app's, use it).
package stubs.shop

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Files
import java.security.KeyStore
import java.security.SecureRandom
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class SiteStandIn private constructor(private val server: HttpsServer) {

    fun stop() = server.stop(0)

    companion object {
        /** One loopback address for this JVM's runs, so that runs on one machine don't share port 443. */
        val ADDRESS: InetAddress = SecureRandom().let { r ->
            InetAddress.getByAddress(byteArrayOf(127, (1 + r.nextInt(250)).toByte(), r.nextInt(250).toByte(), (1 + r.nextInt(250)).toByte()))
        }
        private val PASSWORD = "stand-in".toCharArray()

        /** Serves https://[host]/ on [ADDRESS]:443 with [handler]. */
        fun start(host: String, handler: (HttpExchange) -> Unit): SiteStandIn {
            val keys = makeKeyStore(host)
            trust(host, keys)
            val tls = SSLContext.getInstance("TLS").apply {
                init(KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, PASSWORD) }.keyManagers, null, null)
            }
            val https = HttpsServer.create(InetSocketAddress(ADDRESS, 443), 0)
            https.httpsConfigurator = HttpsConfigurator(tls)
            https.createContext("/") { handler(it) }
            https.start()
            System.getProperty("jdk.net.hosts.file")?.let {
                val file = File(it)
                val lines = if (file.exists()) file.readLines().filterNot { line -> line.endsWith(" $host") } else listOf("127.0.0.1 localhost")
                file.writeText((lines + "${ADDRESS.hostAddress} $host").joinToString("\n", postfix = "\n"))
            }
            return SiteStandIn(https)
        }

        /** Adds the host's certificate to a copy of the JVM's trust store, which the JVM then uses. */
        private fun trust(host: String, keys: KeyStore) {
            val path = System.getProperty("javax.net.ssl.trustStore") ?: return
            val password = System.getProperty("javax.net.ssl.trustStorePassword").orEmpty().toCharArray()
            val store = KeyStore.getInstance(System.getProperty("javax.net.ssl.trustStoreType") ?: "PKCS12")
            File(path).inputStream().use { store.load(it, password) }
            store.setCertificateEntry(host, keys.getCertificate("site"))
            val copy = Files.createTempFile("site-stand-in", ".p12").toFile().apply { deleteOnExit() }
            copy.outputStream().use { store.store(it, password) }
            System.setProperty("javax.net.ssl.trustStore", copy.path)
        }

        private fun makeKeyStore(host: String): KeyStore {
            val dir = Files.createTempDirectory("site-stand-in").toFile()
            val file = File(dir, "site.p12")
            val keytool = File(System.getProperty("java.home"), "bin/keytool").path
            val process = ProcessBuilder(
                keytool, "-genkeypair", "-alias", "site", "-keyalg", "EC", "-groupname", "secp256r1", "-validity", "2",
                "-dname", "CN=$host", "-ext", "SAN=dns:$host", "-storetype", "PKCS12",
                "-keystore", file.path, "-storepass", String(PASSWORD), "-keypass", String(PASSWORD)
            ).redirectErrorStream(true).start()
            val output = process.inputStream.readBytes().toString(Charsets.UTF_8)
            check(process.waitFor() == 0) { "keytool failed: $output" }
            return KeyStore.getInstance("PKCS12").apply { file.inputStream().use { load(it, PASSWORD) } }
                .also { dir.deleteRecursively() }
        }
    }
}
