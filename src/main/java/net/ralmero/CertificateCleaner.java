/*
 * Builds the verified certificate chain for a server by handing the presented chain and hostname
 * to Android's X509TrustManagerExtensions. Instances compare and hash by the identity of the
 * wrapped X509TrustManager, so two objects around the same trust manager are interchangeable as
 * keys.
 */
package net.ralmero;

import android.net.http.X509TrustManagerExtensions;

import checks.Preconditions;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

public final class CertificateCleaner extends com.bumptech.glide.e_2 {
    public final X509TrustManagerExtensions extensions;
    public final X509TrustManager trustManager;

    public CertificateCleaner(X509TrustManager trustManager2, X509TrustManagerExtensions x509TrustManagerExtensions) {
        this.trustManager = trustManager2;
        this.extensions = x509TrustManagerExtensions;
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    @Override
    public final List j(String str, List list) {
        try {
            Preconditions.checkNotNullParameter(list, "chain");
            Preconditions.checkNotNullParameter(str, "hostname");
            // The chain list is copied into an array because checkServerTrusted takes
            // X509Certificate[]; the auth type is fixed as RSA.
            X509Certificate[] array = (X509Certificate[]) ((Collection) list).toArray(new X509Certificate[0]);
            try {
                List<X509Certificate> checkServerTrusted = this.extensions.checkServerTrusted(array, "RSA", str);
                Preconditions.checkNotNullExpressionValue(checkServerTrusted, "x509TrustManagerExtensio\u2026ficates, \"RSA\", hostname)");
                return checkServerTrusted;
            } catch (CertificateException e) {
                // A rejected chain surfaces as SSLPeerUnverifiedException with the original
                // CertificateException kept as its cause.
                SSLPeerUnverifiedException sslPeerUnverifiedException = new SSLPeerUnverifiedException(e.getMessage());
                sslPeerUnverifiedException.initCause(e);
                throw sslPeerUnverifiedException;
            }
        } catch (Throwable th) {
            // rethrow lets the checked exception leave j even though j declares none.
            throw rethrow(th);
        }
    }

    public final boolean equals(Object obj) {
        return (obj instanceof CertificateCleaner) && ((CertificateCleaner) obj).trustManager == this.trustManager;
    }

    public final int hashCode() {
        // identityHashCode matches the == comparison in equals; the extensions field plays no part
        // in either.
        return System.identityHashCode(this.trustManager);
    }
}
