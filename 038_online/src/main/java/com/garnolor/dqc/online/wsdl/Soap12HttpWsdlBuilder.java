/*
 * Builds the parts of a WSDL 1.1 definition that bind a service's operations to SOAP 1.2 over
 * HTTP, in document style with literal use, using the soap12 extension classes and SOAP12_NS_URI.
 * The port type, service, messages, fault message and schemas come from the inherited
 * BaseWsdlBuilder. The call order is createDefinition, addFaultMessages, createWsdlBinding,
 * addWsdlOperation per operation, then createWsdlPort. Soap12JmsWsdlBuilder extends this class: it
 * reuses createDefinition through super and inherits addWsdlOperation unchanged, but replaces the
 * binding and port.
 */
package com.garnolor.dqc.online.wsdl;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.online.cfg.xml.XmlInputFormat;
import com.garnolor.dqc.online.cfg.xml.XmlOutputFormat;

import javax.wsdl.Binding;
import javax.wsdl.BindingFault;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.Fault;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.soap12.SOAP12Address;
import javax.wsdl.extensions.soap12.SOAP12Binding;
import javax.wsdl.extensions.soap12.SOAP12Body;
import javax.wsdl.extensions.soap12.SOAP12Fault;
import javax.wsdl.extensions.soap12.SOAP12Operation;
import javax.wsdl.factory.WSDLFactory;
import javax.xml.namespace.QName;

/**
 * Creates SOAP 1.2 over HTTP WSDL binding (document/literal) for DQ|CENTER operation.
 */
public class Soap12HttpWsdlBuilder extends BaseWsdlBuilder {

    /**
     * {@inheritDoc}
     *
     * The definition contains basic information such as the target namespace etc.
     */
    @Override
    public Definition createDefinition(WSDLFactory pWsdlFactory, ExtensionRegistry pExtensionRegistry) {
        Definition definition = pWsdlFactory.newDefinition();
        definition.setTargetNamespace(TARGET_NS_URI);
        // The "tns" prefix maps the target namespace, in which the binding, messages and port type
        // are named.
        definition.addNamespace("tns", TARGET_NS_URI);
        definition.addNamespace("xsd", "http://www.w3.org/2001/XMLSchema");
        // The "soap12" prefix is what the writer uses for the SOAP 1.2 extension elements added by
        // the other methods.
        definition.addNamespace("soap12", SOAP12_NS_URI);
        // The writer finds the soap12 serializers through this registry, so it must be the same
        // one passed to the later calls.
        definition.setExtensionRegistry(pExtensionRegistry);

        return definition;
    }

    /**
     * {@inheritDoc}
     *
     * The binding is responsible for binding of the generic WSDL operations to the SOAP 1.2 over HTTP transport.
     */
    @Override
    public Binding createWsdlBinding(Definition pDefinition, ExtensionRegistry pExtensionRegistry) throws WSDLException {
        Binding binding = pDefinition.createBinding();
        // The "Soap12Binding" suffix keeps this binding name apart from the SOAP 1.1 builder's
        // "SoapBinding"; the concatenation goes through StringUtil.capitalize.
        binding.setQName(new QName(TARGET_NS_URI, StringUtil.capitalize(getServiceName() + "Soap12Binding")));
        // Marks the binding as defined in this document rather than only referenced.
        binding.setUndefined(false);

        // The cast to SOAP12Binding holds only if the registry maps Binding.class and this QName
        // to the SOAP 1.2 class, as the populated registry in createWsdl does.
        SOAP12Binding bindingExt = (SOAP12Binding)pExtensionRegistry.createExtension(Binding.class,
                new QName(SOAP12_NS_URI, "binding")); // wsdl binding extension
        bindingExt.setStyle("document");
        bindingExt.setTransportURI(SOAP_TRANSPORT_URI);
        binding.addExtensibilityElement(bindingExt);

        return binding;
    }

    /**
     * {@inheritDoc}
     *
     * Additional information such as the target URL is added here.
     */
    @Override
    public Port createWsdlPort(Definition pDefinition, ExtensionRegistry pExtensionRegistry, final String pServiceUri)
            throws WSDLException {
        Port port = pDefinition.createPort();
        // The port name must be unique within the service; the JMS subclass uses "Soap12JmsPort"
        // instead.
        port.setName(StringUtil.capitalize(getServiceName()) + "Soap12Port");

        SOAP12Address wsdlAddress = (SOAP12Address)pExtensionRegistry.createExtension(Port.class,
                new QName(SOAP12_NS_URI, "address"));
        // The location is the endpoint URI that createWsdl received, written unchanged.
        wsdlAddress.setLocationURI(pServiceUri);
        port.addExtensibilityElement(wsdlAddress);

        return port;
    }

    /**
     * Adds one operation to the port type and to the binding, pairing them by name. The casts
     * require XML formats or null; a null format omits that direction, so a null input format
     * gives an operation with no request message.
     */
    @Override
    public void addWsdlOperation(Definition pDefinition, ExtensionRegistry pExtensionRegistry, PortType pPortType,
            Binding pBinding, XmlOperationInfo pOperation) throws WSDLException {
        final XmlInputFormat inputFormat = (XmlInputFormat)pOperation.getInputFormat();
        final XmlOutputFormat outputFormat = (XmlOutputFormat)pOperation.getOutputFormat();

        // Operation
        Operation operation = pDefinition.createOperation();
        operation.setName(pOperation.getName());
        operation.setUndefined(false);
        if (pOperation.getDescription() != null) {
            operation.setDocumentationElement(createDocumentationElement(pOperation.getDescription()));
        }
        pPortType.addOperation(operation);

        // Binding Operation
        BindingOperation bindingOperation = pDefinition.createBindingOperation();
        bindingOperation.setName(pOperation.getName());
        SOAP12Operation soapOperation = (SOAP12Operation)pExtensionRegistry.createExtension(BindingOperation.class,
                new QName(SOAP12_NS_URI, "operation"));
        // The SOAP action comes from the operation info; the style agrees with the binding
        // default.
        soapOperation.setSoapActionURI(pOperation.getSoapAction());
        soapOperation.setStyle("document");
        bindingOperation.addExtensibilityElement(soapOperation);
        pBinding.addBindingOperation(bindingOperation);

        // Request
        if (inputFormat != null) {
            // The inherited createMessage builds the message from the input name and the format's
            // namespace; it must be added to the definition to be written, because the input only
            // refers to it.
            Message messageRequest = createMessage(pDefinition, pOperation.getInputName(), inputFormat.getNamespace());
            pDefinition.addMessage(messageRequest);
            Input input = pDefinition.createInput();
            input.setName(pOperation.getInputName());
            input.setMessage(messageRequest);
            operation.setInput(input);
            // Binding Request
            BindingInput bindingInput = pDefinition.createBindingInput();
            // Sharing the input name lets the binding input pair with the port type input.
            bindingInput.setName(pOperation.getInputName());
            bindingInput.addExtensibilityElement(createSoapBody(pExtensionRegistry, BindingInput.class));
            bindingOperation.setBindingInput(bindingInput);
        }

        // Response
        if (outputFormat != null) {
            Message messageResponse = createMessage(pDefinition, pOperation.getOutputName(), outputFormat.getNamespace());
            pDefinition.addMessage(messageResponse);
            Output output = pDefinition.createOutput();
            output.setName(pOperation.getOutputName());
            output.setMessage(messageResponse);
            operation.setOutput(output);
            // Binding Response
            BindingOutput bindingOutput = pDefinition.createBindingOutput();
            bindingOutput.setName(pOperation.getOutputName());
            bindingOutput.addExtensibilityElement(createSoapBody(pExtensionRegistry, BindingOutput.class));
            bindingOperation.setBindingOutput(bindingOutput);
        }

        // Fault (only when the fault message was added before)
        if (faultMessage != null) {
            Fault fault = pDefinition.createFault();
            fault.setName("fault");
            fault.setMessage(faultMessage);
            operation.addFault(fault);
            BindingFault bindingFault = pDefinition.createBindingFault();
            bindingFault.setName("fault");
            SOAP12Fault soapFault = (SOAP12Fault)pExtensionRegistry.createExtension(BindingFault.class,
                    new QName(SOAP12_NS_URI, "fault"));
            soapFault.setName("fault");
            soapFault.setUse("literal");
            bindingFault.addExtensibilityElement(soapFault);
            bindingOperation.addBindingFault(bindingFault);
        }
    }

    /**
     * The registry keys the body extension by parent type, so the caller passes BindingInput.class
     * or BindingOutput.class and gets a literal soap12:body for that side.
     */
    private SOAP12Body createSoapBody(ExtensionRegistry pExtensionRegistry, Class<?> parentType) throws WSDLException {
        SOAP12Body soapBody = (SOAP12Body)pExtensionRegistry.createExtension(parentType, new QName(SOAP12_NS_URI, "body"));
        soapBody.setUse("literal");
        return soapBody;
    }
}
