/*
 * Sets and reads the ALPN application protocols on Bouncy Castle JSSE sockets. The static factory
 * creates these adapters only for BCSSLSocket instances when the Bouncy Castle platform is
 * available.
 */
package net.ralmero;

import checks.Preconditions;

import java.util.List;

import javax.net.ssl.SSLSocket;

import org.bouncycastle.jsse.BCSSLParameters;
import org.bouncycastle.jsse.BCSSLSocket;

import platform.AdapterCompanion;
import platform.BouncyCastlePlatform;
import platform.PlatformCompanion;

public final class BouncyCastleAdapter implements SocketAdapter {
    public static final AdapterCompanion minVersion = new AdapterCompanion(5, 0);
    public static final BouncyCastleFactory factory = new BouncyCastleFactory();

    @Override
    public final void configureProtocols(SSLSocket socket, String str, List list) {
        Preconditions.checkNotNullParameter(list, "protocols");
        // Sockets of other providers are left untouched.
        if (matchesSocket(socket)) {
            BCSSLSocket bcSocket = (BCSSLSocket) socket;
            BCSSLParameters parameters = bcSocket.getParameters();
            PlatformCompanion companion = PlatformCompanion.INSTANCE;
            // The protocol list is converted by AdapterCompanion.alpnProtocolNames, set on the
            // parameters object and then applied to the socket with setParameters.
            parameters.setApplicationProtocols((String[]) AdapterCompanion.alpnProtocolNames(list).toArray(new String[0]));
            bcSocket.setParameters(parameters);
        }
    }

    @Override
    public final boolean isSupported() {
        return BouncyCastlePlatform.companion.isSupported();
    }

    @Override
    public final boolean matchesSocket(SSLSocket socket) {
        return socket instanceof BCSSLSocket;
    }

    @Override
    public final String getSelectedProtocol(SSLSocket socket) {
        String applicationProtocol = ((BCSSLSocket) socket).getApplicationProtocol();
        // A null or empty protocol from the socket is reported as null, meaning none was
        // negotiated.
        return applicationProtocol != null && !Preconditions.areEqual(applicationProtocol, "") ? applicationProtocol : null;
    }
}
