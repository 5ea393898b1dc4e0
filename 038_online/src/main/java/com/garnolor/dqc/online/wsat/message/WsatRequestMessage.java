package com.garnolor.dqc.online.wsat.message;

import com.garnolor.dqc.online.soap.xml.SoapHeader;
import com.garnolor.dqc.online.wsat.IDGenerator;
import com.garnolor.dqc.online.wsat.IDGeneratorFactory;
import com.garnolor.dqc.online.wsat.ParticipantContext;

import java.net.MalformedURLException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class represents message used to send request to Coordinator.
 */
public class WsatRequestMessage extends WsatMessageBase {
	private String command;		// command (name of SOAP message) 
	private boolean terminalMessage;	// if message is terminal it has to indicate this to coordinator
	private ParticipantContext partCtx;
	private String messageID;
	
	/**
	 * Creates new request message to Coordinator.
	 * 
	 * @param recipient recipient address
	 * @param command message (request) command
	 * @param terminalMessage if set true request is marked as terminal request
	 * @param partCtx participant context
	 * @throws MalformedURLException
	 */
	public WsatRequestMessage(String recipient, String command, boolean terminalMessage, ParticipantContext partCtx) throws MalformedURLException {
		super(recipient);
		this.command = command;
		this.terminalMessage = terminalMessage;
		this.partCtx = partCtx;
		// generate message ID
		IDGenerator idGen = IDGeneratorFactory.getIDGenerator("Message");
		this.messageID = idGen.nextID();
	}

	/** @see com.garnolor.dqc.online.soap.xml.ISoapMessage#getSoapAction() */
	public String getSoapAction() {
		// This is the same string the header uses as its Action, so the SOAP action and Action
		// header always match.
		return "http://schemas.xmlsoap.org/ws/2004/10/wsat/" + command;
	}

	/** @see com.garnolor.dqc.online.wsat.message.WsatMessageBase#createMessageHeader(org.w3c.dom.Document) */
	protected Element createMessageHeader(Document doc) {
		// add prefixes for namespaces used in document
		addNamespacePrefix("soap", getSoapEnvNamespace());
		addNamespacePrefix("wsa", "http://schemas.xmlsoap.org/ws/2004/08/addressing");

		// create SOAP Header
		String action = "http://schemas.xmlsoap.org/ws/2004/10/wsat/" + command;
		SoapHeader recipient = new SoapHeader(getSoapEnvNamespace());
		// Unlike a reply, a request needs a non-null partCtx that already holds a coordinator
		// protocol service; otherwise a NullPointerException is thrown here.
		recipient.setTo(partCtx.getCoordinatorProtoSvc().getAddress());
		// The coordinator endpoint's reference parameters are set first, and its reference
		// properties are then added to them.
		recipient.setRefParams(partCtx.getCoordinatorProtoSvc().getRefParams());
		recipient.addRefParams(partCtx.getCoordinatorProtoSvc().getRefProps());
		recipient.setAction(action);
		recipient.setMessageID(messageID);
		// A terminal request carries no ReplyTo, which tells the coordinator that no response is
		// expected. No From header is ever set on requests.
		if (!terminalMessage) {
			// set protocol participant service address as ReplyTo to receive asynchronous responses from coordinator 
			recipient.setReplyTo(partCtx.getParticipantProtoSvc());
		}
		
		return recipient.toXmlElement(doc);
	}

	/** @see com.garnolor.dqc.online.wsat.message.WsatMessageBase#createMessageBody(org.w3c.dom.Document) */
	protected Element createMessageBody(Document doc) {
		// add prefixes for namespaces used in document
		addNamespacePrefix("soap", getSoapEnvNamespace());
		addNamespacePrefix("wsat", "http://schemas.xmlsoap.org/ws/2004/10/wsat");

		// create SOAP Body
		Element soapBody = doc.createElementNS(getSoapEnvNamespace(), "soap:Body");
		// add command which is message identificator
		Element eCommand = doc.createElementNS("http://schemas.xmlsoap.org/ws/2004/10/wsat", "wsat:" + command);
		soapBody.appendChild(eCommand);

		return soapBody;
	}
}
