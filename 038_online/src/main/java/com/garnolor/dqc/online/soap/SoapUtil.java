package com.garnolor.dqc.online.soap;

import com.garnolor.dqc.commons.branding.BrandingConstants;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.util.xml.XmlPrinter;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.io.http.CommonHttpClient;
import com.garnolor.dqc.io.http.HttpClientException;
import com.garnolor.dqc.io.http.HttpClientRequest;
import com.garnolor.dqc.io.http.HttpClientResponse;
import com.garnolor.dqc.io.http.RequestTimeoutException;
import com.garnolor.dqc.model.services.SoapVersion;
import com.garnolor.dqc.online.soap.xml.ISoapMessage;
import com.garnolor.dqc.online.soap.xml.SoapMessage;
import com.garnolor.dqc.web.IWebRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Utility class for SOAP service.
 * - sends SOAP messages and writes SOAP fault to output stream
 * depending on SOAP version
 * - creates {@code SoapMessage} from HTTP response
 * or writes {@code ISoapMessage} to {@code IWebRequest}.
 */
public class SoapUtil {

    /** SOAP over HTTP namespace */
    public static final String NS_SOAP_HTTP = "http://schemas.xmlsoap.org/soap/http";

    /** SOAP over JMS namespace */
    public static final String NS_SOAP_JMS = "http://www.w3.org/2010/soapjms/";

    /** SOAP 1.1 Envelope namespace */
    public static final String NS_SOAP11_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** SOAP 1.2 Envelope namespace */
    public static final String NS_SOAP12_ENV = "http://www.w3.org/2003/05/soap-envelope";

    /** WS-Coordination namespace */
    public static final String NS_WSCOOR = "http://schemas.xmlsoap.org/ws/2004/10/wscoor";

    /** WS-Addressing namespace */
    public static final String NS_WSA = "http://schemas.xmlsoap.org/ws/2004/08/addressing";

    /** WS-Atomic Transaction namespace */
    public static final String NS_WSAT = "http://schemas.xmlsoap.org/ws/2004/10/wsat";

    /** Extended fault detail namespace */
    public static final String NS_SOAP_ERROR_DETAIL = "http://www.vendor-one.example/ws/error";

    /** XML Namespace */
    public static final String NS_XML = "http://www.w3.org/XML/1998/namespace";

    public static final String NS_PURITY = "http://www.vendor-two.example/wsdl/Purity";

    public static final String NS_TYPES = "http://www.vendor-two.example/types/Purity";

    /**
     * Generates and writes SOAP Fault message to IWebRequest output stream.
     * @param request Web request
     * @param e SOAP Exception
     * @param version SOAP version
     * @throws IOException
     */
    public static void replySoapFault(final IWebRequest request, final SoapException e, final SoapVersion version)
            throws IOException {
        // Anything other than SOAP12, including null, gets a SOAP 1.1 fault.
        if (SoapVersion.SOAP12 == version) {
            replySoap12Fault(request, e);
        } else {
            replySoap11Fault(request, e);
        }
    }

    private static void replySoap11Fault(final IWebRequest request, final SoapException e) throws IOException {
        // getLocalizedMessage is called on e here, so a null e fails before the null check inside
        // the try is reached.
        request.setResponseStatus(500, e.getLocalizedMessage());
        request.setResponseHeader("Content-Type", "text/xml; charset=utf-8");

        OutputStream os = request.getOutputStream();
        try {
            if (os != null && e != null) {
                e.writeSoapFault11(os);
            }
            // If getOutputStream returned null, flush throws NullPointerException despite the null
            // guard above.
            os.flush();
        } finally {
            FsUtil.safeClose(os);
        }
    }

    private static void replySoap12Fault(final IWebRequest request, final SoapException e) throws IOException {
        request.setResponseStatus(500, e.getLocalizedMessage());
        // SOAP 1.2 uses the application/soap+xml media type, whereas SOAP 1.1 uses text/xml.
        request.setResponseHeader("Content-Type", "application/soap+xml; charset=utf-8");

        OutputStream os = request.getOutputStream();
        try {
            if (os != null && e != null) {
                e.writeSoapFault12(os);
            }
            os.flush();
        } finally {
            FsUtil.safeClose(os);
        }
    }

    /**
     * Sends SOAP Message to specified endpoint using HTTP POST request.
     * @param client HTTP Client
     * @param message SOAP Message
     * @return HTTP Server response to the specified request
     * @throws IOException
     * @throws HttpClientException
     * @throws RequestTimeoutException
     */
    public static HttpClientResponse writeRequest(final CommonHttpClient client, final ISoapMessage message)
            throws IOException, HttpClientException, RequestTimeoutException {
        HashMap<String, String> headers = new HashMap<String, String>();

        // The SOAPAction value is wrapped in double quotes. For example, action urn:a is sent as
        // "urn:a".
        headers.put("User-Agent", BrandingConstants.VENDOR_PRODUCT_NAME + " Web Service");
        headers.put("Content-Type", "text/xml; charset=utf-8");
        headers.put("SOAPAction", "\"" + message.getSoapAction() + "\"");

        // These default headers are always SOAP 1.1 style (text/xml with SOAPAction), whatever the
        // message's own version.
        return writeRequest(client, message, headers);
    }

    /**
     * Sends SOAP message to the specified endpoint using HTTP POST request.
     * Each header sent to server is specified in Map.
     * @param client HTTP Client
     * @param message SOAP Message
     * @param headers Map of headers to be included in HTTP request
     * @return HTTP Server response to the specified request
     * @throws IOException
     * @throws HttpClientException
     * @throws RequestTimeoutException
     */
    public static HttpClientResponse writeRequest(final CommonHttpClient client, final ISoapMessage message,
            final Map<String, String> headers)
            throws IOException, HttpClientException, RequestTimeoutException {
        URL url = message.getRecipientUrl();
        // The document is serialised into memory first so that the full byte payload can be
        // attached to the request.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        XmlPrinter.write(message.getDocument(), "UTF-8", bos, true);

        HttpClientRequest request = client.createPostRequest(url.toExternalForm());
        //add the given headers to the request
        for (Map.Entry<String, String> e : headers.entrySet()) {
            // Caller headers are applied as given. When the three-argument form is called
            // directly, only these headers are set.
            request.setHeader(e.getKey(), e.getValue());
        }

        request.disableCaching();
        request.setPayload(bos.toByteArray());
        return client.makeRequest(request);
    }

    /**
     * Load the contents of the HTTP response as XML and create a SoapMessage instance
     * with XML loaded.
     * Returns {@code SoapMessage} object if response contains valid SOAP XML,
     * otherwise Exception is thrown.
     * @param resp HTTP response
     * @return SOAP message created from the response
     * @throws SAXException
     * @throws IOException
     */
    public static SoapMessage createSoapMessage(final HttpClientResponse resp) throws SAXException, IOException {
        Element soapEnv = XmlDomUtil.createRootElementFromStream(resp.getContentAsStream());
        // The envelope's namespace URI decides which SOAP version the parsed message is treated
        // as.
        SoapMessage soapResponse = new SoapMessage(soapEnv.getNamespaceURI());
        soapResponse.initFromXml(soapEnv);
        return soapResponse;
    }

    /**
     * Writes the SOAP message to {@code IWebRequest} passed as argument.
     * - Headers "Content-Type", "SOAPAction" and "Content-Length" are written to request
     * - Payload is written to request's output stream.
     * @param request Web request
     * @param message SOAP Message
     * @throws IOException
     */
    public static void writeResponse(final IWebRequest request, final ISoapMessage message) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The body is buffered before the status is set so that Content-Length can be stated
        // exactly.
        XmlPrinter.write(message.getDocument(), "UTF-8", bos, true);
        request.setResponseStatus(200, "OK");

        request.setResponseHeader("Content-Type", "text/xml; charset=utf-8");
        request.setResponseHeader("SOAPAction", "\"" + message.getSoapAction() + "\"");
        // The length counts the UTF-8 encoded bytes, not characters.
        request.setResponseHeader("Content-Length", String.valueOf(bos.size()));

        OutputStream os = request.getOutputStream();
        try {
            //copy payload
            os.write(bos.toByteArray(), 0, bos.size());
            os.flush();
        } finally {
            os.close();
        }
    }
}
