package com.garnolor.dqc.online.wsdl;

import com.garnolor.dqc.commons.io.FilesystemUtils;
import com.garnolor.dqc.online.cfg.IInputFormat;
import com.garnolor.dqc.online.cfg.IOutputFormat;
import com.garnolor.dqc.online.cfg.json.JsonInputFormat;
import com.garnolor.dqc.online.cfg.json.JsonOutputFormat;
import com.garnolor.dqc.online.cfg.json.JsonStruct;
import com.garnolor.dqc.online.cfg.xml.XmlInputFormat;
import com.garnolor.dqc.online.cfg.xml.XmlOutputFormat;
import com.garnolor.dqc.online.cfg.xml.XmlRootOutputSection;
import com.garnolor.dqc.online.io.json.JsonDataStrategies;
import com.garnolor.dqc.online.io.xml.XmlDataStrategies;
import com.garnolor.dqc.soap.wsdl.extensions.json.JsonExtensionSerializer;
import com.garnolor.dqc.soap.wsdl.extensions.soapjms.SoapJmsExtensionSerializer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.Types;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.factory.WSDLFactory;
import javax.xml.namespace.QName;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Operations of one web service endpoint and the builder of its binding; creates the WSDL document
 * (with the schemas of the operations' messages inlined in its types) and the schemas alone.
 */
public class WebServiceInfo {

    /** Namespace of the elements describing JSON messages (see the JSON WSDL builders). */
    private static final String JSON_SCHEMA_NS = "http://www.garnolor.com/schema/json";
    private static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";
    /** Namespace of the error element sent in SOAP faults (see the SOAP response writers). */
    private static final String ERROR_NS = "http://www.garnolor.com/ws/error";

    private final List<XmlOperationInfo> operations = new ArrayList<XmlOperationInfo>();

    private BaseWsdlBuilder wsdlBuilder;

    /**
     * Makes an XML name (NCName) of a service or file name: the file extension is dropped and
     * characters not allowed in XML names are replaced by underscores, e.g. "my orders.online" gives
     * "my_orders".
     *
     * @param name service or service group name
     * @return name usable in WSDL names
     */
    public static String normalizeServiceName(String name) {
        // A null name gives null.
        if (name == null) {
            return null;
        }
        String base = FilesystemUtils.trimFileExtension(name);
        // One spare character for the underscore that may be put in front below.
        StringBuilder sb = new StringBuilder(base.length() + 1);
        for (int i = 0; i < base.length(); i++) {
            char c = base.charAt(i);
            boolean valid = Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.';
            sb.append(valid ? c : '_');
        }
        // An NCName must start with a letter or underscore, so an empty name or one starting with
        // a digit, '-' or '.' gets a leading underscore, e.g. "1st run" gives "_1st_run" and ""
        // gives "_".
        if (sb.length() == 0 || !(Character.isLetter(sb.charAt(0)) || sb.charAt(0) == '_')) {
            sb.insert(0, '_');
        }
        return sb.toString();
    }

    public void addOperation(XmlOperationInfo operation) {
        operations.add(operation);
    }

    public List<XmlOperationInfo> getOperations() {
        return operations;
    }

    public void setWsdlBuilder(BaseWsdlBuilder wsdlBuilder) {
        this.wsdlBuilder = wsdlBuilder;
    }

    public BaseWsdlBuilder getWsdlBuilder() {
        return wsdlBuilder;
    }

    /**
     * Creates the WSDL document.
     *
     * @param serviceUri address of the service endpoint
     * @param serviceName name of the service in the WSDL
     * @param opName name of the only operation to describe, null for all operations
     * @return the &lt;wsdl:definitions&gt; element, or null when no WSDL can be built (no builder or
     *         no such operation)
     */
    public Element createWsdl(String serviceUri, String serviceName, String opName) {
        List<XmlOperationInfo> ops = selectOperations(opName);
        // Selection runs first so that an operation name matching nothing gives null, as does a
        // builder that was never set.
        if (wsdlBuilder == null || ops.isEmpty()) {
            return null;
        }
        try {
            WSDLFactory factory = WSDLFactory.newInstance();
            ExtensionRegistry registry = factory.newPopulatedExtensionRegistry();
            // The JSON and SOAP/JMS extensions are registered before the builder gets the
            // registry, so it can create those extensibility elements.
            JsonExtensionSerializer.registerExtensions(registry);
            SoapJmsExtensionSerializer.registerExtensions(registry);

            // The name is set before createDefinition so that the definition and every part built
            // below use it.
            wsdlBuilder.setServiceName(serviceName);
            Definition definition = wsdlBuilder.createDefinition(factory, registry);
            // Fault messages are added before the schemas are built because the check of
            // faultMessage below only sees them after this call.
            wsdlBuilder.addFaultMessages(definition);

            // schemas of the messages (and of the fault element)
            Map<String, XmlSchema> schemas = createSchemas(ops);
            // The error schema goes in only when the builder defined a fault message, so a WSDL
            // without faults has no unused error element.
            if (wsdlBuilder.faultMessage != null) {
                schemas.put(ERROR_NS, createErrorSchema());
            }
            // Every schema adds the namespaces it uses to this map, and they are injected only
            // after the last schema is written, so each prefix used in any schema is declared on
            // the definition. The linked map keeps the declarations in the order they were first
            // met.
            Map<String, String> namespaces = new LinkedHashMap<String, String>();
            Types types = definition.createTypes();
            // One xsd:schema per namespace, in the order createSchemas first met the namespaces.
            for (XmlSchema schema : schemas.values()) {
                Schema schemaExt = (Schema) registry.createExtension(Types.class, new QName(XSD_NS, "schema"));
                schemaExt.setElement(schema.toXml(namespaces));
                types.addExtensibilityElement(schemaExt);
            }
            definition.setTypes(types);
            wsdlBuilder.injectNamespaces(definition, namespaces);

            PortType portType = wsdlBuilder.createWsdlPortType(definition);
            Binding binding = wsdlBuilder.createWsdlBinding(definition, registry);
            // The binding needs its port type before operations are added to both.
            binding.setPortType(portType);
            for (XmlOperationInfo op : ops) {
                wsdlBuilder.addWsdlOperation(definition, registry, portType, binding, op);
            }
            definition.addPortType(portType);
            definition.addBinding(binding);

            Service service = wsdlBuilder.createWsdlService(definition);
            Port port = wsdlBuilder.createWsdlPort(definition, registry, serviceUri);
            port.setBinding(binding);
            service.addPort(port);
            definition.addService(service);

            Document doc = factory.newWSDLWriter().getDocument(definition);
            return doc.getDocumentElement();
        } catch (WSDLException e) {
            // WSDLException is checked; it is rethrown unchecked, with the service name added.
            throw new IllegalStateException("Cannot create WSDL of service '" + serviceName + "': " + e.getMessage(), e);
        }
    }

    /**
     * Creates the schema of one namespace of the messages.
     *
     * @param nsUri namespace of the schema; null for the schema without target namespace, or the
     *        first schema when there is none such
     * @param opName name of the only operation to describe, null for all operations
     * @return the &lt;xsd:schema&gt; element, or null when there is no such schema
     */
    public Element createXsd(String nsUri, String opName) {
        // The schemas are built anew on each call, which also renames the formats' root sections
        // again.
        Map<String, XmlSchema> schemas = createSchemas(selectOperations(opName));
        XmlSchema schema = schemas.get(nsUri);
        // Without a no-namespace schema, a null namespace falls back to the first schema built.
        // For an empty map the result is null.
        if (schema == null && nsUri == null && !schemas.isEmpty()) {
            schema = schemas.values().iterator().next();
        }
        if (schema == null) {
            return null;
        }
        Element xsd = schema.toXml(new LinkedHashMap<String, String>());
        // the schema element is created in a document of its own; make it the document root
        Document doc = xsd.getOwnerDocument();
        // A DOM document takes one root element only, so the schema element is appended only when
        // its document has none yet.
        if (doc.getDocumentElement() == null) {
            doc.appendChild(xsd);
        }
        return xsd;
    }

    private List<XmlOperationInfo> selectOperations(String opName) {
        if (opName == null) {
            // All operations give the live list itself, not a copy. A name gives every operation
            // of that name, so duplicates are all kept.
            return operations;
        }
        List<XmlOperationInfo> ops = new ArrayList<XmlOperationInfo>();
        for (XmlOperationInfo op : operations) {
            if (opName.equals(op.getName())) {
                ops.add(op);
            }
        }
        return ops;
    }

    /**
     * Builds the schemas of the input and output messages of the operations, one per namespace.
     * The root sections and structures are named after the operation's input and output names,
     * as the request parsers and response writers name them.
     */
    private Map<String, XmlSchema> createSchemas(List<XmlOperationInfo> ops) {
        Map<String, XmlSchema> schemas = new LinkedHashMap<String, XmlSchema>();
        for (XmlOperationInfo op : ops) {
            IInputFormat input = op.getInputFormat();
            if (input instanceof XmlInputFormat) {
                XmlInputFormat xmlInput = (XmlInputFormat) input;
                // The root section takes the operation's input name before its schema is
                // generated, so the schema element names are the ones the request parser expects.
                xmlInput.getRootSection().setName(op.getInputName());
                // Operations in the same namespace add their types to one shared schema.
                xmlInput.addXmlSchema(findSchema(schemas, xmlInput.getNamespace()));
            } else if (input instanceof JsonInputFormat) {
                addJsonSchema(((JsonInputFormat) input).getRootStructure(), op.getInputName(), schemas);
            }
            IOutputFormat output = op.getOutputFormat();
            if (output instanceof XmlOutputFormat) {
                XmlOutputFormat xmlOutput = (XmlOutputFormat) output;
                XmlRootOutputSection root = xmlOutput.getRootSection();
                root.setName(op.getOutputName());
                XmlDataStrategies.getSectionStrategy(root.getStrategy())
                        .addSchemaType(root, xmlOutput.getNamespace(), findSchema(schemas, xmlOutput.getNamespace()), null);
            } else if (output instanceof JsonOutputFormat) {
                addJsonSchema(((JsonOutputFormat) output).getRootStructure(), op.getOutputName(), schemas);
            }
        }
        return schemas;
    }

    private void addJsonSchema(JsonStruct root, String name, Map<String, XmlSchema> schemas) {
        // A JSON format without a root structure adds nothing to the schemas.
        if (root == null) {
            return;
        }
        root.setName(name);
        // All JSON structures of all operations go into the single schema of the JSON namespace.
        JsonDataStrategies.getStructStrategy(root.getStrategy())
                .addSchemaType(root, JSON_SCHEMA_NS, findSchema(schemas, JSON_SCHEMA_NS), null);
    }

    private XmlSchema findSchema(Map<String, XmlSchema> schemas, String nsUri) {
        XmlSchema schema = schemas.get(nsUri);
        if (schema == null) {
            // The prefix counts every schema already in the map, including the one without
            // namespace, e.g. a no-namespace schema followed by "urn:a" gives "ns2" for "urn:a". A
            // null namespace gets no prefix.
            schema = new XmlSchema(nsUri != null ? "ns" + (schemas.size() + 1) : null, nsUri);
            schemas.put(nsUri, schema);
        }
        return schema;
    }

    /**
     * Schema of the error element written into the detail of SOAP faults.
     */
    private XmlSchema createErrorSchema() {
        QName string = new QName(XSD_NS, "string");
        // The type is customized, so a structurally equal type never takes the place of ErrorType.
        XmlSchemaType errorType = new XmlSchemaType(new QName(ERROR_NS, "ErrorType"), true);
        // code, arguments and detailMessage must appear exactly once; only location may be left
        // out (0..1).
        errorType.addElement("code", string, false, 1, 1);
        errorType.addElement("arguments", string, false, 1, 1);
        errorType.addElement("detailMessage", string, false, 1, 1);
        errorType.addElement("location", string, false, 0, 1);
        XmlSchema schema = new XmlSchema("e", ERROR_NS);
        schema.registerSchemaElement("error", schema.registerSchemaType(errorType));
        return schema;
    }
}
