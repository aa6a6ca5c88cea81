/*
 * Sends one HTTP POST with a string body and returns the response body as UTF-8 text. post builds
 * a new Apache HttpClient on each call. For https URLs it registers a scheme with strict hostname
 * checking on the URL's port or on 443; other URLs get a default client with the same timeouts.
 * Every failure, including a status other than 200, reaches the caller as an Exception that
 * carries the StringLookup message, and the cause is only printed.
 */
package com.galtenex.vccard.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

import strings.StringLookup;

public class HttpUtils {

    public static String post(String posturl, String content) throws Exception {

        String result = "";
        String msg = StringLookup.get(905);

        BasicHttpParams httpParams = new BasicHttpParams();
        // 2 * 15 * 1000 is 30,000 ms, used both for connecting and for waiting on reads.
        Integer settingTime = 2 * 15 * 1000;
        HttpConnectionParams.setConnectionTimeout(httpParams, settingTime);
        HttpConnectionParams.setSoTimeout(httpParams, settingTime);

        HttpClient httpClient;

        if (posturl.startsWith("https://")) {

            //initial httpClient
            try {
                SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
                sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
                
                // The https client uses these params rather than httpParams, so its timeouts are
                // set again here through the raw parameter names.
                BasicHttpParams params = new BasicHttpParams();
                params.setParameter("http.connection.timeout", settingTime);
                params.setParameter("http.socket.timeout", settingTime);
                HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(params, "UTF-8");

                SchemeRegistry registry = new SchemeRegistry();
              	registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                int port = new URL(posturl).getPort();
                if (port != 0 && port != -1)
                    registry.register(new Scheme("https", sf, port));
                else
                    registry.register(new Scheme("https", sf, 443));
                

                ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, registry);

                httpClient = new DefaultHttpClient(ccm, params);
            } catch (Exception e) {
                e.printStackTrace();
                // If TLS setup fails, the request still goes out on a default client built with
                // the timeouts only.
                httpClient = new DefaultHttpClient(httpParams);
            }
        } else {
            httpClient = new DefaultHttpClient(httpParams);
        }
        HttpPost post = new HttpPost(posturl);

        post.setHeader("Charset", "UTF-8");
        post.setHeader("Content-Type", "application/x-www-form-urlencoded");
        // header
        post.addHeader("Accept-Language", Locale.getDefault().getLanguage().toLowerCase()+"-"+Locale.getDefault().getCountry().toLowerCase());
        post.addHeader("Local-Region", Locale.getDefault().getLanguage().toLowerCase()+"-"+Locale.getDefault().getCountry().toLowerCase());

        
        try {
            // StringEntity(String) encodes the body with HttpClient's default charset, ISO-8859-1,
            // and the Charset header does not change that.
            StringEntity entity = new StringEntity(content);
            post.setEntity(entity);

            HttpResponse response = httpClient.execute(post);

            // Only status 200 counts as success; any other code, including other 2xx codes, leads
            // to the exception below.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                InputStream in = response.getEntity().getContent();

                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                byte[] data = new byte[1024];
                int index = -1;
                // The body is read into memory in 1 KB chunks and decoded as UTF-8 only once it is
                // complete, so a multi-byte character split across chunks stays intact.
                while ((index = in.read(data)) != -1) {
                    outStream.write(data, 0, index);
                }

                data = outStream.toByteArray();
                result = new String(data, "UTF-8");
            } else {
                throw new Exception(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // This catch also receives the exception thrown for a non-200 status, so each failure
            // is rethrown as a new Exception with the same message and no cause attached.
            throw new Exception(msg);
        } finally {
            // Each call has its own client: shutting it down closes its connection and stream.
            httpClient.getConnectionManager().shutdown();
        }
        return result;
    }

}
