/*
 * Tests how a configured online service becomes a WSDL and an XML schema. createServiceInfo builds
 * one SOAP-over-HTTP method with an input format (an integer id element and a string channel
 * attribute) and an output format (a nillable status element). It wraps the method in a service
 * bean and registers the resulting operation with a WebServiceInfo that uses the SOAP 1.1 builder.
 * The first test reads the generated WSDL back with the WSDL4J reader and checks the service,
 * port, binding and messages. The second test compiles the generated schema and validates sample
 * requests and responses against it.
 */
package com.garnolor.dqc.online.wsdl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.garnolor.dqc.commons.type.IntegerType;
import com.garnolor.dqc.commons.type.StringType;
import com.garnolor.dqc.online.cfg.ServiceBean;
import com.garnolor.dqc.online.cfg.SoapOverHttpMethod;
import com.garnolor.dqc.online.cfg.xml.XmlColumn;
import com.garnolor.dqc.online.cfg.xml.XmlColumnStrategy;
import com.garnolor.dqc.online.cfg.xml.XmlOutputColumn;
import com.garnolor.dqc.online.cfg.xml.XmlOutputFormat;

import java.io.StringReader;

import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * WSDL and schema of a SOAP 1.1 over HTTP online service, built from its service configuration.
 */
public class WebServiceInfoTest {

    /**
     * Target namespace of both formats; the request and response elements in the checks below are
     * qualified with it.
     */
    private static final String NS = "urn:orders";

    /**
     * Returns the same instance it was given, so an XmlOutputColumn can be cast back after being
     * filled, as the output section does. The integer flag chooses IntegerType, otherwise
     * StringType.
     */
    private static XmlColumn column(XmlColumn c, String name, boolean integer, XmlColumnStrategy strategy) {
        c.setName(name);
        c.setType(integer ? new IntegerType() : new StringType());
        c.setStrategy(strategy);
        return c;
    }

    /** Service "getOrder" at /orders: request (id element, channel attribute), response (status). */
    private static WebServiceInfo createServiceInfo() {
        SoapOverHttpMethod method = new SoapOverHttpMethod();
        method.setLocation("/orders");
        method.setSoapAction("urn:getOrder");
        method.getInputFormat().setNamespace(NS);
        // The id column becomes a required child element and channel an optional attribute; the
        // schema test depends on both choices.
        method.getInputFormat().getRootSection().setColumns(new XmlColumn[] {
                column(new XmlColumn(), "id", true, XmlColumnStrategy.REQUIRED_ELEM),
                column(new XmlColumn(), "channel", false, XmlColumnStrategy.OPTIONAL_ATTR) });
        XmlOutputFormat output = new XmlOutputFormat();
        output.setNamespace(NS);
        // Status is nillable, so a response whose status carries xsi:nil is expected to validate.
        output.getRootSection().setColumns(new XmlOutputColumn[] {
                (XmlOutputColumn) column(new XmlOutputColumn(), "status", false, XmlColumnStrategy.NILLABLE_ELEM) });
        method.setOutputFormat(output);

        ServiceBean bean = new ServiceBean();
        bean.setName("getOrder");
        bean.setDescription("Finds an order");
        bean.setMethod(method);

        WebServiceInfo wsi = new WebServiceInfo();
        // The operation is built from the bean. The tests expect its name to give the request
        // element getOrder and the response element getOrderResponse.
        wsi.addOperation(method.createOperationInfo(bean));
        // The builder is set after the operation is added; createWsdl is called only once both are
        // in place.
        wsi.setWsdlBuilder(new Soap11HttpWsdlBuilder());
        return wsi;
    }

    @Test
    public void soap11WsdlDescribesServiceAndItsMessages() throws Exception {
        // With a null operation name a WSDL is produced, while the unknown name "other" further
        // down yields null.
        Element wsdl = createServiceInfo().createWsdl("http://localhost:8888/orders",
                WebServiceInfo.normalizeServiceName("orders.online"), null);

        // the generated document reads back as WSDL
        WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
        // Turns off the reader's verbose progress output.
        reader.setFeature("javax.wsdl.verbose", false);
        // No base URI is passed, since the definition is read from an in-memory element.
        Definition def = reader.readWSDL((String) null, wsdl);

        // The service is expected under the name Orders, in the definition's own target namespace.
        Service service = def.getService(new QName(def.getTargetNamespace(), "Orders"));
        assertNotNull(service);
        Port port = service.getPort("OrdersSoapPort");
        // The SOAP address must be the URL that was passed to createWsdl.
        assertEquals("http://localhost:8888/orders", ((SOAPAddress) port.getExtensibilityElements().get(0)).getLocationURI());

        BindingOperation op = port.getBinding().getBindingOperation("getOrder", null, null);
        assertEquals("urn:getOrder", ((SOAPOperation) op.getExtensibilityElements().get(0)).getSoapActionURI());
        // Each message has a single part named params that points at an element in NS.
        Part request = (Part) op.getOperation().getInput().getMessage().getParts().get("params");
        assertEquals(new QName(NS, "getOrder"), request.getElementName());
        Part response = (Part) op.getOperation().getOutput().getMessage().getParts().get("params");
        assertEquals(new QName(NS, "getOrderResponse"), response.getElementName());
        // Exactly one fault is expected for the operation.
        assertEquals(1, op.getOperation().getFaults().size());

        // an operation the service does not have gives no WSDL
        assertNull(createServiceInfo().createWsdl("http://localhost:8888/orders", "orders", "other"));
    }

    @Test
    public void schemaValidatesRequestsOfTheService() throws Exception {
        Element xsd = createServiceInfo().createXsd(NS, null);
        // The schema is compiled straight from the DOM element, so an invalid generated schema
        // already fails here.
        Schema schema = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema").newSchema(new DOMSource(xsd));

        // Channel is optional and id is an integer, so this request passes.
        schema.newValidator().validate(new StreamSource(new StringReader(
                "<o:getOrder xmlns:o='urn:orders' channel='web'><o:id>5</o:id></o:getOrder>")));
        schema.newValidator().validate(new StreamSource(new StringReader(
                "<o:getOrderResponse xmlns:o='urn:orders'><o:status xsi:nil='true'"
                        + " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'/></o:getOrderResponse>")));
        // the id must be an integer and is required
        assertThrows(SAXException.class, () -> schema.newValidator().validate(new StreamSource(new StringReader(
                "<o:getOrder xmlns:o='urn:orders'><o:id>five</o:id></o:getOrder>"))));
        // The id element is missing; it is required, so validation must fail.
        assertThrows(SAXException.class, () -> schema.newValidator().validate(new StreamSource(new StringReader(
                "<o:getOrder xmlns:o='urn:orders' channel='web'/>"))));
    }
}
