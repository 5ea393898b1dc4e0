package com.garnolor.dqc.online.wsdl;

import java.util.Map;

/**
 * Settings a JMS-based builder writes into its binding as JNDI lookup data.
 */
public interface IJmsWsdlBuilder {

    void setJndiUrl(String jndiUrl);

    void setJndiInitialContextFactory(String jndiInitialContextFactory);

    void setJndiContextParameters(Map<String, String> jndiContextParameters);

    void setJndiConnectionFactoryName(String jndiConnectionFactoryName);

    /**
     * Set JMS reply destination name, i.e. JNDI name
     *
     * @param replyDestination destination name
     */
    void setReplyDestination(String replyDestination);
}
