package com.garnolor.dqc.online.wsat.message;

import com.garnolor.dqc.online.soap.xml.AddressType;
import com.garnolor.dqc.online.soap.xml.CoordinationContextType;
import com.garnolor.dqc.online.soap.xml.SoapHeader;
import com.garnolor.dqc.online.wsat.IDGenerator;
import com.garnolor.dqc.online.wsat.IDGeneratorFactory;
import com.garnolor.dqc.online.wsat.ParticipantContext;

import java.net.MalformedURLException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class represents Register request message.
 */
public class RegisterMessage extends WsatMessageBase {
	private String action = "http://schemas.xmlsoap.org/ws/2004/10/wscoor/Register";	  // action belonging to SOAP message
	private AddressType requester;		// address of requester
	private ParticipantContext txCtx;
	private String messageID;
	
	/**
	 * Creates request for registration of Participant at Coordinator.
	 * 
	 * @param recipient recipient url
	 * @param requester address of requester
	 * @param txCtx participant context
	 * @throws MalformedURLException
	 */
	public RegisterMessage(String recipient, AddressType requester, ParticipantContext txCtx) throws MalformedURLException {
		super(recipient);
		this.requester = requester;
		this.txCtx = txCtx;
		// generate message ID
		IDGenerator idGen = IDGeneratorFactory.getIDGenerator("regMessage");
		this.messageID = idGen.nextID();
	}

	/** @see com.garnolor.dqc.online.soap.xml.ISoapMessage#getSoapAction() */
	public String getSoapAction() {
		return action;
	}

	/** @see com.garnolor.dqc.online.wsat.message.WsatMessageBase#createMessageHeader(org.w3c.dom.Document) */
	protected Element createMessageHeader(Document doc) {
		// add prefixes for namespaces used in document
		addNamespacePrefix("soap", getSoapEnvNamespace());
		// Prefixes are only collected here; WsatMessageBase writes them onto the envelope after
		// header and body are built.
		addNamespacePrefix("wsa", "http://schemas.xmlsoap.org/ws/2004/08/addressing");
		// create SOAP Header
		SoapHeader recipient = new SoapHeader(getSoapEnvNamespace());
		// The To address and reference parameters come from the coordination context's
		// registration service, not from the recipient URL given to the constructor.
		CoordinationContextType coorCtx = txCtx.getCoordinationContext();
		recipient.setTo(coorCtx.getRegistrationService().getAddress());
		recipient.setRefParams(coorCtx.getRegistrationService().getRefParams());
		recipient.addRefParams(coorCtx.getRegistrationService().getRefProps());
		recipient.setAction(this.action);
		recipient.setMessageID(messageID);
		// The requester is used as both From and ReplyTo, so the coordinator sends its response to
		// the requester.
		recipient.setFrom(requester);
		recipient.setReplyTo(requester);
		
		return recipient.toXmlElement(doc);
	}

	/** @see com.garnolor.dqc.online.wsat.message.WsatMessageBase#createMessageBody(org.w3c.dom.Document) */
	protected Element createMessageBody(Document doc) {
		RegisterType register = new RegisterType();
		// set proto identifier
		register.setProtoIdentifier(txCtx.getProtocolIdentifier());
		// set participant address
		register.setParticipantProtoSvc(txCtx.getParticipantProtoSvc());
		
		// create SOAP Body
		addNamespacePrefix("soap", getSoapEnvNamespace());
		// Registering again is harmless: the prefix map keeps one entry per prefix, and the URI is
		// the same.
		addNamespacePrefix("wsa", "http://schemas.xmlsoap.org/ws/2004/08/addressing");
		Element soapBody = doc.createElementNS(getSoapEnvNamespace(), "soap:Body");
		// add Register request
		Element eCommand = register.toXmlElement(doc);
		soapBody.appendChild(eCommand);

		return soapBody;
	}
}
