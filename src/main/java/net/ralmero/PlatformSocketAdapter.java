/*
 * Sets and reads ALPN application protocols on sockets supported by Android's
 * android.net.ssl.SSLSockets, using the standard SSLParameters API. Support is decided by the
 * static minVersion companion.
 */
package net.ralmero;

import android.net.ssl.SSLSockets;

import androidx.core.view.h2_2;

import checks.Preconditions;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import platform.AdapterCompanion;
import platform.PlatformCompanion;

public final class PlatformSocketAdapter implements SocketAdapter {
    public static final AdapterCompanion minVersion = new AdapterCompanion(2, 0);

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    @Override
    public final void configureProtocols(SSLSocket socket, String str, List list) {
        try {
            Preconditions.checkNotNullParameter(list, "protocols");
            try {
                h2_2.t(socket);
                SSLParameters sslParameters = socket.getSSLParameters();
                PlatformCompanion companion = PlatformCompanion.INSTANCE;
                // The protocols are set on the socket's SSLParameters and written back with
                // setSSLParameters for them to take effect.
                sslParameters.setApplicationProtocols((String[]) AdapterCompanion.alpnProtocolNames(list).toArray(new String[0]));
                socket.setSSLParameters(sslParameters);
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException thrown here is reported as an IOException, which
                // rethrow passes on although the method declares no checked exceptions.
                throw new IOException("Android internal error", e);
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public final boolean isSupported() {
        return net.ralmero.PlatformSocketAdapter.minVersion.isSupported();
    }

    @Override
    public final boolean matchesSocket(SSLSocket socket) {
        return SSLSockets.isSupportedSocket(socket);
    }

    @Override
    public final String getSelectedProtocol(SSLSocket socket) {
        String applicationProtocol = socket.getApplicationProtocol();
        // JSSE returns an empty string when no application protocol was negotiated and null before
        // the handshake decides; both become null here.
        return applicationProtocol != null && !Preconditions.areEqual(applicationProtocol, "") ? applicationProtocol : null;
    }
}
