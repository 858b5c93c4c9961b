/*
 * Factory that accepts a socket only when the Bouncy Castle platform is supported and the socket
 * is a BCSSLSocket; the adapter it creates ignores the socket passed in.
 */
package net.ralmero;

import javax.net.ssl.SSLSocket;

import org.bouncycastle.jsse.BCSSLSocket;

import platform.BouncyCastlePlatform;

public final class BouncyCastleFactory implements SocketAdapterFactory {
    @Override
    public final SocketAdapter createAdapter(SSLSocket socket) {
        return new BouncyCastleAdapter();
    }

    @Override
    public final boolean matchesSocket(SSLSocket socket) {
        return BouncyCastlePlatform.companion.isSupported() && (socket instanceof BCSSLSocket);
    }
}
