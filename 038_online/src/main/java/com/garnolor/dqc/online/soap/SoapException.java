package com.garnolor.dqc.online.soap;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.util.xml.XmlPrinter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * This class is used to hold SOAP exception with its attributes
 * like Code or Reason.
 */
@Deprecated
public class SoapException extends Exception {

    /**
     * Serial UID.
     */
    public static final long serialVersionUID = 1L;

    /**
     * Sender code
     */
    public static final int SENDER      = 1;

    /** Receiver code */
    public static final int RECEIVER    = 2;

    /** Version mismatch subcode */
    public static final int VERSION_MISMATCH = 1;
    /** MustUnderstand subcode */
    public static final int MUST_UNDERSTAND  = 2;
    /**
     * Values 3 to 6 share one numbering with the constants above and index SOAP_FAULT_SUBCODES.
     * For example, CLIENT is 3 and maps to "soap:Client".
     */
    public static final int CLIENT           = 3;
    public static final int SERVER           = 4;

    /**
     * Either WSAT subcode makes writeSoapFault12 declare the wsat prefix on the envelope.
     */
    public static final int WSAT_INVALID_STATE = 5;
    public static final int WSAT_INCONSISTENT_INTERNAL_STATE = 6;

    /** SOAP1.2 codes */
    private static final String[] SOAP12_CODES = {
            "",
            "soap:Sender",
            "soap:Receiver"
    };

    /*
     * Subcodes of SOAPFault
     */
    private static final String[] SOAP_FAULT_SUBCODES = {
            "",
            "soap:VersionMismatch",
            "soap:MustUnderstand",
            "soap:Client",
            "soap:Server",
            "wsat:InvalidState",
            "wsat:InconsistentInternalState"
    };

    /** SOAP Fault Code */
    private int code;

    /** SOAP Subcode */
    private int subcode;

    /**
     * When set, a copy of this element is placed in the SOAP 1.2 fault envelope ahead of the Body.
     * The SOAP 1.1 output ignores it.
     */
    private Element soapHeader;

    /**
     * Constructs new instance with CODE = SENDER.
     * @param subode Subcode number
     * @param message Message
     */
    public SoapException(final int subode, final String message) {
        // The one-argument form always reports a Sender fault. Use the three-argument constructor
        // for Receiver faults.
        this(SENDER, subode, message);
    }

    /**
     * Constructs new instance.
     * @param code SOAP Code [SENDER | RECEIVER]
     * @param subcode SOAP subcode
     * @param message Message
     */
    public SoapException(final int code, final int subcode, final String message) {
        super(message);
        this.code = code;
        this.subcode = subcode;
    }

    /**
       Constructs new instance.
     * @param code SOAP Code [SENDER | RECEIVER]
     * @param subcode SOAP subcode
     * @param message Message
     * @param cause Throwable cause
     */
    public SoapException(final int code, final int subcode, final String message, final Throwable cause) {
        super(message, cause);
        this.code = code;
        this.subcode = subcode;
    }

    public int getCode() {
        return code;
    }

    public int getSubcode() {
        return subcode;
    }

    public Element getSoapHeader() {
        return soapHeader;
    }

    public void setSoapHeader(final Element header) {
        soapHeader = header;
    }

    /**
     * Generates and writes SOAP 1.1 Fault message to output stream.
     * @param os Output stream
     * @throws IOException
     */
    public void writeSoapFault11(final OutputStream os) throws IOException {
        // Subcode must lie in 0..6. Any other value throws ArrayIndexOutOfBoundsException before
        // anything is written to the stream.
        String faultSubcode = SOAP_FAULT_SUBCODES[subcode];
        try {
            String xml = "<soap:Envelope xmlns:soap='" + SoapUtil.NS_SOAP11_ENV + "'/>";
            Element root = XmlDomUtil.createRootElementFromString(xml);
            Element body = XmlDomUtil.appendNewElement(root, "soap:Body");
            Element fault = XmlDomUtil.appendNewElement(body, "soap:Fault");

            Element eFaultcode = XmlDomUtil.appendNewElement(fault, "faultcode");
            // SOAP 1.1 has no separate subcode element, so the subcode string goes into faultcode
            // and the code field is unused here.
            XmlDomUtil.appendText(eFaultcode, faultSubcode);
            Element eFaultstring = XmlDomUtil.appendNewElement(fault, "faultstring");
            XmlDomUtil.appendText(eFaultstring, getFaultString());
            Element eDetail = XmlDomUtil.appendNewElement(fault, "detail");
            writeErrorDetail(eDetail);

            XmlPrinter.write(root, "UTF-8", os, true);
        } catch (SAXException ex) {
            throw new IOException("SAXException: " + ex.getMessage());
        }
    }

    /**
     * Generates and writes SOAPFault message to output stream.
     * Code of SOAP, Subcode and Reason can be specified
     * using int constants from this very class
     * and Detail section contains full exception stack trace.
     * @param os Output stream
     * @throws IOException
     */
    public void writeSoapFault12(final OutputStream os) throws IOException {
        // Code must be 0..2, and 0 yields an empty Value. For example, RECEIVER (2) gives
        // "soap:Receiver".
        String faultCode = SOAP12_CODES[code];
        String faultSubcode = SOAP_FAULT_SUBCODES[subcode];
        try {
            String xml = "<soap:Envelope xmlns:soap='" + SoapUtil.NS_SOAP12_ENV
                + "' xmlns:xml='" + SoapUtil.NS_XML + "'/>";
            Element soapEnv = XmlDomUtil.createRootElementFromString(xml);

            if (subcode == WSAT_INVALID_STATE || subcode == WSAT_INCONSISTENT_INTERNAL_STATE) {
                // The wsat prefix is bound only when a wsat subcode is written, which keeps the
                // prefix in the fault text resolvable.
                soapEnv.setAttribute("xmlns:wsat", SoapUtil.NS_WSAT);
            }

            if (soapHeader != null) {
                XmlDomUtil.appendElementCopy(soapEnv, soapHeader);
            }

            Element soapBody = XmlDomUtil.appendNewElement(soapEnv, "soap:Body");
            Element soapFault = XmlDomUtil.appendNewElement(soapBody, "soap:Fault");
            Element soapCode = XmlDomUtil.appendNewElement(soapFault, "soap:Code");
            Element soapValue = XmlDomUtil.appendNewElement(soapCode, "soap:Value");
            XmlDomUtil.appendText(soapValue, faultCode);
            Element soapSubcode = XmlDomUtil.appendNewElement(soapCode, "soap:Subcode");
            soapValue = XmlDomUtil.appendNewElement(soapSubcode, "soap:Value");
            XmlDomUtil.appendText(soapValue, faultSubcode);
            Element soapReason = XmlDomUtil.appendNewElement(soapFault, "soap:Reason");
            Element soapText = XmlDomUtil.appendNewElement(soapReason, "soap:Text");
            // The Reason text carries xml:lang, which is why the xml namespace is declared on the
            // root envelope above.
            soapText.setAttribute("xml:lang", "en");
            XmlDomUtil.appendText(soapText, getFaultString());
            Element detail = XmlDomUtil.appendNewElement(soapFault, "soap:Detail");
            writeErrorDetail(detail);

            XmlPrinter.write(soapEnv, "UTF-8", os, true);
        } catch (SAXException ex) {
            throw new IOException("SAXException: " + ex.getMessage());
        }
    }


    protected String getFaultString() {
        return getLocalizedMessage();
    }

    protected void writeErrorDetail(final Element eDetail) {
        StringWriter trace = new StringWriter();
        // The stack trace is printed into a buffer first, then added to the detail element as
        // plain text.
        printStackTrace(new PrintWriter(trace));
        eDetail.setAttribute("xmlns:e", SoapUtil.NS_SOAP_ERROR_DETAIL);
        Element eError = XmlDomUtil.appendNewElement(eDetail, "e:error");
        Element eCode = XmlDomUtil.appendNewElement(eError, "e:code");
        Element eArgs = XmlDomUtil.appendNewElement(eError, "e:arguments");
        Element eDetailMsg = XmlDomUtil.appendNewElement(eError, "e:detailMessage");

        // The error code names the class of the wrapped cause when one exists, but the arguments
        // and trace still come from this exception.
        Throwable cause = getCause() != null ? getCause() : this;
        XmlDomUtil.appendText(eCode, cause.getClass().getName());
        XmlDomUtil.appendText(eArgs, getMessage());
        XmlDomUtil.appendText(eDetailMsg, trace.toString());
    }
}
