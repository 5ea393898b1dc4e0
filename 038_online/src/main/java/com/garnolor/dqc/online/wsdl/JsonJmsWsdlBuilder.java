/*
 * Builds the parts of a WSDL 1.1 description for a service whose operations exchange JSON over
 * JMS, with the JSON extension elements taken from the extension registry. The caller creates the
 * definition first, then the inherited port type, the binding and the port, and adds each
 * operation through addWsdlOperation, which needs the port type and binding already created. The
 * output matches the HTTP JSON builder apart from the transport URI on the binding. The service
 * name from the base class must be set before any of these names are built.
 */
package com.garnolor.dqc.online.wsdl;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.online.cfg.IInputFormat;
import com.garnolor.dqc.online.cfg.IOutputFormat;
import com.garnolor.dqc.soap.wsdl.extensions.json.JsonAddress;
import com.garnolor.dqc.soap.wsdl.extensions.json.JsonBinding;

import javax.wsdl.Binding;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.factory.WSDLFactory;
import javax.xml.namespace.QName;

/**
 * Creates JSON over JMS WSDL binding for DQ|CENTER operations.
 */
public class JsonJmsWsdlBuilder extends BaseWsdlBuilder {
    /**
     * {@inheritDoc}
     *
     * The definition contains basic information such as the target namespace etc.
     */
    @Override
    public Definition createDefinition(WSDLFactory pWsdlFactory, ExtensionRegistry pExtensionRegistry) {
        Definition definition = pWsdlFactory.newDefinition();
        definition.setTargetNamespace(TARGET_NS_URI);
        definition.addNamespace("tns", TARGET_NS_URI);
        definition.addNamespace("xsd", "http://www.w3.org/2001/XMLSchema");
        // This prefix covers the namespace of the json binding and address extensions created
        // below, so written output uses it for them.
        definition.addNamespace("json", "http://www.garnolor.com/wsdl/json");
        // The registry is attached so that whoever writes this definition can find serializers for
        // the json extension elements.
        definition.setExtensionRegistry(pExtensionRegistry);

        return definition;
    }

    /**
     * {@inheritDoc}
     *
     * The binding is responsible for binding of the generic WSDL operations to the JSON over JMS transport.
     */
    @Override
    public Binding createWsdlBinding(Definition pDefinition, ExtensionRegistry pExtensionRegistry)
            throws WSDLException {
        Binding binding = pDefinition.createBinding();
        // The binding name gets the same "JsonBinding" suffix as in the HTTP builder, so the two
        // bindings for one service name share a QName.
        binding.setQName(new QName(TARGET_NS_URI, StringUtil.capitalize(getServiceName() + "JsonBinding")));
        binding.setUndefined(false);

        // The registry must map the json binding element on Binding to JsonBinding, or the cast
        // throws ClassCastException. Only the JMS transport URI set next tells this binding apart.
        JsonBinding bindingExt = (JsonBinding)pExtensionRegistry.createExtension(Binding.class,
                new QName("http://www.garnolor.com/wsdl/json", "binding")); // wsdl binding extension
        bindingExt.setTransportUri("http://www.garnolor.com/json/jms");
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
        port.setName(StringUtil.capitalize(getServiceName()) + "Port");

        // The registry must map the json address element on Port to JsonAddress. The given service
        // URI becomes the location as passed in.
        JsonAddress wsdlAddress = (JsonAddress)pExtensionRegistry.createExtension(Port.class,
                new QName("http://www.garnolor.com/wsdl/json", "address"));
        wsdlAddress.setLocationUri(pServiceUri);
        port.addExtensibilityElement(wsdlAddress);

        return port;
    }

    @Override
    public void addWsdlOperation(Definition pDefinition, ExtensionRegistry pExtensionRegistry, PortType pPortType,
            Binding pBinding, XmlOperationInfo pOperation) throws WSDLException {
        // One operation goes into the port type and one binding operation with the same name goes
        // into the binding, so WSDL can pair them. A null input format omits the request, and a
        // null output format omits the response.
        final IInputFormat inputFormat = pOperation.getInputFormat();
        final IOutputFormat outputFormat = pOperation.getOutputFormat();

        // Operation
        Operation operation = pDefinition.createOperation();
        operation.setName(pOperation.getName());
        operation.setUndefined(false);
        pPortType.addOperation(operation);

        // Binding Operation
        BindingOperation bindingOperation = pDefinition.createBindingOperation();
        bindingOperation.setName(pOperation.getName());
        pBinding.addBindingOperation(bindingOperation);

        // Request
        if (inputFormat != null) {
            // The message is named after the input name in the target namespace and holds one
            // "params" part pointing to a same-named element in the JSON schema namespace; adding
            // it to the definition is what makes it part of the written messages.
            Message messageRequest = createMessage(pDefinition, pOperation.getInputName(),
                    "http://www.garnolor.com/schema/json");
            pDefinition.addMessage(messageRequest);
            Input input = pDefinition.createInput();
            input.setName(pOperation.getInputName());
            input.setMessage(messageRequest);
            operation.setInput(input);
            // Binding Request
            BindingInput bindingInput = pDefinition.createBindingInput();
            // Naming the binding input like the port type input is what links the two; it gets no
            // extension element.
            bindingInput.setName(pOperation.getInputName());
            bindingOperation.setBindingInput(bindingInput);
        }

        // Response
        if (outputFormat != null) {
            // Same steps as the request, using the output name.
            Message messageResponse = createMessage(pDefinition, pOperation.getOutputName(),
                    "http://www.garnolor.com/schema/json");
            pDefinition.addMessage(messageResponse);
            Output output = pDefinition.createOutput();
            output.setName(pOperation.getOutputName());
            output.setMessage(messageResponse);
            operation.setOutput(output);
            // Binding Response
            BindingOutput bindingOutput = pDefinition.createBindingOutput();
            bindingOutput.setName(pOperation.getOutputName());
            bindingOperation.setBindingOutput(bindingOutput);
        }
    }

    /**
     * With this empty override, faultMessage stays null and the definition has no FaultMessage
     * message; addWsdlOperation in this class never uses it.
     */
    @Override
    public void addFaultMessages(Definition pDefinition) {
        // no fault messages
    }

}
