package com.garnolor.dqc.online.wsat.message;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.online.soap.xml.ISoapMessage;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base class for messages used at WS-Atomic Transactions Protocol.
 */
public abstract class WsatMessageBase implements ISoapMessage {
	/**
	 * Filled by subclasses while they build header and body. There is one entry per prefix, and a
	 * later put replaces the URI. It is never cleared, so prefixes carry over between
	 * getDocument() calls.
	 */
	private Map	namespacePrefixes;		// mapping between namespace prefixes to namespace uris
	private URL recipientUrl;			// url of recipient system
	
	public WsatMessageBase(String recipient) throws MalformedURLException {
		// A malformed recipient fails construction with MalformedURLException before any subclass
		// field is set.
		this.recipientUrl = new URL(recipient);
		this.namespacePrefixes = new HashMap();
	}

	public String getSoapEnvNamespace() {
		return "http://schemas.xmlsoap.org/soap/envelope/";
	}

	/**
	 * Add namespace prefix which should be mapped to namespace uri in SOAP message envelope element.
	 * 
	 * @param prefix namespace prefix
	 * @param namespaceUri namespace uri
	 */
	protected void addNamespacePrefix(String prefix, String namespaceUri) {
		this.namespacePrefixes.put(prefix, namespaceUri);
	}
	
	/** @see com.garnolor.dqc.online.soap.xml.ISoapMessage#getRecipientUrl() */
	public URL getRecipientUrl() {
		return this.recipientUrl;
	}
	
	/** @see com.garnolor.dqc.online.soap.xml.ISoapMessage#getDocument() */
	public Document getDocument() {
		// create new document
		Document doc = XmlDomUtil.createNewDocument();
		
		// Header and body must be built before the envelope attributes, because building them
		// registers the prefixes. Moving these calls below the loop would leave their prefixes
		// undeclared.
		Element eHeader = createMessageHeader(doc);
		Element soapBody = createMessageBody(doc);
		
		// create SOAP Envelope
		addNamespacePrefix("soap", getSoapEnvNamespace());
		Element soapEnv = doc.createElementNS(getSoapEnvNamespace(), "soap:Envelope");
		// add namespace mapping to envelope for namespaces used in document
		Iterator it = namespacePrefixes.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry)it.next();
			soapEnv.setAttribute("xmlns:" + entry.getKey(), (String)entry.getValue());
		}
		soapEnv.appendChild(eHeader);
		soapEnv.appendChild(soapBody);
		
		// append SOAP Envelope to document
		doc.appendChild(soapEnv);
		
		return doc;
	}
	
	/**
	 * Creates <code>soap:Header</code> SOAP element.
	 * 
	 * @param doc w3c dom document
	 * @return created SOAP Header element.
	 */
	protected abstract Element createMessageHeader(Document doc);
	
	/**
	 * Creates <code>soap:Body</code> SOAP element.
	 * 
	 * @param doc w3c dom document
	 * @return created SOAP Body element.
	 */
	protected abstract Element createMessageBody(Document doc);
}
