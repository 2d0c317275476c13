/*
 * Small HTTP POST helper. sendPost opens the connection, adds optional headers, writes the body
 * and reads the whole response into a string; every failure along the way returns null instead of
 * throwing. postAsync starts a thread that runs one such post through HttpRequestTask, which hands
 * the result to a callback and then resets the shared worker field.
 */
package com.garririx.sdk;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HttpUtils {

    /**
     * Checked by postAsync before it starts a thread; HttpRequestTask sets it back to null after
     * each response.
     */
    static Thread worker = null;

    static String postUtf8(String urlString, String data, Map header) {
        return sendPost(urlString, data, "UTF-8", header);
    }

    private static String sendPost(String urlString, String data, String encode, Map header) {
        String res = null;

        URL url = null;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            return null;
        }

        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            return null;
        }

        if (null == urlConnection) {
            return null;
        }

        urlConnection.setDoOutput(true);
        // Connecting and reading each give up after 10 seconds, and either timeout ends as a null
        // result.
        urlConnection.setConnectTimeout(10000);
        urlConnection.setReadTimeout(10000);
        urlConnection.setDoOutput(true);
        urlConnection.setUseCaches(false);

        try {
            urlConnection.setRequestMethod("POST");
        } catch (ProtocolException e1) {
            return null;
        }

        // Every header key and value must be a String, or the casts throw ClassCastException.
        if (header != null) {
            Set set = header.entrySet();
            Iterator i = set.iterator();
            while (i.hasNext()) {
                Map.Entry me = (Map.Entry) i.next();
                urlConnection.addRequestProperty((String) me.getKey(), (String) me.getValue());
            }
        }
        OutputStream outputStream = null;
        try {
            outputStream = urlConnection.getOutputStream();
        } catch (IOException e) {
            return null;
        }

        try {
            // The body is encoded with the given charset and written in full before any response
            // is read.
            outputStream.write(data.getBytes(encode));
        } catch (UnsupportedEncodingException e) {
            return null;
        } catch (IOException e) {
            return null;
        }

        try {
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            return null;
        }

        InputStream inputStream = null;
        try {
            // Error statuses make getInputStream throw, so they also end as null once the message
            // is logged.
            inputStream = urlConnection.getInputStream();
        } catch (IOException e) {
            MQUtils.dumpD("get input err: " + e.getMessage());
            e.printStackTrace();
            return null;
        }

        int availableBytes = 0;
        try {
            availableBytes = inputStream.available();
        } catch (IOException e) {
            return null;
        }

        // available() only estimates and may return 0, in which case a 1024-byte buffer is used.
        // The size only sets the chunk length, because the loop below reads until -1. For example,
        // a 2500-byte reply with a 1024-byte buffer is read in chunks of at most 1024 bytes.
        if (availableBytes == 0)
            availableBytes = 1024;

        byte[] inputBuffer = new byte[availableBytes];

        int actualRead = 0;
        try {
            actualRead = inputStream.read(inputBuffer, 0, availableBytes);
        } catch (IOException e) {
            return null;
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        while (actualRead != -1) {
            byteArrayOutputStream.write(inputBuffer, 0, actualRead);

            try {
                actualRead = inputStream.read(inputBuffer, 0, availableBytes);
            } catch (IOException e) {
                // a failed read gives up on the response
                return null;
            }
        }

        try {
            // Decoding all bytes at once keeps multi-byte characters whole even when they were
            // split across chunks.
            res = new String(byteArrayOutputStream.toByteArray(), encode);
        } catch (UnsupportedEncodingException e) {
            res = null;
        } finally {
            // Disconnecting and closing happen here only on the paths that reach decoding.
            if (urlConnection != null)
                urlConnection.disconnect();

            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    ;
                }
            }
        }

        return res;
    }

    /**
     * Returns at once, and context is not used. When worker is non-null, nothing starts and the
     * listener is never called.
     */
    public static void postAsync(Context context, final String requestUrl, final String requestData, final Map header, final MQHttpCallback listener) {
        if (null == worker) {
            new Thread(new HttpRequestTask(requestUrl, requestData, header, listener)).start();
        }
    }
}
