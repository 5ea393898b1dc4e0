/*
 * Validates DOM nodes against a W3C XML Schema that is compiled once from the given file into a
 * single reusable Validator, which is reset before every call. Separately, toString renders a node
 * as XML text, or "(null)" for a null node.
 */
package com.garnolor.dqc.tasks.io.xml.reader;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;

import java.io.File;
import java.io.IOException;

import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

class XmlValidator {

	private static final String SCHEMA_LANGUAGE = "http://www.w3.org/2001/XMLSchema";
	private Validator validator;

	public XmlValidator(File schemaFile) throws SAXException {
		SchemaFactory factory = SchemaFactory.newInstance(SCHEMA_LANGUAGE);
		Schema schema = factory.newSchema(schemaFile);

		validator = schema.newValidator();
	}

	public void validate(Node root) throws SAXException, IOException {
		validator.reset();
		validator.validate(new DOMSource(root));
	}

	public String toString(Node rowEl) {
		if (rowEl == null) {
			return "(null)";
		} else {
			return XmlDomUtil.xmlToString(rowEl);
		}
	}

}
