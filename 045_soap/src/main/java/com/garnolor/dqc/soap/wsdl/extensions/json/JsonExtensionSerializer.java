package com.garnolor.dqc.soap.wsdl.extensions.json;

import com.ibm.wsdl.util.xml.DOMUtils;

import java.io.PrintWriter;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.ExtensionSerializer;
import javax.xml.namespace.QName;

/**
 * Writes the JSON binding and address extensions into a WSDL document. The definition must declare
 * a prefix for {@link #NS_URI_JSON}.
 */
public class JsonExtensionSerializer implements ExtensionSerializer, java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /** Namespace of the JSON WSDL extensions. */
    public static final String NS_URI_JSON = "http://www.garnolor.com/wsdl/json";

    /** Binding extension. */
    public static final QName Q_ELEM_JSON_BINDING = new QName(NS_URI_JSON, "binding");

    /** Port extension. */
    public static final QName Q_ELEM_JSON_ADDRESS = new QName(NS_URI_JSON, "address");

    /**
     * Maps the JSON binding and address elements to their classes and this serializer, so that
     * {@link ExtensionRegistry#createExtension(Class, QName)} creates them and a WSDL writer writes them.
     *
     * @param registry registry to fill
     */
    public static void registerExtensions(ExtensionRegistry registry) {
        // One serializer instance serves both elements; it holds no fields of its own.
        JsonExtensionSerializer serializer = new JsonExtensionSerializer();
        // The binding element is registered under Binding and the address under Port. marshall
        // picks the attribute by the extension's class, not by parentType.
        registry.mapExtensionTypes(Binding.class, Q_ELEM_JSON_BINDING, JsonBinding.class);
        registry.registerSerializer(Binding.class, Q_ELEM_JSON_BINDING, serializer);
        registry.mapExtensionTypes(Port.class, Q_ELEM_JSON_ADDRESS, JsonAddress.class);
        registry.registerSerializer(Port.class, Q_ELEM_JSON_ADDRESS, serializer);
    }

    @Override
    @SuppressWarnings("rawtypes")
    public void marshall(Class parentType, QName elementType, ExtensibilityElement extension, PrintWriter pw,
            Definition def, ExtensionRegistry extReg) throws WSDLException {
        // Uses the prefix that def declares for the namespace, which is why the definition must
        // declare one.
        String tagName = DOMUtils.getQualifiedValue(elementType.getNamespaceURI(), elementType.getLocalPart(), def);
        pw.print("    <" + tagName);
        if (extension instanceof JsonBinding) {
            DOMUtils.printAttribute("transport", ((JsonBinding) extension).getTransportUri(), pw);
        } else if (extension instanceof JsonAddress) {
            DOMUtils.printAttribute("location", ((JsonAddress) extension).getLocationUri(), pw);
        } else {
            // Any other class registered with this serializer ends here instead of being written
            // as a bare element.
            throw new WSDLException(WSDLException.INVALID_WSDL, "Unsupported JSON extension " + elementType);
        }
        // Self-closing, since each element carries one attribute and no content.
        pw.println("/>");
    }
}
