/*
 * Exercises the schema-driven message model on a schema read once from the order.xsd resource:
 * loading SOAP 1.1 envelopes and writing them back, generating required content through a content
 * provider, checking validity, rejecting undeclared content, SOAP-encoded arrays and JSON output.
 * Each test builds fresh metadata for one global element via metadata, and every save or create
 * call takes the Context settings defined at the end.
 */
package com.garnolor.dqc.soap.message.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.io.json.JsonBridge;
import com.garnolor.dqc.model.services.SoapVersion;
import com.garnolor.dqc.soap.Constants;
import com.garnolor.dqc.soap.message.model.internal.JsonMessageModelProvider;
import com.garnolor.dqc.soap.message.model.internal.SchemaMessageModelMetadataImpl;
import com.garnolor.dqc.soap.message.model.internal.SoapMessageModelProvider;
import com.garnolor.dqc.soap.wsdl.model.WsdlBindingType;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

import org.apache.ws.commons.schema.XmlSchema;
import org.apache.ws.commons.schema.XmlSchemaCollection;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/**
 * An XML Schema read into the message model: instance messages loaded into it and written back,
 * required content created from it, and the checks made on the way.
 */
class MessageModelTest {

    private static final String NS = "urn:test:order";

    /**
     * Filled once by readSchema before any test runs and shared by all tests.
     */
    private static XmlSchema schema;

    @BeforeAll
    static void readSchema() throws Exception {
        try (InputStream is = MessageModelTest.class.getResourceAsStream("order.xsd")) {
            schema = new XmlSchemaCollection().read(new StreamSource(is), null);
        }
    }

    /**
     * Wraps the global element rootName of namespace NS; an element whose type cannot be resolved
     * throws MessageSchemaException here, as rejectsUnknownTypesAndTransports expects.
     */
    private static IMessageModelMetadata metadata(String rootName) throws MessageSchemaException {
        return new SchemaMessageModelMetadataImpl(schema, NS, schema.getElementByName(new QName(NS, rootName)));
    }

    /**
     * SOAP 1.1 over the HTTP transport; a transport URI the provider does not accept is rejected
     * with MessageSchemaException.
     */
    private static IMessageModel soap11(String rootName) throws MessageSchemaException {
        return SoapMessageModelProvider.createMessageModel(metadata(rootName), SoapVersion.SOAP11, Constants.NS_SOAP_HTTP);
    }

    private static String resource(String name) throws Exception {
        try (InputStream is = MessageModelTest.class.getResourceAsStream(name)) {
            return new String(is.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Declares the prefix o for NS so test bodies can write o: element names, while attributes
     * such as id stay unprefixed.
     */
    private static String soap11Envelope(String body) {
        return "<e:Envelope xmlns:e='" + Constants.NS_SOAP11_ENV + "' xmlns:o='" + NS + "'><e:Body>" + body
                + "</e:Body></e:Envelope>";
    }

    /**
     * Casts to element, so choice nodes must be unwrapped before calling it.
     */
    private static String value(IMessageNode node) {
        return ((IMessageElement) node).getValue();
    }

    @Test
    void readsMessageIntoModelAndWritesItBack() throws Exception {
        IMessageModel model = soap11("order");
        model.loadFromString(resource("order-request.xml"));

        IMessageElement order = model.getRoot();
        assertTrue(model.isValid());
        // Attributes are looked up by a QName without namespace, while child elements use NS.
        assertEquals("42", order.getAttribute(new QName("id")).getValue());
        assertEquals("Ann", value(order.getChild(new QName(NS, "customer"))));
        IMessageNodeMetadata itemMeta = order.getMetadata().getChild(new QName(NS, "item"));
        // Repeated elements are fetched through their metadata, giving every occurrence in
        // document order.
        assertEquals(List.of("pen", "ink"), order.getChildren(itemMeta).stream().map(MessageModelTest::value).toList());
        // The node at index 4 is expected to be the choice, and its value is the option the
        // message chose.
        IMessageChoice contact = (IMessageChoice) order.getChild(4);
        assertEquals(new QName(NS, "phone"), contact.getValue().getName());

        // saveToString yields the full SOAP envelope, so it is parsed back and descended through
        // Body to the order element.
        Element envelope = XmlDomUtil.createRootElementFromString(model.saveToString(new Context(CreateStrategy.CREATE_FIRST)));
        Element body = XmlDomUtil.getSingleChildNS(envelope, Constants.NS_SOAP11_ENV, "Body", true);
        Element written = XmlDomUtil.getSingleChildNS(body, NS, "order", true);
        assertEquals("42", written.getAttribute("id"));
        // note is optional and the Context does not create optional nodes, so its presence shows
        // loaded attributes survive the round trip.
        assertEquals("rush", written.getAttribute("note"));
        StringBuilder content = new StringBuilder();
        for (Element child : XmlDomUtil.getChildElements(written)) {
            content.append(child.getLocalName()).append('=').append(XmlDomUtil.getTextFromChilds(child)).append(';');
        }
        // Each child contributes localName=text; so one string checks names, values and order at
        // once.
        assertEquals("customer=Ann;item=pen;item=ink;phone=555-0100;currency=EUR;", content.toString());
    }

    @Test
    void requiredContentCoversOnlyWhatTheSchemaRequires() throws Exception {
        IMessageModel model = soap11("order");
        // The provider is called only for nodes the model decides to create; it fills every
        // attribute with 7 and every leaf with its upper-cased local name, e.g. customer gives
        // CUSTOMER.
        model.createRequiredContent(new IMessageContentProvider() {
            @Override
            public void createAttributeContent(IMessageAttribute attr) {
                attr.setValue("7");
            }

            @Override
            public void createElementContent(IMessageElement elem) {
                elem.setValue(elem.getName().getLocalPart().toUpperCase());
            }
        }, new Context(CreateStrategy.CREATE_FIRST));

        assertTrue(model.isValid());
        IMessageElement order = model.getRoot();
        // required attribute only, one item, first option of the choice
        assertEquals("7", order.getAttribute(new QName("id")).getValue());
        assertNull(order.getAttribute(new QName("note")));
        // A choice node carries no value itself, so its chosen option's value is read instead.
        assertEquals(List.of("CUSTOMER", "ITEM", "EMAIL", "CURRENCY"), order.getChildren().stream()
                .map(n -> n instanceof IMessageChoice ? ((IMessageChoice) n).getValue().getValue() : value(n)).toList());
    }

    @Test
    void validityFollowsOccurrenceAndAttributeTypes() throws Exception {
        IMessageModel model = soap11("order");
        model.loadFromString(soap11Envelope(
                "<o:order id='1'><o:customer>A</o:customer><o:item>x</o:item><o:currency>USD</o:currency></o:order>"));
        // the choice has no option
        assertFalse(model.isValid());

        // Adding email as the contact option makes the same message valid.
        model.loadFromString(soap11Envelope("<o:order id='1'><o:customer>A</o:customer><o:item>x</o:item>"
                + "<o:email>a@b</o:email><o:currency>USD</o:currency></o:order>"));
        assertTrue(model.isValid());
        // Validity is checked on the live model: changing id from 1 to one, which its attribute
        // type does not accept, turns the model invalid without reloading.
        model.getRoot().getAttribute(new QName("id")).setValue("one");
        assertFalse(model.isValid());
    }

    @Test
    void rejectsContentTheSchemaDoesNotDefine() throws Exception {
        IMessageModel model = soap11("order");
        // fax is not declared in order, so loading fails rather than dropping the element.
        assertThrows(MessageModelException.class,
                () -> model.loadFromString(soap11Envelope("<o:order id='1'><o:fax>1</o:fax></o:order>")));
        // Same for the undeclared attribute rank.
        assertThrows(MessageModelException.class,
                () -> model.loadFromString(soap11Envelope("<o:order id='1' rank='2'/>")));
        // A SOAP 1.2 envelope given to the SOAP 1.1 model is rejected as an argument error, not a
        // model error.
        assertThrows(IllegalArgumentException.class, () -> model.loadFromString(
                "<e:Envelope xmlns:e='" + Constants.NS_SOAP12_ENV + "'><e:Body/></e:Envelope>"));
        // The root has element children, so setting a text value on it is refused.
        assertThrows(IllegalArgumentException.class, () -> model.getRoot().setValue("x"));
    }

    @Test
    void rejectsUnknownTypesAndTransports() {
        MessageSchemaException e = assertThrows(MessageSchemaException.class, () -> metadata("broken"));
        // The message prefix is checked so this failure is told apart from other schema errors.
        assertTrue(e.getMessage().startsWith("unknown schema type"), e.getMessage());
        assertThrows(MessageSchemaException.class,
                () -> SoapMessageModelProvider.createMessageModel(metadata("order"), SoapVersion.SOAP11, "urn:smtp"));
        // The JSON provider refuses a SOAP binding type with IllegalStateException, unlike the
        // SOAP provider's MessageSchemaException for a bad transport.
        assertThrows(IllegalStateException.class,
                () -> JsonMessageModelProvider.createMessageModel(metadata("order"), WsdlBindingType.SOAP11, Constants.NS_JSON_HTTP));
    }

    @Test
    void soapArrayIsWrittenWithItemTypeAndCount() throws Exception {
        IMessageModel model = soap11("tags");
        model.loadFromString(soap11Envelope("<o:tags><o:item>EUR</o:item><o:item>USD</o:item></o:tags>"));

        Element envelope = model.saveToXml(new Context(CreateStrategy.CREATE_FIRST));
        // saveToXml returns the envelope element; its first child is Body and Body's first child
        // is tags.
        Element tags = XmlDomUtil.getChildElements(XmlDomUtil.getChildElements(envelope)[0])[0];
        String arrayType = tags.getAttributeNS(Constants.SOAP_ENCODING_STYLE, "arrayType");
        // The prefix is generated while writing, so the test reads it back and checks it maps to
        // NS; with two items loaded the expected value is prefix:Currency[2].
        String prefix = arrayType.substring(0, arrayType.indexOf(':'));
        assertEquals(NS, tags.lookupNamespaceURI(prefix));
        assertEquals(prefix + ":Currency[2]", arrayType);
    }

    @Test
    void jsonListsRepeatedElementsAndNullsMissingRequiredOnes() throws Exception {
        // The JSON model has no envelope; saveToString returns JSON text, parsed here into a map.
        IMessageModel model = JsonMessageModelProvider.createMessageModel(metadata("customer"), WsdlBindingType.JSON,
                Constants.NS_JSON_HTTP);
        IMessageElement customer = model.getRoot();
        IMessageElementMetadata meta = customer.getMetadata();
        // Nodes are created explicitly from metadata since nothing is loaded; city is left unset
        // on purpose.
        customer.createAttribute(meta.getAttribute(new QName("vip"))).setValue("true");
        ((IMessageElement) customer.createChild(meta.getChild(new QName(NS, "name")))).setValue("Ann");
        ((IMessageElement) customer.createChild(meta.getChild(new QName(NS, "nick")))).setValue("An");

        Map<String, Object> json = JsonBridge.parse(model.saveToString(new Context(CreateStrategy.CREATE_FIRST)));
        assertEquals("true", json.get("vip"));
        assertEquals("Ann", json.get("name"));
        // nick becomes a list even with one value, since repeated elements are written as arrays.
        assertEquals(List.of("An"), json.get("nick"));
        assertTrue(json.containsKey("city"));
        // containsKey tells a key written with JSON null apart from an absent key, which get alone
        // cannot.
        assertNull(json.get("city"));
    }

    @Test
    void elementMatchingTwoDeclarationsIsLoadedOnce() throws Exception {
        IMessageModel model = soap11("pair");
        model.loadFromString(soap11Envelope("<o:pair><o:v>a</o:v></o:pair>"));

        // The content of pair can match two declarations for v; a single child shows the element
        // was not loaded twice.
        assertEquals(1, model.getRoot().getChildren().size());
    }

    @Test
    void attributeGroupReferenceDoesNotHideOtherAttributes() throws Exception {
        IMessageElementMetadata meta = soap11("audited").getRoot().getMetadata();
        // Lookup of id must still succeed although audited also refers to an attribute group.
        assertEquals(new QName("id"), meta.getAttribute(new QName("id")).getName());
    }

    /**
     * Content settings: no comments, no optional nodes, leaf and attribute content created.
     */
    private static class Context implements IProviderContext {

        private final CreateStrategy choiceStrategy;

        Context(CreateStrategy choiceStrategy) {
            this.choiceStrategy = choiceStrategy;
        }

        @Override
        public boolean unusedElementsAsComments() {
            return false;
        }

        @Override
        public boolean leafElementContentAsComments() {
            return false;
        }

        @Override
        public boolean createFirstSequenceItem() {
            return true;
        }

        @Override
        public boolean createOptionalNodes() {
            // False keeps optional nodes such as the note attribute out of created content, as
            // requiredContentCoversOnlyWhatTheSchemaRequires checks.
            return false;
        }

        @Override
        public boolean createAttributeContent() {
            return true;
        }

        @Override
        public boolean createLeafElementContent() {
            return true;
        }

        @Override
        public int getMaxRecursionDepth() {
            return 5;
        }

        @Override
        public CreateStrategy createChoiceStrategy() {
            return choiceStrategy;
        }
    }
}
