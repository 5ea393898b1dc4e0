/*
 * Holds the settings of an additional action that sends service data to a JMS destination, and
 * turns them into a writer. The getters marked @Required and @DisplayPriority describe the
 * properties for display and editing, ordered by priority from name (5) to output parameters (30).
 * createWriter fetches the JMS provider from the online component's service registry. It then
 * hands that provider, together with this object itself rather than copies of its fields, to
 * JmsSendWriter.
 */
package com.garnolor.dqc.online.cfg;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.jms.IJmsProviderService;
import com.garnolor.dqc.jms.JmsOutputParam;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.online.OnlineServicesComponentInstance;
import com.garnolor.dqc.online.core.ServiceCreationException;
import com.garnolor.dqc.online.io.IAdditionalWriter;
import com.garnolor.dqc.online.io.JmsSendWriter;

import javax.naming.NamingException;

public class JmsSendAction implements IAdditionalAction, IValidatedConfigElement {

    private String name;

    private String connectionName;

    private IOutputFormat outputFormat;

    private String outputDestination;

    private JmsDestinationType outputDestinationType;

    private JmsOutputParam[] outputParamaters;

    @Override
    @Required
    @DisplayPriority(priority = 5)
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Required
    @DisplayPriority(priority = 10)
    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    @Required
    @DisplayPriority(priority = 15)
    public String getOutputDestination() {
        return outputDestination;
    }

    public void setOutputDestination(String outputDestination) {
        this.outputDestination = outputDestination;
    }

    @Required
    @DisplayPriority(priority = 20)
    public JmsDestinationType getOutputDestinationType() {
        return outputDestinationType;
    }

    public void setOutputDestinationType(JmsDestinationType outputDestinationType) {
        this.outputDestinationType = outputDestinationType;
    }

    @Required
    @DisplayPriority(priority = 25)
    public IOutputFormat getOutputFormat() {
        return outputFormat;
    }

    public void setOutputFormat(IOutputFormat outputFormat) {
        this.outputFormat = outputFormat;
    }

    @DisplayPriority(priority = 30)
    public JmsOutputParam[] getOutputParamaters() {
        return outputParamaters;
    }

    public void setOutputParamaters(JmsOutputParam[] outputParamaters) {
        this.outputParamaters = outputParamaters;
    }

    @Override
    public IAdditionalWriter createWriter(OnlineServicesComponentInstance onlineComponent) throws ServiceCreationException {
        try {
            // The provider is looked up on every call through the server configuration's registry,
            // not cached in a field.
            ServiceRegistry registry = onlineComponent.getServerConfig().getServiceRegistry();

            IJmsProviderService jmsProvider = registry.findService(IJmsProviderService.class);
            // A missing provider is reported here with its own message instead of being passed on
            // into the writer.
            AssertUtil.assertNotNull(jmsProvider, "Could not find JmsProviderService");

            return new JmsSendWriter(jmsProvider, this);
        } catch (NamingException e) {
            throw new ServiceCreationException("Could not create additional JMS writer. " + e.getMessage(), e);
        }
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
    }
}
