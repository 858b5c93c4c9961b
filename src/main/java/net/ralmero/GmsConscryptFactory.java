/*
 * Recognises Conscrypt sockets from the Google Play services package by class name and builds a
 * GmsSocketAdapter around their OpenSSLSocketImpl class.
 */
package net.ralmero;

import checks.Preconditions;

import javax.net.ssl.SSLSocket;

import text.sequence.StringUtils;

public final class GmsConscryptFactory implements SocketAdapterFactory {
    public final String packagePrefix = "com.google.android.gms.org.conscrypt";

    @Override
    public final SocketAdapter createAdapter(SSLSocket socket) {
        Class<?> cls = socket.getClass();
        // Walks up the superclass chain until a class with simple name OpenSSLSocketImpl is found,
        // failing with AssertionError if the chain runs out.
        while (!Preconditions.areEqual(cls.getSimpleName(), "OpenSSLSocketImpl")) {
            cls = cls.getSuperclass();
            if (cls == null) {
                throw new AssertionError("No OpenSSLSocketImpl superclass of socket of type " + socket.getClass());
            }
        }
        return new GmsSocketAdapter(cls);
    }

    @Override
    public final boolean matchesSocket(SSLSocket socket) {
        // The trailing dot keeps a package that merely starts with the same text from matching.
        return StringUtils.startsWith(socket.getClass().getName(), this.packagePrefix + ".");
    }
}
