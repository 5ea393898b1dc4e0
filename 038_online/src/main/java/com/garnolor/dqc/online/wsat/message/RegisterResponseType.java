package com.garnolor.dqc.online.wsat.message;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.online.soap.xml.AddressType;

import org.w3c.dom.Element;

/**
 * Class represents Register Response.
 */
public class RegisterResponseType {
	private AddressType coorProtoSvc;	// coordinator protocol service
	
	/**
	 * Parses RegisterResponse element.
	 * 
	 * @param eRegResponse register response element
	 */
	public RegisterResponseType(Element eRegResponse) {
		// Parsing happens here, so the coordinator address is set once construction returns.
		initFromXml(eRegResponse);
	}
	
	/**
	 * Initializes type.
	 * 
	 * @param eRegResponse register response element
	 */
	public void initFromXml(Element eRegResponse) {
		// get coordinator protocol service
		Element eCoordinator = XmlDomUtil.getSingleChildNS(eRegResponse, "http://schemas.xmlsoap.org/ws/2004/10/wscoor", 
												"CoordinatorProtocolService", true);
		// Each call replaces the previously held address. It is read from the
		// CoordinatorProtocolService child in the wscoor namespace.
		coorProtoSvc = new AddressType(eCoordinator);
	}

	/**
	 * Returns protocol address of Coordinator.
	 * @return protocol address of Coordinator.
	 */
	public AddressType getCoordinatorProtoSvc() {
		return coorProtoSvc;
	}

	/**
	 * Sets protocol address of Coordinator.
	 * @param coorProtoSvc protocol address of Coordinator
	 */
	public void setCoordinatorProtoSvc(AddressType coorProtoSvc) {
		this.coorProtoSvc = coorProtoSvc;
	}
}
