package com.garnolor.dqc.online.cfg;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.Server;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.jms.JmsOutputParam;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.services.SoapVersion;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.online.IOnlineService;
import com.garnolor.dqc.online.cfg.xml.XmlInputFormat;
import com.garnolor.dqc.online.cfg.xml.XmlOutputFormat;
import com.garnolor.dqc.online.core.OnlineServiceContext;
import com.garnolor.dqc.online.core.ServiceCreationException;
import com.garnolor.dqc.online.core.service.ServiceGroup;
import com.garnolor.dqc.online.core.service.SoapOverJmsOnlineService;
import com.garnolor.dqc.online.io.IRequestParser;
import com.garnolor.dqc.online.io.IResponseWriter;
import com.garnolor.dqc.online.io.soap.Soap11JmsParser;
import com.garnolor.dqc.online.io.soap.Soap11JmsWriter;
import com.garnolor.dqc.online.io.soap.Soap12JmsParser;
import com.garnolor.dqc.online.io.soap.Soap12JmsWriter;
import com.garnolor.dqc.online.wsdl.XmlOperationInfo;
import com.garnolor.dqc.server.services.refreshfs.IVfsHandle;

import org.xml.sax.SAXException;

/**
 * Configuration of a service method with SOAP input over JMS.
 *
 */
public class SoapOverJmsMethod implements IServiceMethod, ISoapServiceMethod, IValidatedConfigElement {
    /**
     * SOAPAction value for this method; it is passed to the request parser, the response writer
     * and the operation info, so all three see the same value.
     */
    private String soapAction;
    /**
     * Defaults to SOAP 1.1. The version selects the parser and writer classes in
     * createRequestParser and createResponseWriter.
     */
    private SoapVersion soapVersion = SoapVersion.SOAP11;
    private XmlInputFormat inputFormat = new XmlInputFormat();
    /**
     * Null means the method sends no reply: no response writer is created and the operation info
     * has no output part.
     */
    private XmlOutputFormat outputFormat;
    private String connectionName;
    private String inputDestination;
    private JmsDestinationType inputDestinationType;
    private String outputDestination;
    private JmsDestinationType outputDestinationType;
    /**
     * Array of JMS output parameters; the name is used as it stands, and the getter and setter
     * follow it.
     */
    private JmsOutputParam[] outputParamaters;

    @Override
    @Required
    @DisplayPriority(priority = 40)
    /**
     * @return SOAP operation, must not be <code>null</code>.
     */
    public String getSoapAction() {
        return soapAction;
    }

    /**
     * @param soapAction SOAP operation, must not be <code>null</code>.
     */
    public void setSoapAction(String soapAction) {
        this.soapAction = soapAction;
    }

    @Override
    @Required
    @DisplayPriority(priority = 45)
    /**
     * @return SOAP version, defaults to SOAP 1.1
     */
    public SoapVersion getSoapVersion() {
        return soapVersion;
    }

    /**
     * @param soapVersion SOAP version, defaults to SOAP 1.1
     */
    public void setSoapVersion(SoapVersion soapVersion) {
        this.soapVersion = soapVersion;
    }

    @Override
    @Required
    @DisplayPriority(priority = 50)
    /**
     * @return Request XML format, must not be <code>null</code>.
     */
    public XmlInputFormat getInputFormat() {
        return inputFormat;
    }

    @Override
    @DisplayPriority(priority = 55)
    /**
     * @return Response XML format, can be <code>null</code> in case a reply message is not expected.
     */
    public XmlOutputFormat getOutputFormat() {
        return outputFormat;
    }

    /**
     * @param outputFormat Response XML format, can be <code>null</code> in case a reply message is not sent.
     */
    public void setOutputFormat(XmlOutputFormat outputFormat) {
        this.outputFormat = outputFormat;
    }

    @Required
    @DisplayPriority(priority = 5)
    @Server(type = "jms")
    /**
     * @return Name of JMS connection to use.
     */
    public String getConnectionName() {
        return connectionName;
    }

    /**
     * @param connectionName Name of JMS connection to use, must not be <code>null</code>.
     */
    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    @Required
    @DisplayPriority(priority = 10)
    /**
     * @return Name of input queue or topic.
     */
    public String getInputDestination() {
        return inputDestination;
    }

    /**
     * @param inputDestination Name of input queue or topic, must not be <code>null</code>.
     */
    public void setInputDestination(String inputDestination) {
        this.inputDestination = inputDestination;
    }

    @Required
    @DisplayPriority(priority = 15)
    /**
     * @return Kind of input destination.
     */
    public JmsDestinationType getInputDestinationType() {
        return inputDestinationType;
    }

    /**
     * @param inputDestinationType Kind of input destination, must not be <code>null</code>.
     */
    public void setInputDestinationType(JmsDestinationType inputDestinationType) {
        this.inputDestinationType = inputDestinationType;
    }

    @DisplayPriority(priority = 20)
    /**
     * @return Name of output queue or topic.
     */
    public String getOutputDestination() {
        return outputDestination;
    }

    /**
     * @param outputDestination Name of output queue or topic, can be <code>null</code> for non-replying methods.
     */
    public void setOutputDestination(String outputDestination) {
        this.outputDestination = outputDestination;
    }

    @DisplayPriority(priority = 25)
    /**
     * @return Kind of output destination.
     */
    public JmsDestinationType getOutputDestinationType() {
        return outputDestinationType;
    }

    /**
     * @param outputDestinationType Kind of output destination, can be <code>null</code> for non-replying methods.
     */
    public void setOutputDestinationType(JmsDestinationType outputDestinationType) {
        this.outputDestinationType = outputDestinationType;
    }

    @DisplayPriority(priority = 60)
    /**
     * @return Array of JMS output parameters.
     */
    public JmsOutputParam[] getOutputParamaters() {
        return outputParamaters;
    }

    /**
     * @param outputParamaters Array of JMS output parameters.
     */
    public void setOutputParamaters(JmsOutputParam[] outputParamaters) {
        this.outputParamaters = outputParamaters;
    }

    /**
     * Reports problems through ctx and does not throw, so one pass collects every message. A
     * missing reply setup gives only warnings, since one-way methods are allowed.
     */
    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // A blank namespace counts as missing: trimToNull turns "  " into null, so a
        // whitespace-only value fails the same way as an absent one.
        if ( inputFormat != null ) {
            // namespace must not be empty
            if ( StringUtil.trimToNull(inputFormat.getNamespace()) == null ) {
                ctx.addMessage(Severity.ERROR,  "serviceConfig.missingNamespace", new Object[] {}, path.addProperty("inputFormat").addProperty("namespace"));
            }
        }
        if ( outputFormat != null ) {
            if ( StringUtil.trimToNull(outputFormat.getNamespace()) == null ) {
                ctx.addMessage(Severity.ERROR,  "serviceConfig.missingNamespace", new Object[] {}, path.addProperty("outputFormat").addProperty("namespace"));
            }
        }
        // With no output destination there is nowhere to send a reply, which is a warning only. A
        // named destination without a type cannot be resolved, so that case is an error.
        if ( StringUtil.trimToNull(outputDestination) == null ) {
            ctx.addMessage(Severity.WARNING, "serviceConfig.missingOutputDestination",  new Object[] {}, path.addProperty("outputDestination"));
        }
        else {
            if ( outputDestinationType == null ) {
                ctx.addMessage(Severity.ERROR, "serviceConfig.missingOutputDestinationType", new Object[] {}, path.addProperty("outputDestinationType"));
            }
        }
        // Checked apart from the destination, so a method with a destination but no output format
        // still gets a warning.
        if ( outputFormat == null ) {
            ctx.addMessage(Severity.WARNING, "serviceConfig.missingOutputFormat", new Object[] {}, path.addProperty("outputFormat"));
        }
    }

    /**
     * The service reads its settings from serviceBean and context; this config object is not
     * passed in directly.
     */
    @Override
    public IOnlineService createOnlineService(ServiceGroup serviceGroup, ServiceBean serviceBean, IVfsHandle fsh, OnlineServiceContext context) throws ServiceCreationException {
        return new SoapOverJmsOnlineService(serviceGroup, serviceBean, fsh, context);
    }

    /**
     * The parser class depends on the SOAP version. The input element name is the service bean
     * name, and soapAction is passed through.
     */
    @Override
    public IRequestParser createRequestParser(ServiceBean serviceBean) throws ServiceCreationException {
        try {
            IRequestParser parser = null;
            switch ( soapVersion ) {
                case SOAP11:
                    parser = new Soap11JmsParser(inputFormat, serviceBean.getName(), soapAction);
                    break;
                case SOAP12:
                    parser = new Soap12JmsParser(inputFormat, serviceBean.getName(), soapAction);
                    break;
            }
            return parser;
        }
        catch ( SAXException e ) {
            // SAXException from building the parser is wrapped so callers handle a single checked
            // exception type. The SAX message is kept in the text and the cause.
            throw new ServiceCreationException("Could not create request parser. " + e.getMessage(), e);
        }
    }

    /**
     * Returns null when outputFormat is null, because a one-way method has no response to write.
     */
    @Override
    public IResponseWriter createResponseWriter(ServiceBean serviceBean) {
        IResponseWriter writer = null;
        if ( outputFormat != null ) {
            switch ( soapVersion ) {
                case SOAP11:
                    // The response element name is the service name plus "Response"; for service
                    // "check" it is "checkResponse". It must match the output name in
                    // createOperationInfo.
                    writer = new Soap11JmsWriter(outputFormat, serviceBean.getName() + "Response", soapAction);
                    break;
                case SOAP12:
                    writer = new Soap12JmsWriter(outputFormat, serviceBean.getName() + "Response", soapAction);
                    break;
            }
        }
        return writer;
    }

    /**
     * Builds the operation description from the same names the parser and writer use, so the
     * description and the runtime behaviour agree.
     */
    @Override
    public XmlOperationInfo createOperationInfo(ServiceBean serviceBean) {
        XmlOperationInfo operation = new XmlOperationInfo();
        operation.setDescription(serviceBean.getDescription());
        operation.setName(serviceBean.getName());
        operation.setSoapAction(soapAction);
        operation.setInput(inputFormat, serviceBean.getName());
        // The output part is added only when a reply format exists, matching createResponseWriter.
        if ( outputFormat != null ) {
            operation.setOutput(outputFormat, serviceBean.getName() + "Response");
        }
        return operation;
    }
}
