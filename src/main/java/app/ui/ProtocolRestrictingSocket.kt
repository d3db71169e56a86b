/*
 * Wraps an SSL socket so any requested protocol list is stripped of exact matches for SSL, SSLv3,
 * TLS, TLSv1 and TLSv1.1 before reaching the delegate.
 */
package app.ui

import javax.net.ssl.SSLSocket

class ProtocolRestrictingSocket(socket: SSLSocket) : DelegatingSSLSocket(socket) {

    companion object {
        private val disabledProtocols = listOf(
                "SSL",
                "SSLv3",
                "TLS",
                "TLSv1",
                "TLSv1.1"
        )
    }

    override fun setEnabledProtocols(protocols: Array<String>) {
        val selected = HashSet<String>()

        selected += protocols.filterNot { it in disabledProtocols }

        // If every requested protocol was removed, TLSv1.2 is enabled instead.
        if (selected.isEmpty()) {
            selected += "TLSv1.2"
        }

        super.setEnabledProtocols(selected.toTypedArray())
    }
}
