/*
 * Defines a server component that holds a location string and declares capabilities by name: it
 * needs HttpServer, can use TransactionMonitor, and provides WsatParticipantProxy. Its init method
 * returns a new WsatParticipantProxyInstance built from the server config, the logger and this
 * component.
 */
package com.garnolor.dqc.online.wsat;

import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.model.annotations.ServerComponent;
import com.garnolor.dqc.model.annotations.ServerComponentCategory;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerComponentInstance;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.services.BaseServerComponent;

/**
 * WS-AtomicTransaction Participant Proxy server component.
 */
 @Invisible
 @ServerComponent(category = @ServerComponentCategory("server.component.category.experimental"), order = 100)
public class WsatParticipantProxy extends BaseServerComponent {

    /** Name of the capability that is provided by this component. */
    public static final String CAPABILITY_NAME = "WsatParticipantProxy";

    /** Location of this service */
    private String location;

    /**
     * Sets location.
     * @param location location
     */
    public void setLocation(String location) {
        // No check is made, so null or any string is stored as given.
        this.location = location;
    }

    /**
     * Returns location.
     * @return location
     */
    public String getLocation() {
        return location;
    }

    /** {@inheritDoc} */
    public String[] requiredCapabilities() {
        // A new array is built on each call, so a caller that changes it does not affect later
        // calls.
        return new String[] {"HttpServer"};
    }

    /** {@inheritDoc} */
    public String[] optionalCapabilities() {
        return new String[] {"TransactionMonitor"};
    }

    /** {@inheritDoc} */
    public String[] providedCapabilities() {
        return new String[] {CAPABILITY_NAME};
    }

    /** {@inheritDoc} */
    public IServerComponentInstance init(IServerConfig serverConfig, ILogger logger) throws ConfigException {
        // Each call creates a separate instance, which gets a reference to this component and thus
        // to the location held here.
        return new WsatParticipantProxyInstance(serverConfig, logger, this);
    }

}
