package com.garnolor.dqc.doc.processor.validation;

import com.garnolor.dqc.doc.builder.classes.info.ISourceFilesProvider;
import com.garnolor.dqc.doc.builder.model.SourceFile;
import com.garnolor.dqc.doc.builder.model.SourceFileType;
import com.garnolor.dqc.doc.builder.parse.ErrorReporter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Validates documentation source files against the schema their root element names in
 * xsi:noNamespaceSchemaLocation (e.g. "algorithm.xsd"); schemas are read from the "xsd/" folder of
 * the source files provider. Files naming no schema are only checked to be well-formed.
 */
public class XmlValidator {

	private static final String XSD_PATH = "xsd/";

	/**
	 * Validates one source file; every problem goes to the reporter under the file's name.
	 */
	public static void validate(SourceFile sf, ISourceFilesProvider sourceFilesProvider, ErrorReporter reporter) {
		// the placeholder for undocumented algorithms has no file behind it
		if (sf.getType() == SourceFileType.MISSING_DOC)
			return;
		String fileName = sf.getFullName();
		byte[] content;
		Document doc;
		// The stream is closed on every path. A null stream means the source has no file, which is
		// reported as missing.
		try (InputStream is = sf.getInputStream()) {
			if (is == null) {
				reporter.addError(fileName, "The file is missing.", null);
				return;
			}
			// The bytes are kept because the stream can be read only once, and the same text is
			// parsed here and validated again at the end.
			content = is.readAllBytes();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// This is needed so that getAttributeNS below finds the xsi attribute by its namespace
			// URI.
			dbf.setNamespaceAware(true);
			doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(content));
		} catch (SAXParseException e) {
			reporter.addError(fileName, "Error when parsing xml file.", e.getColumnNumber(), e.getLineNumber(), e);
			return;
		} catch (Exception e) {
			reporter.addError(fileName, "Error when parsing xml file.", e);
			return;
		}

		String schemaName = doc.getDocumentElement().getAttributeNS(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI,
				"noNamespaceSchemaLocation");
		// DOM gives "" for an absent attribute. Such a file has only been checked to be
		// well-formed.
		if (schemaName == null || schemaName.length() == 0)
			return;
		InputStream xsd = sourceFilesProvider.getResource(XSD_PATH + schemaName);
		if (xsd == null) {
			reporter.addError(fileName, "Schema '" + schemaName + "' not found.", null);
			return;
		}
		try {
			Schema schema;
			try {
				SchemaFactory sfac = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
				// The system id names the schema resource, e.g. "xsd/algorithm.xsd".
				schema = sfac.newSchema(new StreamSource(xsd, XSD_PATH + schemaName));
			} finally {
				// The schema stream is closed even when the schema fails to compile.
				xsd.close();
			}
			Validator validator = schema.newValidator();
			validator.setErrorHandler(new ReportingErrorHandler(fileName, reporter));
			// validated from the text again, so errors carry line and column
			validator.validate(new StreamSource(new ByteArrayInputStream(content), fileName));
		} catch (SAXException e) {
			reporter.addError(fileName, "Error when validating xml file.", e);
		} catch (IOException e) {
			reporter.addError(fileName, "Error when reading schema '" + schemaName + "'.", e);
		}
	}

	/**
	 * Reports every warning and error of the validator, so one run lists all problems of a file.
	 */
	private static class ReportingErrorHandler implements ErrorHandler {

		private final String fileName;
		private final ErrorReporter reporter;

		ReportingErrorHandler(String fileName, ErrorReporter reporter) {
			this.fileName = fileName;
			this.reporter = reporter;
		}

		@Override
		public void warning(SAXParseException e) {
			report(e);
		}

		@Override
		public void error(SAXParseException e) {
			report(e);
		}

		@Override
		public void fatalError(SAXParseException e) {
			report(e);
		}

		private void report(SAXParseException e) {
			reporter.addError(fileName, "Invalid xml:", e.getColumnNumber(), e.getLineNumber(), e);
		}
	}
}
