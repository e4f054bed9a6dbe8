/*
 * Builds one OkHttpClient on the first getClient call and returns that same client afterwards. Its
 * TLS trust comes from X.509 certificates read from certificateStream, loaded into an in-memory
 * key store, and passed through CompositeTrustManager to a TLS SSLContext. Host names are checked
 * with the platform default verifier, and both timeouts come from PushConfig.
 */
package com.zallarix.pushservice.sdk.global;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import okhttp3.OkHttpClient;

import okio.Buffer;

public class SslHttpClientFactory
{
    /**
     * Created on the first getClient call and reused after that, so PushConfig timeout values are
     * read only once.
     */
    private static OkHttpClient client;

    public static OkHttpClient getClient()
    {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Sits outside the try: a stream with no certificates raises IllegalArgumentException,
            // and other security errors come back wrapped in RuntimeException; both propagate out
            // of getClient.
            SSLContext sslContext = createSslContext(certificateStream());
            try {
                // If setting the factory throws, the exception is printed and the builder keeps
                // OkHttp's default TLS setup.
                builder.sslSocketFactory(sslContext.getSocketFactory());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // the SSL certificate must name the host it comes from
            builder.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());

            // Set timeout.
            builder.connectTimeout(PushConfig.requestTimeout, TimeUnit.SECONDS);
            // Connecting uses requestTimeout and reading uses pingTimeout, both counted in
            // seconds.
            builder.readTimeout(PushConfig.pingTimeout, TimeUnit.SECONDS);

            client = builder.build();
        }

        return client;
    }

    private static InputStream certificateStream()
    {
        // Returns the UTF-8 bytes of the string literal as an InputStream through an okio Buffer,
        // which createSslContext reads.
        return new Buffer()
                .writeUtf8(
                        ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + ""
                                + "").inputStream();
    }

    /**
     * Reads every certificate in the stream and stores each one under its position as the alias,
     * so three certificates get aliases "0", "1" and "2".
     */
    public static SSLContext createSslContext(InputStream in)
    {
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            Collection<? extends Certificate> certificates = certificateFactory.generateCertificates(in);
            if (certificates.isEmpty()) {
                throw new IllegalArgumentException("expected non-empty set of trusted certificates");
            }

            // Put the certificates in a key store.
            char[] password = "password".toCharArray();
            // The store exists only in memory, so the password serves only to satisfy
            // KeyStore.load.
            KeyStore keyStore = createKeyStore(password);
            int index = 0;
            for (Certificate certificate : certificates) {
                keyStore.setCertificateEntry(Integer.toString(index++), certificate);
            }

            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManager[] trustManagers = CompositeTrustManager.createTrustManagers(keyStore);
            // A null key manager array means no client certificate is offered, and a null random
            // source lets the provider choose its default.
            sslContext.init(null, trustManagers, null);
            return sslContext;
        } catch (GeneralSecurityException gse) {
            throw new RuntimeException(gse);
        }
    }

    private static KeyStore createKeyStore(char[] password)
            throws KeyStoreException, NoSuchAlgorithmException, CertificateException
    {
        try {
            // Loading with a null stream creates an empty store of the platform's default type. No
            // stream is read, so an IOException is treated as impossible and rethrown as an
            // AssertionError.
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, password);
            return keyStore;
        } catch (IOException ioe) {
            throw new AssertionError(ioe);
        }
    }
}
