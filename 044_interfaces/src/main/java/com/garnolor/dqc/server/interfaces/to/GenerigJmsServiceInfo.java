/*
 * Transfer object for the JMS transport details of a service, stored as the serviceDetail of a
 * ServiceRpcInfo through IServiceDetailInfo. It is filled either at once by the three-argument
 * constructor or field by field through the setters.
 */
package com.garnolor.dqc.server.interfaces.to;

/**
 * Holds the generic JMS details of a service: the connection factory and the request and
 * response destinations.
 */
public class GenerigJmsServiceInfo implements IServiceDetailInfo {

    private String connectionFactory;
    private String requestDestination;
    private String responseDestination;

    /**
     * Leaves all three names null until the setters fill them.
     */
    public GenerigJmsServiceInfo() {
    }

    /**
     * Stores the arguments as given, nulls included, in the order factory, request destination,
     * response destination.
     */
    public GenerigJmsServiceInfo(String connectionFactory, String requestDestination, String responseDestination) {
        this.connectionFactory = connectionFactory;
        this.requestDestination = requestDestination;
        this.responseDestination = responseDestination;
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
