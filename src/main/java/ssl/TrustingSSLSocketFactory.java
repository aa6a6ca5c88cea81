/*
 * Supplies TLS sockets whose peer certificates are checked against the single certificate
 * CertificateTrustManager loads. Every createSocket overload asks the shared SSLContext for its
 * factory and passes the arguments through unchanged.
 */
package ssl;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import strings.StringLookup;

public class TrustingSSLSocketFactory extends SSLSocketFactory {

    /**
     * The protocol name comes from a lookup; because getInstance throws a checked exception in a
     * field initializer, the constructor must declare throws Exception.
     */
    public SSLContext sslContext = SSLContext.getInstance(StringLookup.lookup(133));

    public TrustingSSLSocketFactory(Context context) throws Exception{
        CertificateTrustManager trustManager= new CertificateTrustManager(context);
        // Null key managers and random source leave those to the installed providers' defaults;
        // only trust is customised.
        sslContext.init(null, new TrustManager[] { trustManager }, null);
    }
    @Override
    public String[] getDefaultCipherSuites() {
        // These arrays are not passed to the delegated factory, which applies its own suites to
        // the sockets it returns.
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return new String[0];
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return sslContext.getSocketFactory().createSocket(s,host,port,autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return sslContext.getSocketFactory().createSocket(host,port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return sslContext.getSocketFactory().createSocket(host,port,localHost,localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return sslContext.getSocketFactory().createSocket(host,port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return sslContext.getSocketFactory().createSocket(address,port,localAddress,localPort);
    }
}
