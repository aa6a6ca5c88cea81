/*
 * Builds an in-memory keystore from one certificate in the app's raw resources, initializes a
 * platform TrustManagerFactory from it, and keeps the first X509TrustManager it yields as
 * delegate. The check methods forward to delegate and log only afterwards, so a rejected chain
 * throws CertificateException without logging.
 */
package ssl;

import android.content.Context;
import android.util.Log;

import com.galtenex.uastaptokenent.R;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import strings.StringLookup;

/**
 * Delegates to the platform X509TrustManager built from a keystore whose only entry is the
 * R.raw.welnevia certificate, logging each check after it passes.
 */
public class CertificateTrustManager implements X509TrustManager {
    /**
     * Assigned only when the factory yields an X509TrustManager; otherwise it keeps its default
     * null.
     */
    public X509TrustManager delegate;

    public CertificateTrustManager(Context context) {
        // create TrustManagerFactory from a keystore holding only the bundled certificate
        String kSType = KeyStore.getDefaultType();

        TrustManagerFactory myTrustManagerFactory;
        try {
            KeyStore myKeyStore = KeyStore.getInstance(kSType);
            String kSPassword = StringLookup.lookup(160);
            InputStream inStream = null;
            // Loading from a null stream creates an empty keystore, so the bundled certificate
            // becomes its only entry.
            myKeyStore.load(null, kSPassword.toCharArray());
            Certificate cert;
            try {
                inStream = context.getResources().openRawResource(R.raw.welnevia);
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X509");
                cert = certificateFactory.generateCertificate(inStream);
            } finally {
                // The finally closes the resource stream whether or not parsing succeeds; the null
                // check covers openRawResource throwing first.
                if (inStream != null) {
                    inStream.close();
                }
            }

            myKeyStore.setCertificateEntry("commwebDR", cert);

            myTrustManagerFactory = TrustManagerFactory.getInstance
                    (TrustManagerFactory.getDefaultAlgorithm());
            // Initialising with this keystore makes its certificate the trust anchor that the
            // resulting managers check chains against.
            myTrustManagerFactory.init(myKeyStore);

            TrustManager[] trustManagers = myTrustManagerFactory.getTrustManagers();
            // find the first X509TrustManager in the TrustManagerFactory
            for (TrustManager trustManager : trustManagers) {
                if (trustManager instanceof X509TrustManager) {
                    delegate = (X509TrustManager) trustManager;
                    // Returning here skips the throw below; reaching the end of the loop means no
                    // manager of the needed type was produced.
                    return;
                }
            }
            throw new Exception("Couldn't initialize");
        } catch (Exception e) {
            // Every failure in setup, including the one thrown above, is printed here and the
            // constructor still returns normally.
            e.printStackTrace();
        }
    }
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
        // The chain array is concatenated directly, so the log shows the array's identity string
        // rather than the certificates.
        Log.d("TokenX509TrustManager", Thread.currentThread().getStackTrace()[2].getMethodName() + "()| line=" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " chain= " + chain + "  authType=" + authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkServerTrusted(chain, authType);
        Log.d("TokenX509TrustManager", Thread.currentThread().getStackTrace()[2].getMethodName() + "()| line=" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " chain= " + chain + "  authType=" + authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        Log.d("TokenX509TrustManager", Thread.currentThread().getStackTrace()[2].getMethodName() + "()| line=" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " myX509TrustManager= " + delegate);
        return delegate.getAcceptedIssuers();
    }
}
