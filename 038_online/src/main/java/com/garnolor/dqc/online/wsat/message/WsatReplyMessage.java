package com.garnolor.dqc.online.wsat.message;

import com.garnolor.dqc.online.soap.xml.SoapHeader;
import com.garnolor.dqc.online.wsat.IDGenerator;
import com.garnolor.dqc.online.wsat.IDGeneratorFactory;
import com.garnolor.dqc.online.wsat.ParticipantContext;
import com.garnolor.dqc.online.wsat.ReplyMsgType;

import java.net.MalformedURLException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class represents a message used to send reply to coordinator.
 */
public class WsatReplyMessage extends WsatMessageBase {
	private String command;		// command (name of SOAP message) 
	private boolean terminalMessage;	// if message is terminal it has to indicate this to coordinator
	private SoapHeader rcvdHeader;		// header of message received from coordinator
	private ParticipantContext partCtx;
	private String messageID;			// message ID
	
	/**
	 * Creates new reply message for coordinator.
	 * 
	 * @param recipient recipient address
	 * @param replyMsg reply message
	 * @param rcvdHeader soap header of received message
	 * @param partCtx participant context
	 * @throws MalformedURLException
	 */
	public WsatReplyMessage(String recipient, ReplyMsgType replyMsg, SoapHeader rcvdHeader, ParticipantContext partCtx) throws MalformedURLException {
		super(recipient);
		// get command
		this.command = replyMsg.getCommand();
		this.terminalMessage = replyMsg.isTerminal();
		this.rcvdHeader = rcvdHeader;
		this.partCtx = partCtx;
		
		// generate message ID
		IDGenerator idGen = IDGeneratorFactory.getIDGenerator("Message");
		// The ID is generated once per instance and reused on every getDocument() call.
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
		// The reply goes to the ReplyTo address of the received message, not to the recipient URL,
		// so rcvdHeader must carry a ReplyTo.
		recipient.setTo(rcvdHeader.getReplyTo().getAddress());
		recipient.setAction(action);
		recipient.setMessageID(messageID);
		// partCtx may be null here. From is then omitted, and ReplyTo is omitted as well.
		if (partCtx != null) {
			recipient.setFrom(partCtx.getParticipantProtoSvc());
		}
		// A terminal message is signalled by leaving out ReplyTo, because the coordinator sends no
		// further response to it.
		if (!terminalMessage && partCtx != null) {
			// set protocol participant service address as ReplyTo to receive asynchronous responses from coordinator 
			recipient.setReplyTo(partCtx.getParticipantProtoSvc());
		}
		// RelatesTo ties this reply to the MessageID of the received message.
		recipient.setRelatesTo(rcvdHeader.getMessageID());
		// add reference params from request
		recipient.setRefParams(rcvdHeader.getReplyTo().getRefParams());
		recipient.addRefParams(rcvdHeader.getReplyTo().getRefProps());
		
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
