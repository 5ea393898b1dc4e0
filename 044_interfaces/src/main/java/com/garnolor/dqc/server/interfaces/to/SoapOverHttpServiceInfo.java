/*
 * Mutable bean carrying the SOAP version, SOAP action, location and WSDL URL of a SOAP-over-HTTP
 * service, exposed through IServiceDetailInfo.
 */
package com.garnolor.dqc.server.interfaces.to;

import com.garnolor.dqc.model.services.SoapVersion;

public class SoapOverHttpServiceInfo implements IServiceDetailInfo {

	private SoapVersion soapVersion;
	private String soapAction;
	private String location;
	private String wsdlUrl;

	/**
	 * Leaves all four fields null; callers are expected to fill them through the setters.
	 */
	public SoapOverHttpServiceInfo() {

	}

	/**
	 * Stores the four arguments as given, without checking them, so any may be null.
	 */
	public SoapOverHttpServiceInfo(SoapVersion soapVersion, String soapAction, String location, String wsdlUrl) {
		this.soapVersion = soapVersion;
		this.soapAction = soapAction;
		this.location = location;
		this.wsdlUrl = wsdlUrl;
	}

	public SoapVersion getSoapVersion() {
		return soapVersion;
	}

	public void setSoapVersion(SoapVersion soapVersion) {
		this.soapVersion = soapVersion;
	}

	public String getSoapAction() {
		return soapAction;
	}

	public void setSoapAction(String soapAction) {
		this.soapAction = soapAction;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getWsdlUrl() {
		return wsdlUrl;
	}

	public void setWsdlUrl(String wsdlUrl) {
		this.wsdlUrl = wsdlUrl;
	}
}
