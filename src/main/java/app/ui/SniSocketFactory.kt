/*
 * An SSLSocketFactory that gets its sockets from a TLS SSLContext built with the given trust
 * managers. It then passes every created socket through enableSni. SSL sockets are wrapped in
 * ProtocolRestrictingSocket, get their enabled protocols copied over, and, when a host is known,
 * have their SNI server name set to it. Cipher-suite queries go straight to the underlying
 * factory.
 */
package app.ui

import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import java.security.SecureRandom
import javax.net.ssl.SNIHostName
import javax.net.ssl.SNIServerName
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager

class SniSocketFactory(tm: Array<TrustManager>) : SSLSocketFactory() {
    val delegate: SSLSocketFactory

    init {
        val sslContext = SSLContext.getInstance("TLS")
        // Null key managers leave key selection to the provider's default, and a fresh
        // SecureRandom seeds this context.
        sslContext.init(null, tm, SecureRandom())
        delegate = sslContext.socketFactory
    }

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites

    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites

    @Throws(IOException::class)
    override fun createSocket(): Socket = enableSni(delegate.createSocket(), null)

    @Throws(IOException::class)
    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket =
        enableSni(delegate.createSocket(s, host, port, autoClose), host)

    @Throws(IOException::class)
    override fun createSocket(host: String, port: Int): Socket =
        enableSni(delegate.createSocket(host, port), host)

    @Throws(IOException::class)
    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket =
        enableSni(delegate.createSocket(host, port, localHost, localPort), host)

    /**
     * hostName can trigger a reverse lookup for an address built without a name. The name it
     * returns becomes the SNI name.
     */
    @Throws(IOException::class)
    override fun createSocket(host: InetAddress, port: Int): Socket =
        enableSni(delegate.createSocket(host, port), host.hostName)

    @Throws(IOException::class)
    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket =
        enableSni(delegate.createSocket(address, port, localAddress, localPort), address.hostName)

    companion object {
        /**
         * Wraps an SSL socket, keeps its enabled protocols and sets the SNI host name when one is given.
         */
        @JvmStatic
        fun enableSni(socket: Socket, hostname: String?): Socket {
            // Plain non-SSL sockets come back unchanged and unwrapped.
            return if (socket is SSLSocket) {
                ProtocolRestrictingSocket(socket).apply {
                    enabledProtocols = socket.enabledProtocols
                    if (hostname != null) {
                        try {
                            // `this` is the new wrapper, so the SNI parameters are applied to its
                            // delegate. Any failure, such as SNIHostName rejecting the name,
                            // surfaces as an unchecked IllegalStateException, not an IOException.
                            val sslSocket = this.delegate
                            val sslParams = sslSocket.sslParameters
                            // This replaces the whole server-name list with one host-name entry.
                            sslParams.serverNames = listOf<SNIServerName>(SNIHostName(hostname))
                            sslSocket.sslParameters = sslParams
                        } catch (e: Exception) {
                            throw IllegalStateException("Could not enable SNI", e)
                        }
                    }
                }
            } else {
                socket
            }
        }
    }
}
