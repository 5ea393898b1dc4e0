/*
 * Configuration of a service method fed from a JMS destination. It names a JMS connection, an
 * input destination with its queue-or-topic type, an optional output destination with its type,
 * output parameters, and the input and output formats. Validation checks only the output side. The
 * factory methods build a GenericJmsOnlineService, a parser from the input format and, when an
 * output format is set, a writer.
 */
package com.garnolor.dqc.online.cfg;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.Server;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.jms.JmsOutputParam;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.online.IOnlineService;
import com.garnolor.dqc.online.core.OnlineServiceContext;
import com.garnolor.dqc.online.core.ServiceCreationException;
import com.garnolor.dqc.online.core.service.GenericJmsOnlineService;
import com.garnolor.dqc.online.core.service.ServiceGroup;
import com.garnolor.dqc.online.io.IRequestParser;
import com.garnolor.dqc.online.io.IResponseWriter;
import com.garnolor.dqc.server.services.refreshfs.IVfsHandle;

public class GenericJmsMethod implements IServiceMethod, IValidatedConfigElement {

    private IInputFormat inputFormat;
    private IOutputFormat outputFormat;

    /**
     * Name of the JMS connection to use; marked required.
     */
    private String connectionName;
    private String inputDestination;
    /**
     * QUEUE or TOPIC, required together with inputDestination.
     */
    private JmsDestinationType inputDestinationType;
    /**
     * Optional; when this is left out, validation only warns and no output type is demanded.
     */
    private String outputDestination;
    private JmsDestinationType outputDestinationType;
    private JmsOutputParam[] outputParamaters;

    @Required
    @DisplayPriority(priority = 40)
    public IInputFormat getInputFormat() {
        return inputFormat;
    }

    public void setInputFormat(IInputFormat inputFormat) {
        this.inputFormat = inputFormat;
    }

    @DisplayPriority(priority = 45)
    public IOutputFormat getOutputFormat() {
        return outputFormat;
    }

    public void setOutputFormat(IOutputFormat outputFormat) {
        this.outputFormat = outputFormat;
    }

    @Required
    @Server(type="jms")
    @DisplayPriority(priority = 5)
    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }


    @Required
    @DisplayPriority(priority = 10)
    public String getInputDestination() {
        return inputDestination;
    }

    public void setInputDestination(String inputDestination) {
        this.inputDestination = inputDestination;
    }
    
    @Required
    @DisplayPriority(priority = 15)
    public JmsDestinationType getInputDestinationType() {
        return inputDestinationType;
    }
    
    public void setInputDestinationType(JmsDestinationType inputDestinationType) {
        this.inputDestinationType = inputDestinationType;
    }
    
    @DisplayPriority(priority = 20)
    public String getOutputDestination() {
        return outputDestination;
    }
    
    public void setOutputDestination(String outputDestination) {
        this.outputDestination = outputDestination;
    }
    
    @DisplayPriority(priority = 25)
    public JmsDestinationType getOutputDestinationType() {
        return outputDestinationType;
    }
    
    public void setOutputDestinationType(JmsDestinationType outputDestinationType) {
        this.outputDestinationType = outputDestinationType;
    }
    
    @DisplayPriority(priority = 50)
    public JmsOutputParam[] getOutputParamaters() {
        return outputParamaters;
    }
    
    public void setOutputParamaters(JmsOutputParam[] outputParamaters) {
        this.outputParamaters = outputParamaters;
    }


    public void validate(IValidationContext ctx, PathContext path) {
        // A destination for which StringUtil.trimToNull returns null gets a warning, and the type
        // check below is skipped.
        if (StringUtil.trimToNull(outputDestination) == null) {
            ctx.addMessage(Severity.WARNING, ConfigConstants.KEY_MISSING_OUTPUT_DESTINATION, new Object[0], 
                           path.addProperty("outputDestination"));
        } else if (outputDestinationType == null) {
            ctx.addMessage(Severity.ERROR, ConfigConstants.KEY_MISSING_OUTPUT_DESTINATION_TYPE, new Object[0],
                           path.addProperty("outputDestinationType"));
        }
        // As for HTTP methods, a missing output format only warns, and createResponseWriter then
        // returns null.
        if (outputFormat == null) {
            ctx.addMessage(Severity.WARNING, ConfigConstants.KEY_MISSING_OUTPUT_FORMAT, new Object[0],
                    path.addProperty("outputFormat"));
        }
    }

    public IOnlineService createOnlineService(ServiceGroup serviceGroup, ServiceBean serviceBean,
                                              IVfsHandle fsh, OnlineServiceContext context)
        throws ServiceCreationException {

        // Only the implementation class is chosen here; none of this method's own fields are
        // passed to the service.
        return new GenericJmsOnlineService(serviceGroup, serviceBean, fsh, context);
    }

    public IRequestParser createRequestParser(ServiceBean serviceBean) throws ServiceCreationException {
        return inputFormat.createParser(serviceBean.getName());
    }

    public IResponseWriter createResponseWriter(ServiceBean serviceBean) {
        // Returns null when no output format is configured, and unlike createRequestParser it
        // declares no checked exception.
        return outputFormat != null ? outputFormat.createWriter(serviceBean.getName()) : null;
    }
}
