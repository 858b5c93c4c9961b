/*
 * Defers to a real SocketAdapter that its factory builds on demand, so the platform-specific
 * adapter is only created once a matching socket turns up. Calls made while there is no delegate
 * yet are no-ops that return null.
 */
package net.ralmero;

import checks.Preconditions;

import java.util.List;

import javax.net.ssl.SSLSocket;

public final class DelegatingSocketAdapter implements SocketAdapter {
    public SocketAdapter delegate;
    public final SocketAdapterFactory factory;

    public DelegatingSocketAdapter(SocketAdapterFactory socketAdapterFactory) {
        this.factory = socketAdapterFactory;
    }

    // Creates the delegate lazily from the first socket the factory accepts
    public final synchronized SocketAdapter findDelegate(SSLSocket socket) {
        // Once set, the delegate is returned for every later socket without rechecking the
        // factory; synchronization keeps concurrent callers from building two delegates.
        if (this.delegate == null && this.factory.matchesSocket(socket)) {
            this.delegate = this.factory.createAdapter(socket);
        }
        return this.delegate;
    }

    @Override
    public final void configureProtocols(SSLSocket socket, String str, List list) {
        Preconditions.checkNotNullParameter(list, "protocols");
        SocketAdapter foundDelegate = findDelegate(socket);
        if (foundDelegate != null) {
            foundDelegate.configureProtocols(socket, str, list);
        }
    }

    @Override
    public final boolean isSupported() {
        // Always true, since whether a socket is handled depends on matchesSocket and the factory.
        return true;
    }

    @Override
    public final boolean matchesSocket(SSLSocket socket) {
        return this.factory.matchesSocket(socket);
    }

    @Override
    public final String getSelectedProtocol(SSLSocket socket) {
        SocketAdapter foundDelegate = findDelegate(socket);
        if (foundDelegate != null) {
            return foundDelegate.getSelectedProtocol(socket);
        }
        return null;
    }
}
