/*
 * Static helpers for online services: writing replies to an IWebRequest, sending HTTP GET and POST
 * calls whose response body comes back as a String, and reading an InputStream fully into text.
 * Each HTTP call builds its own CommonHttpClient and disposes of it in a finally block, so no
 * client is shared between calls.
 */
package com.garnolor.dqc.online;

import com.garnolor.dqc.commons.util.xml.XmlPrinter;
import com.garnolor.dqc.io.http.CommonHttpClient;
import com.garnolor.dqc.io.http.HttpClientException;
import com.garnolor.dqc.io.http.HttpClientRequest;
import com.garnolor.dqc.io.http.HttpClientResponse;
import com.garnolor.dqc.io.http.RequestTimeoutException;
import com.garnolor.dqc.web.IWebRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Map;

import org.w3c.dom.Document;

public class WSHelper {

    private WSHelper() { }

    public static void replyOk(IWebRequest request) throws IOException {
        request.setResponseStatus(200, "OK");
        // Closing the stream without writing to it gives a reply with an empty body and the status
        // set just before.
        request.getOutputStream().close();
    }

    public static void sendXmlResponse(IWebRequest request, Document doc) throws IOException {
        // Expires 0 keeps clients from caching the reply, and the charset declared here matches
        // the UTF-8 that XmlPrinter writes below.
        request.setResponseHeader("Expires", "0");
        request.setResponseHeader("Content-Type", "text/xml; charset=utf-8");
        XmlPrinter.write(doc, "UTF-8", request.getOutputStream(), true);
    }

    public static final String doGetRequest(String address, Map<String,String> headers)
        throws IOException, HttpClientException, RequestTimeoutException {

        CommonHttpClient client = new CommonHttpClient();
        try {
            HttpClientRequest request = client.createGetRequest(address);
            // A null map means no extra headers are sent.
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    String name = entry.getKey();
                    String value = entry.getValue();
                    request.setHeader(name, value);
                }
            }
            HttpClientResponse response = client.makeRequest(request);
            return response.getContentAsString(Integer.MAX_VALUE);
        } finally {
            // Runs even when makeRequest throws or times out, so the client is always released.
            client.dispose();
        }
    }

    public static String postRequest(String address, Map<String,String> headers, String request)
        throws IOException, HttpClientException, RequestTimeoutException {
        return postRequest(address, headers, "UTF-8", request);
    }

    public static String postRequest(String address, Map<String,String> headers, String charset, String request)
        throws IOException, HttpClientException, RequestTimeoutException {

        CommonHttpClient client = new CommonHttpClient();
        try {
            HttpClientRequest req = client.createPostRequest(address);
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    String name = entry.getKey();
                    String value = entry.getValue();
                    req.setHeader(name, value);
                }
            }
            // An unknown charset name makes getBytes throw UnsupportedEncodingException, which is
            // an IOException.
            req.setPayload(request.getBytes(charset));

            HttpClientResponse response = client.makeRequest(req);
            return response.getContentAsString(Integer.MAX_VALUE);
        } finally {
            client.dispose();
        }
    }

    public static String readLines(InputStream is, String charset) throws IOException {
        StringBuffer sb = new StringBuffer();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, charset));
        String line;
        while ((line = reader.readLine()) != null) {
            // Every line, the last included, ends with CRLF, so "a\nb" becomes "a\r\nb\r\n"
            // whatever line endings the input had.
            sb.append(line).append("\r\n");
        }
        reader.close();
        return sb.toString();
    }

    public static String readStreamContent(InputStream is) throws IOException {
        return readStreamContent(is, null);
    }

    public static String readStreamContent(InputStream is, String charset) throws IOException {
        // A null charset falls back to UTF-8, and the one-argument overload relies on this.
        Reader rd = charset != null ? new InputStreamReader(is, charset) : new InputStreamReader(is, "UTF-8");
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[1000];
        int len = rd.read(buffer);
        // read returns -1 only at end of stream and may fill fewer than 1000 chars, so only the
        // first len chars are appended.
        while(len != -1){
            sb.append(buffer,0,len);
            len = rd.read(buffer);
        }
        // The caller's stream is closed here after a full read.
        is.close();
        return sb.toString();
    }
}
