/*
 * Transfer object for the SOAP over JMS details of a service, stored through IServiceDetailInfo as
 * the serviceDetail of a ServiceRpcInfo. Besides the connection factory and the two destinations
 * it shares with the generic JMS details, it carries the SOAP version and the SOAP action.
 */
package com.garnolor.dqc.server.interfaces.to;

import com.garnolor.dqc.model.services.SoapVersion;

/**
 * Holds the SOAP over JMS details of a service: SOAP version and action, the connection factory
 * and the request and response destinations.
 */
public class SoapOverJmsServiceInfo implements IServiceDetailInfo {

    /**
     * SoapVersion comes from the model's services package; it stays null when the no-argument
     * constructor is used.
     */
    private SoapVersion soapVersion;
    private String soapAction;
    private String connectionFactory;
    private String requestDestination;
    private String responseDestination;

    public SoapOverJmsServiceInfo() {
    }

    /**
     * Stores all five values unchecked; the three JMS strings come in the order factory, request
     * destination, response destination, so swapping them compiles but mixes them up.
     */
    public SoapOverJmsServiceInfo(SoapVersion soapVersion, String soapAction, String connectionFactory,
            String requestDestination, String responseDestination) {
        this.soapVersion = soapVersion;
        this.soapAction = soapAction;
        this.connectionFactory = connectionFactory;
        this.requestDestination = requestDestination;
        this.responseDestination = responseDestination;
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

    public String getConnectionFactory() {
        return connectionFactory;
    }

    public void setConnectionFactory(String connectionFactory) {
        this.connectionFactory = connectionFactory;
    }

    public String getRequestDestination() {
        return requestDestination;
    }

    public void setRequestDestination(String requestDestination) {
        this.requestDestination = requestDestination;
    }

    public String getResponseDestination() {
        return responseDestination;
    }

    public void setResponseDestination(String responseDestination) {
        this.responseDestination = responseDestination;
    }
}
