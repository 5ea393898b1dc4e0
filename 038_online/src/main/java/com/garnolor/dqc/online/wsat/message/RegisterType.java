package com.garnolor.dqc.online.wsat.message;

import com.garnolor.dqc.online.soap.xml.AddressType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class represents Register request element.
 */
public class RegisterType {
	private String protoIdentifier;         // contains full uri of supported protocol
	// end-point reference (EPR) for participant protocol service object
	private AddressType participantProtoSvc;
	
	public String getProtoIdentifier() {
		return protoIdentifier;
	}

	public void setProtoIdentifier(String protoIdentifier) {
		this.protoIdentifier = protoIdentifier;
	}

	public AddressType getParticipantProtoSvr() {
		return participantProtoSvc;
	}

	public void setParticipantProtoSvc(AddressType participantProtoSvc) {
		this.participantProtoSvc = participantProtoSvc;
	}

	/**
	 * Creates XML representation of Register element.
	 * 
	 * @param doc w3c dom document
	 * @return created Register element
	 */
	public Element toXmlElement(Document doc) {
		Element eRegister = doc.createElementNS("http://schemas.xmlsoap.org/ws/2004/10/wscoor", "wscoor:Register");
		// createElementNS does not emit a namespace declaration, and the envelope never declares
		// wscoor, so the element declares its own prefix.
		eRegister.setAttribute("xmlns:wscoor", "http://schemas.xmlsoap.org/ws/2004/10/wscoor");
		// sets proto identifier
		Element eProtoId = doc.createElementNS("http://schemas.xmlsoap.org/ws/2004/10/wscoor", "wscoor:ProtocolIdentifier");
		// Both setters must be called before this method; protoIdentifier becomes the element's
		// text.
		eProtoId.appendChild(doc.createTextNode(this.protoIdentifier));
		eRegister.appendChild(eProtoId);
		// sets participant protocol service address
		Element eParticProtoSvc = doc.createElementNS("http://schemas.xmlsoap.org/ws/2004/10/wscoor", "wscoor:ParticipantProtocolService");
		// A null participant address fails here with a NullPointerException. AddressType writes
		// its content into the given element.
		participantProtoSvc.toXmlElement(eParticProtoSvc);
		eRegister.appendChild(eParticProtoSvc);
		
		return eRegister;
	}
}
