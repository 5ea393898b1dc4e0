/*
 * Posts a SOAP request over HTTP and wraps the reply in a SoapResponse that exposes the status, a
 * timeout flag, the body bytes and any SOAP fault. callInternal sets headers for the chosen SOAP
 * version and attaches the body through an appender. The body is either a string encoded in memory
 * or a callback streamed through a temp file. HTTP, timeout and I/O failures become responses
 * instead of exceptions. Calls made without a client build one from the resource and dispose of it
 * afterwards. The last request and response are kept on the instance for getHttpRequest and
 * getHttpResponse.
 */
package com.garnolor.dqc.io.soap;

import com.garnolor.dqc.commons.auth.IAuthConfig;
import com.garnolor.dqc.commons.url.IUrlResource;
import com.garnolor.dqc.commons.url.UrlResource;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.ExceptionUtil;
import com.garnolor.dqc.commons.util.MultiHashMap;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.io.commons.IOConsumer;
import com.garnolor.dqc.io.http.CommonHttpClient;
import com.garnolor.dqc.io.http.HttpClientException;
import com.garnolor.dqc.io.http.HttpClientRequest;
import com.garnolor.dqc.io.http.HttpClientResponse;
import com.garnolor.dqc.io.http.RequestTimeoutException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SoapDownloader {
    private final IUrlResource resource;
    private final String soapAction;
    private final long timeoutMs;
    private final SoapVersion soapVersion;
    private final String requestEncoding;
    private final String soapEnvNamespace;
    /**
     * Request and response of the latest callInternal, set in its finally block even when the call
     * failed.
     */
    private HttpClientResponse response;
    private HttpClientRequest request;

    public SoapDownloader(String url, String soapAction, long timeoutMs, SoapVersion soapVersion, String requestEncoding, String soapEnvNamespace, String user,
                          String password) {
        this(new UrlResource(url, user, password), soapAction, timeoutMs, soapVersion, requestEncoding, soapEnvNamespace);
    }

    public SoapDownloader(String url, String soapAction, long timeoutMs, SoapVersion soapVersion, String requestEncoding, String soapEnvNamespace, IAuthConfig auth) {
        this(new UrlResource(url, auth), soapAction, timeoutMs, soapVersion, requestEncoding, soapEnvNamespace);
    }

    public SoapDownloader(IUrlResource resource, String soapAction, long timeoutMs, SoapVersion soapVersion, String requestEncoding, String soapEnvNamespace) {
        this.resource = resource;
        this.soapAction = soapAction;
        this.timeoutMs = timeoutMs;
        this.soapVersion = soapVersion;
        // Unsupported encodings are rejected up front, since every payload is encoded with this
        // one.
        AssertUtil.assertTrue(Charset.isSupported(requestEncoding), "Encoding " + requestEncoding + " is not supported");
        this.requestEncoding = requestEncoding;
        this.soapEnvNamespace = soapEnvNamespace;
    }

    public SoapResponse call(String xmlSoapRequest) {
        return call(xmlSoapRequest, null);
    }

    public SoapResponse call(IOConsumer<IOConsumer<String>> xmlSoapRequest) {
        return call(xmlSoapRequest, null);
    }

    public SoapResponse call(String xmlSoapRequest, MultiHashMap<String, String> httpRequestHeaders) {
        // One client per call, disposed in finally even when the call throws.
        CommonHttpClient client = createHttpClient();
        try {
            return call(client, xmlSoapRequest, httpRequestHeaders);
        } finally {
            client.dispose();
        }
    }

    public SoapResponse call(IOConsumer<IOConsumer<String>> xmlSoapRequest, MultiHashMap<String, String> httpRequestHeaders) {
        CommonHttpClient client = createHttpClient();
        try {
            return call(client, xmlSoapRequest, httpRequestHeaders);
        } finally {
            client.dispose();
        }
    }

    private CommonHttpClient createHttpClient() {
        // Timeout from the constructor, certificate errors not ignored, error bodies not
        // size-limited, then the rest of the settings taken from the resource.
        CommonHttpClient client = new CommonHttpClient();
        client.setTimeout(timeoutMs);
        client.setIgnoreCertificateErrors(false);
        client.setLimitResponseSizeOnError(false);
        client.configureFromResource(resource);
        return client;
    }

    public SoapResponse call(CommonHttpClient client, String xmlSoapRequest, MultiHashMap<String, String> httpRequestHeaders) {
        // The caller owns the client here and it is not disposed, so one client can serve several
        // calls.
        return callInternal(client, xmlSoapRequest, httpRequestHeaders, this::sendInput);
    }

    public SoapResponse call(CommonHttpClient client, IOConsumer<IOConsumer<String>> xmlSoapRequest,
                             MultiHashMap<String, String> httpRequestHeaders) {
        return callInternal(client, xmlSoapRequest, httpRequestHeaders, this::sendInput);
    }

    /**
     * Shared by both payload styles; only the appender differs. HTTP, timeout and I/O failures are
     * returned as a SoapResponse carrying either the server's status or -1.
     */
    private <T> SoapResponse callInternal(CommonHttpClient client, T xmlSoapRequest, MultiHashMap<String, String> httpRequestHeaders,
            ISoapXml2RequestAppender<T> soapXml2RequestAppender) {
        HttpClientRequest request = client.createPostRequest(resource.getUrl());

        // SOAP 1.1 sends the action as its own header. SOAP 1.2 puts it in the content type, for
        // example application/soap+xml; charset=UTF-8; action=getOrder, and leaves out the action
        // parameter when it is null.
        if (SoapVersion.SOAP_1_1.equals(soapVersion)) {
            request.addHeader("soapAction", soapAction);
            request.setContentType("text/xml; charset=" + requestEncoding);
        } else {
            StringBuilder contentType = new StringBuilder();
            contentType.append("application/soap+xml");
            contentType.append("; charset=").append(requestEncoding);
            if (soapAction != null) {
                contentType.append("; action=").append(soapAction);
            }
            request.setContentType(contentType.toString());
        }

        if (httpRequestHeaders != null) {
            for (String key : httpRequestHeaders.keySet()) {
                // Only the first value of each key is sent.
                String value = httpRequestHeaders.getFirst(key);
                request.setHeader(key, value);
            }
        }

        byte[] responseBytes = null;
        HttpClientResponse response = null;
        String suggestedEncoding = null;
        try {

            soapXml2RequestAppender.append(request, xmlSoapRequest);

            try {
                response = client.makeRequest(request);
            } catch (IllegalStateException e) {
                // Rethrown as IOException so it lands in the catch below as an error response with
                // code -1.
                throw new IOException(e.getLocalizedMessage());
            }

            // Integer.MAX_VALUE as the limit means the whole body is read whatever its size.
            responseBytes = response.getContentAsByteArray(Integer.MAX_VALUE);

            if (responseBytes == null) {
                return new SoapResponse("No response", -1, false);
            }

            suggestedEncoding = response.getContentCharset();

            int responseCode = response.getResponseCode();

            return new SoapResponse(responseBytes, suggestedEncoding, responseCode);
        } catch (HttpClientException e) {
            // The server's error body is turned into bytes with the platform default charset, then
            // parsed with the encoding from the exception; the message joins that body with the
            // full exception dump.
            responseBytes = e.getServerResponse().getBytes();
            suggestedEncoding = e.getEncoding();
            int responseCode = e.getStatusCode();
            return new SoapResponse(responseBytes, suggestedEncoding, responseCode, false, e.getServerResponse() + "\n" + ExceptionUtil
                    .collectFullExceptionDump(e));
        } catch (RequestTimeoutException e) {
            // Sets the timeout flag so callers can tell a timeout apart from other failures.
            return new SoapResponse(e.getMessage(), -1, true);
        } catch (IOException e) {
            return new SoapResponse(e.getMessage(), -1, false);
        } finally {
            // getHttpResponse stays null when the call failed before a response arrived.
            this.response = response;
            this.request = request;
        }
    }

    public HttpClientResponse getHttpResponse() {
        return response;
    }

    public HttpClientRequest getHttpRequest() {
        return request;
    }

    private void sendInput(HttpClientRequest request, String bodySoapRequest) throws IOException {
        request.setPayload(bodySoapRequest.getBytes(requestEncoding));
    }

    private void sendInput(HttpClientRequest request, IOConsumer<IOConsumer<String>> consumer) throws IOException {
        // Streams the body into a temp file in requestEncoding instead of memory, then sends the
        // file; closing the payload stream deletes the file.
        File tmpFile = File.createTempFile("mda_req", "soap");
        OutputStream os = new FileOutputStream(tmpFile);
        // Each string handed to the inner consumer is encoded and appended to the file in order.
        consumer.accept((IOConsumer<String>) stringWritten -> os.write(stringWritten.getBytes(requestEncoding)));
        os.close();

        request.setPayload(new FileInputStream(tmpFile) {
            @Override
            public void close() throws IOException {
                try {
                    super.close();
                } finally {
                    tmpFile.delete();
                }
            }
        });
    }

    /**
     * Puts one kind of body, a String or a producer callback, into a request.
     */
    @FunctionalInterface
    private static interface ISoapXml2RequestAppender<T> {
        void append(HttpClientRequest request, T body) throws IOException;
    }

    /**
     * Inner class because the fault lookup uses the outer soapEnvNamespace; it parses the body
     * once at construction and caches the fault code and fault string.
     */
    public class SoapResponse {
        private Element responseEl;
        private final int responseCode;
        private final boolean timeout;
        private String errorMsg;
        private final String faultString;
        private final String faultCode;
        private final byte[] response;
        private String responseEncoding;

        public SoapResponse(byte[] response, String encoding, int responseCode) {
            this(response, encoding, responseCode, false, null);
        }

        public SoapResponse(String errorMsg, int responseCode, boolean timeout) {
            this(null, null, responseCode, timeout, errorMsg);

        }

        public SoapResponse(byte[] response, String encoding, int responseCode, boolean timeout, String errorMsg) {
            this.response = response;
            this.responseCode = responseCode;
            this.timeout = timeout;
            this.errorMsg = errorMsg;
            if (response == null) {
                faultCode = null;
                faultString = null;
            } else {
                try {
                    // A parse failure is stored as errorMsg, replacing the one passed in;
                    // responseEl then stays null and both fault fields end up null.
                    responseEl = parseResponse(response, encoding);
                    // For string conversion it uses the document's detected input encoding, then
                    // the HTTP charset, then UTF-8.
                    responseEncoding = StringUtil.nvl(responseEl.getOwnerDocument().getInputEncoding(), encoding, "UTF-8");
                } catch (Throwable e) {
                    this.errorMsg = e.getMessage();
                    responseEncoding = StringUtil.nvl(encoding, "UTF-8");
                }
                // The fault code is read before the fault string. extractFaultEl may clear
                // responseEl, so a body that is not a valid envelope also leaves getResponseEl
                // null.
                faultCode = obtainFaultCode();
                faultString = obtainFaultString();
            }
        }


        private Element parseResponse(byte[] response, String encoding) throws SAXException, IOException {
            DocumentBuilder db = XmlDomUtil.newDocumentBuilder();
            InputSource is = new InputSource(new ByteArrayInputStream(response));
            // A known HTTP charset is handed to the parser; without one the parser detects the
            // encoding from the bytes.
            if (encoding != null) {
                is.setEncoding(encoding);
            }
            Document doc = db.parse(is);
            if (doc != null) {
                return doc.getDocumentElement();
            } else {
                throw new IllegalArgumentException("Empty document: " + StringUtil.fromUtf8Data(response));
            }
        }

        /**
         * Writes the raw body, or leaves the file empty when there is none.
         */
        public void writeResponse(File f) throws IOException {
            OutputStream os = new FileOutputStream(f);
            try {
                if (response != null) {
                    os.write(response);
                }
            } finally {
                os.close();
            }
        }

        public Element getResponseEl() {
            return responseEl;
        }

        public byte[] getResponseBytes() {
            return response;
        }

        /**
         * Decodes with the encoding chosen at construction, falling back to
         * StringUtil.fromAsciiBytes when the JVM does not support it.
         */
        public String getResponseAsString() {
            if (response == null) {
                return null;
            }
            try {
                return new String(response, responseEncoding);
            } catch (UnsupportedEncodingException e) {
                return StringUtil.fromAsciiBytes(response);
            }
        }

        public int getResponseCode() {
            return responseCode;
        }

        public boolean isTimeout() {
            return timeout;
        }

        /**
         * Returns the single Fault under the single Body of an Envelope in soapEnvNamespace. A
         * wrong root, a missing or repeated Body, or more than one Fault also clears responseEl; a
         * Body with no Fault returns null and keeps it.
         */
        private Element extractFaultEl() {
            if (responseEl == null) {
                return null;
            }
            if (!"Envelope".equals(responseEl.getLocalName()) || !soapEnvNamespace.equals(responseEl.getNamespaceURI())) {
                responseEl = null;
                return null;
            }
            Element[] bodyEls = XmlDomUtil.getChildElementsByTagNameNS(responseEl, soapEnvNamespace, "Body");
            if (bodyEls == null || bodyEls.length != 1) {
                responseEl = null;
                return null;
            }
            Element bodyEl = bodyEls[0];
            Element[] faultEls = XmlDomUtil.getChildElementsByTagNameNS(bodyEl, soapEnvNamespace, "Fault");
            if (faultEls == null || faultEls.length == 0) {
                // no fault - OK
                return null;
            }
            if (faultEls.length != 1) {
                responseEl = null;
                return null;
            }

            return faultEls[0];
        }

        private String obtainFaultString() {
            Element faultEl = extractFaultEl();
            if (faultEl == null) {
                return null;
            }
            // Looks up an unqualified faultstring child; zero or several matches give null.
            Element[] faultStringEls = XmlDomUtil.getChildElementsByTagNameNS(faultEl, null, "faultstring");
            if (faultStringEls != null && faultStringEls.length == 1) {
                return XmlDomUtil.getTextFromChilds(faultStringEls[0]);
            }
            return null;
        }

        private String obtainFaultCode() {
            Element faultEl = extractFaultEl();
            if (faultEl == null) {
                return null;
            }
            Element[] faultCodeEls = XmlDomUtil.getChildElementsByTagNameNS(faultEl, null, "faultcode");
            if (faultCodeEls != null && faultCodeEls.length == 1) {
                return XmlDomUtil.getTextFromChilds(faultCodeEls[0]);
            }
            return null;
        }

        /**
         * Builds one line per known problem, or returns null if there is none. Example: status 500
         * with a fault gives faultcode, faultstring, response code:500 and the shortened start of
         * the body.
         */
        public String getErrorMsg() {

            StringBuilder error = new StringBuilder();
            boolean noError = true;

            if (faultCode != null) {
                error.append("faultcode:" + faultCode).append('\n');
                noError = false;
            }
            if (faultString != null) {
                error.append("faultstring:" + faultString).append('\n');
                noError = false;
            }
            if (errorMsg != null) {
                error.append("errorMsg:" + StringUtil.shorten(errorMsg, 1000)).append('\n');
                noError = false;
            }
            if (!isResponseCodeOk()) {
                // -1 marks a missing HTTP status (timeout, I/O error, no body) and is left out.
                if (responseCode != -1) {
                    error.append("response code:" + responseCode).append('\n');
                }
                if (response != null) {
                    String responseStr;
                    try {
                        responseStr = new String(response, responseEncoding);
                    } catch (UnsupportedEncodingException e) {
                        responseStr = StringUtil.fromAsciiBytes(response);
                    }
                    error.append("start of response:" + StringUtil.shorten(responseStr, 1000));
                }
                noError = false;
            }
            if (noError) {
                return null;
            }
            return error.toString();
        }

        private boolean isResponseCodeOk() {
            return 200 <= responseCode && responseCode <= 299;
        }

        public boolean isUnknown() {
            // True when there is no body or the status is outside 200–299, so every timeout or I/O
            // failure counts.
            return response == null || !isResponseCodeOk();
        }

        public boolean isFault() {
            return faultString != null  || faultCode != null;
        }
    }

}
