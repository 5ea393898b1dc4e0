/*
 * Configures how a service request is read as XML: a target namespace, a schema-validation flag
 * and a root input section holding nested sections and columns. createParser hands this whole
 * configuration to XmlRequestParser. createValidationSchema turns the section tree into an XML
 * Schema through the root section's strategy, then compiles it with the JAXP schema factory.
 */
package com.garnolor.dqc.online.cfg.xml;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.online.cfg.IInputFormat;
import com.garnolor.dqc.online.core.ServiceCreationException;
import com.garnolor.dqc.online.io.IRequestParser;
import com.garnolor.dqc.online.io.xml.IXmlSectionStrategy;
import com.garnolor.dqc.online.io.xml.XmlDataStrategies;
import com.garnolor.dqc.online.io.xml.XmlRequestParser;
import com.garnolor.dqc.online.wsdl.XmlSchema;

import java.util.HashMap;

import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class XmlInputFormat implements IInputFormat, IValidatedConfigElement {
	private String nsUri;
	private XmlRootInputSection rootSection = new XmlRootInputSection();
	/**
	 * Off unless set; the getter exposes it to code that reads this format.
	 */
	private boolean schemaValidation = false;
	
	@DisplayPriority(priority = 110)
	public String getNamespace() {
		return this.nsUri;
	}
	
	public void setNamespace(String nsUri) {
		this.nsUri = StringUtil.trimToNull(nsUri);
	}
	
	@DisplayPriority(priority = 115)
	public boolean isSchemaValidation() {
		return schemaValidation;
	}
	
	public void setSchemaValidation(boolean schemaValidation) {
		this.schemaValidation = schemaValidation;
	}
	
	@Required
	@Expanded
	@DisplayPriority(priority = 120)
	public XmlRootInputSection getRootSection() {
		return this.rootSection;
	}

	@Override
	public IRequestParser createParser(String serviceName) throws ServiceCreationException {
		try {
			// A SAXException from building the parser is rethrown as ServiceCreationException,
			// keeping the original message and cause.
			return new XmlRequestParser(this, serviceName);
		} catch (SAXException ex) {
			throw new ServiceCreationException("Could not create request parser. " + ex.getMessage(), ex);
		}
	}
	
	public Schema createValidationSchema() throws SAXException {
		// Starts an empty schema with prefix "ns1" bound to the configured namespace. addXmlSchema
		// fills in the types before the schema is serialized to a DOM element and compiled.
		XmlSchema xmlSchema = new XmlSchema("ns1", nsUri);
		addXmlSchema(xmlSchema);
		
		final Element xsd = xmlSchema.toXml(new HashMap<String, String>());
		SchemaFactory factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
		return factory.newSchema(new DOMSource(xsd));
	}

	public void addXmlSchema(final XmlSchema xmlSchema) {
		// The section strategy is chosen from the root section's own strategy setting. That
		// strategy then writes the root section's type into the given schema.
		IXmlSectionStrategy strategy = XmlDataStrategies.getSectionStrategy(rootSection.getStrategy());
		strategy.addSchemaType(rootSection, nsUri, xmlSchema, null);
	}
	

	@Override
	public void validate(IValidationContext ctx, PathContext path) {
		// Only records on the shared context that the input side is being validated; the output
		// format stores false under the same key.
		ctx.setAttribute(Boolean.class, "isInput", true);
	}

	@Override
	public String toString() {
		return "XmlInputFormat(rootSection='" + rootSection + "')";
	}
}
