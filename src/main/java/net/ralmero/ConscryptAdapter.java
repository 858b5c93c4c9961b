/*
 * Sets and reads ALPN application protocols on Conscrypt sockets through the Conscrypt static API;
 * its static factory supplies such adapters, and support is read from ConscryptPlatform.supported.
 */
package net.ralmero;

import checks.Preconditions;

import java.util.List;

import javax.net.ssl.SSLSocket;

import org.conscrypt.Conscrypt;

import platform.AdapterCompanion;
import platform.ConscryptPlatform;
import platform.PlatformCompanion;

public final class ConscryptAdapter implements SocketAdapter {
    public static final AdapterCompanion minVersion = new AdapterCompanion(7, 0);
    public static final ConscryptFactory factory = new ConscryptFactory();

    @Override
    public final void configureProtocols(SSLSocket socket, String str, List list) {
        Preconditions.checkNotNullParameter(list, "protocols");
        // Sockets Conscrypt does not recognise are left unchanged.
        if (matchesSocket(socket)) {
            // Session tickets are turned on for the socket before the protocol list is set.
            Conscrypt.setUseSessionTickets(socket, true);
            PlatformCompanion companion = PlatformCompanion.INSTANCE;
            Conscrypt.setApplicationProtocols(socket, (String[]) AdapterCompanion.alpnProtocolNames(list).toArray(new String[0]));
        }
    }

    @Override
    public final boolean isSupported() {
        boolean supported = ConscryptPlatform.supported;
        return ConscryptPlatform.supported;
    }

    @Override
    public final boolean matchesSocket(SSLSocket socket) {
        return Conscrypt.isConscrypt(socket);
    }

    @Override
    public final String getSelectedProtocol(SSLSocket socket) {
        // Non-Conscrypt sockets report no selected protocol.
        return matchesSocket(socket) ? Conscrypt.getApplicationProtocol(socket) : null;
    }
}
