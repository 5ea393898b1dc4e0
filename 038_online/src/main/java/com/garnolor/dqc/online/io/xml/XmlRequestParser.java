/*
 * Turns an incoming request body into step records. It builds a DOM element from the body,
 * honouring a non-UTF-8 charset, and validates it against the configured schema when one exists.
 * It then hands the document to the root section's strategy. The charset it detects is stored in
 * the execution context so the response can be written in the same encoding.
 */
package com.garnolor.dqc.online.io.xml;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.io.commons.IRequest;
import com.garnolor.dqc.io.commons.MimeType;
import com.garnolor.dqc.online.WSHelper;
import com.garnolor.dqc.online.cfg.xml.XmlInputFormat;
import com.garnolor.dqc.online.cfg.xml.XmlRootInputSection;
import com.garnolor.dqc.online.core.ClientSideException;
import com.garnolor.dqc.online.core.ServerSideException;
import com.garnolor.dqc.online.core.ServiceExecutionException;
import com.garnolor.dqc.online.core.service.ServiceExecutionContext;
import com.garnolor.dqc.online.io.BaseRequestParser;
import com.garnolor.dqc.online.io.InvalidFormatException;
import com.garnolor.dqc.online.io.StepRecordAccessor;
import com.garnolor.dqc.tasks.common.online.ProcessingException;

import java.io.IOException;
import java.util.HashMap;

import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.Schema;
import javax.xml.validation.Validator;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class XmlRequestParser extends BaseRequestParser {
	private XmlInputFormat inputFormat;
	private Schema validationSchema;

	/**
	 * Sets the root section's name from the argument, changing the shared input format object. The
	 * schema is compiled once here and then reused for every request.
	 */
	public XmlRequestParser(XmlInputFormat inputFormat, String rootName) throws SAXException {
		this.inputFormat = inputFormat;
		inputFormat.getRootSection().setName(rootName);
		if (inputFormat.isSchemaValidation()) {
			validationSchema = inputFormat.createValidationSchema();
		}
	}

	/**
	 * Malformed or invalid XML and format errors become client-side failures. I/O and processing
	 * errors become server-side failures.
	 */
	public void parse(IRequest request, ServiceExecutionContext context) throws ServiceExecutionException {
		try {
			Element elem = createElement(request, context);
			validate(elem);

			parseData(elem, context.getStepRecordAccessor());
		} catch (SAXException e) {
			throw new ClientSideException(e.getMessage(), e);
		} catch (InvalidFormatException e) {
			throw new ClientSideException(e.getMessage(), e);
		} catch (IOException e) {
			throw new ServerSideException(e.getMessage(), e);
		} catch (ProcessingException e) {
			throw new ServerSideException(e.getMessage(), e);
		}
	}

	/**
	 * If an explicit charset other than UTF-8 is given, the whole body is decoded as text with
	 * that charset before parsing. Otherwise the raw stream goes straight to the parser, which
	 * reads the encoding itself. For example, "text/xml; charset=ISO-8859-1" takes the string
	 * path. A missing content type, or "charset=utf-8", takes the stream path.
	 */
	protected Element createElement(IRequest request, ServiceExecutionContext context) throws IOException, SAXException,
			InvalidFormatException {
		Element eData = null;
		MimeType mime = request.getContentType();
		String charset = mime != null ? mime.getParam("charset") : null;
		if ((charset != null) && (!charset.equalsIgnoreCase("UTF-8"))) {
			String content = WSHelper.readStreamContent(request.getInputStream(), charset);
			eData = XmlDomUtil.createRootElementFromString(content);
		} else {
			eData = XmlDomUtil.createRootElementFromStream(request.getInputStream());
		}

		// May store null; the response writer then falls back to UTF-8.
		context.setCharset(charset);
		return eData;
	}

	private void validate(Element elem) throws SAXException, IOException {
		if (validationSchema != null) {
			// A fresh Validator is made per call because JAXP Validator instances are not
			// thread-safe, while the Schema can be shared.
			Validator validator = validationSchema.newValidator();
			validator.validate(new DOMSource(elem));
		}
	}

	protected void parseData(Element input, StepRecordAccessor stepRecordAccessor) throws InvalidFormatException,
			ProcessingException {
		XmlRootInputSection section = inputFormat.getRootSection();
		String nsUri = inputFormat.getNamespace();
		IXmlSectionStrategy strategy = XmlDataStrategies.getSectionStrategy(section.getStrategy());

		// The document node is passed instead of the root element, so the strategy finds and
		// checks the root element as a child, the same way it handles nested sections.
		strategy.parse(section, nsUri, input.getParentNode(), new HashMap<>(),
				stepRecordAccessor);
	}

}
