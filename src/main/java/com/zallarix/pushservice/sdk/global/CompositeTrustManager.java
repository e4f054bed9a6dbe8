/*
 * Combines the platform's default trust anchors and a caller-supplied key store into one
 * X509TrustManager. The constructor builds up to two delegates from the default
 * TrustManagerFactory algorithm, the system one first. A chain is accepted as soon as any delegate
 * accepts it and rejected only when every delegate rejects it. createTrustManagers wraps it in the
 * one-element array that SSLContext.init takes, and the accepted issuers are the union of both
 * delegates' lists.
 */
package com.zallarix.pushservice.sdk.global;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CompositeTrustManager implements X509TrustManager {
    private List<X509TrustManager> trustManagers = null;

    public CompositeTrustManager(KeyStore keyStore) {
        trustManagers = new ArrayList<>();
        // Initialising the factory with a null key store makes it use the system's default trust
        // anchors.
        X509TrustManager systemManager = getTrustManager(TrustManagerFactory.getDefaultAlgorithm(), null);
        if (systemManager != null) {
            trustManagers.add(systemManager);
        }
        // A null keyStore here yields a second delegate over the same system anchors.
        X509TrustManager customManager = getTrustManager(TrustManagerFactory.getDefaultAlgorithm(), keyStore);
        if (customManager != null) {
            trustManagers.add(customManager);
        }
    }

    public static TrustManager[] createTrustManagers(KeyStore keyStore) {
        TrustManager[] trustManagers = new TrustManager[1];
        trustManagers[0] = new CompositeTrustManager(keyStore);
        return trustManagers;
    }

    /**
     * Returns the factory's first trust manager, or null when the algorithm is unavailable, the
     * key store cannot be read, or that manager is not an X509TrustManager; the constructor then
     * leaves the delegate out.
     */
    private static X509TrustManager getTrustManager(String algorithm, KeyStore keyStore) {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(algorithm);
            factory.init(keyStore);
            TrustManager[] managers = factory.getTrustManagers();

            if (managers != null && managers.length > 0) {
                return (X509TrustManager) managers[0];
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // The first delegate that does not throw ends the check. Each delegate's
        // CertificateException is discarded in favour of the generic one below, and with no
        // delegates the loop is skipped and the check always fails.
        for (X509TrustManager manager : trustManagers) {
            try {
                manager.checkClientTrusted(chain, authType);
                return;
            } catch (CertificateException e) {

            }
        }

        throw new CertificateException("None of the TrustManagers trust this client certificate chain");
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Same any-delegate rule as the client check, applied to the server's chain.
        for (X509TrustManager manager : trustManagers) {
            try {
                manager.checkServerTrusted(chain, authType);
                return;
            } catch (CertificateException e) {

            }
        }

        throw new CertificateException("None of the TrustManagers trust this server certificate chain");

    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        List<X509Certificate> allIssuers = new ArrayList<X509Certificate>();
        for (X509TrustManager manager : trustManagers) {
            // Delegates' issuers are appended in order, so a certificate trusted by both appears
            // twice.
            Collections.addAll(allIssuers, manager.getAcceptedIssuers());
        }
        return allIssuers.toArray(new X509Certificate[allIssuers.size()]);
    }
}
