/*
 * Builds an XML response document from the step records and streams it to the client. The root
 * section's strategy creates the DOM from the records. It is printed in the charset the request
 * parser left in the context, or in UTF-8 when none was recorded.
 */
package com.garnolor.dqc.online.io.xml;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.util.xml.XmlPrinter;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.io.commons.IResponse;
import com.garnolor.dqc.online.cfg.xml.XmlOutputFormat;
import com.garnolor.dqc.online.cfg.xml.XmlRootOutputSection;
import com.garnolor.dqc.online.core.ServerSideException;
import com.garnolor.dqc.online.core.service.ServiceExecutionContext;
import com.garnolor.dqc.online.io.BaseResponseWriter;
import com.garnolor.dqc.online.io.InvalidFormatException;
import com.garnolor.dqc.online.io.StepRecordAccessor;
import com.garnolor.dqc.tasks.common.online.ProcessingException;

import java.io.IOException;
import java.io.OutputStream;

import org.w3c.dom.Document;

public class XmlResponseWriter extends BaseResponseWriter {

	private XmlOutputFormat outputFormat;
	private String rootName;

	public XmlResponseWriter(XmlOutputFormat outputFormat, String rootName) {
		this.outputFormat = outputFormat;
		this.rootName = rootName;
	}

	/**
	 * The document is built before headers are set or the stream is opened, so a failure while
	 * building writes nothing to the response. The stream is closed in the finally block even when
	 * printing fails.
	 */
	public void write(IResponse response, ServiceExecutionContext context) throws IOException, ServerSideException {
		String charset = context.getCharset();
		if (charset == null) {
			charset = "UTF-8";
		}
		OutputStream os = null;
		try {
			Document doc = createData(context.getStepRecordAccessor());

			writeHeaders(response, charset);
			os = response.getOutputStream();
			XmlPrinter.write(doc, charset, os, true);
		} catch (InvalidFormatException e) {
			throw new ServerSideException(e.getMessage(), e);
		} catch (ProcessingException e) {
			throw new ServerSideException(e.getMessage(), e);
		} finally {
			FsUtil.safeClose(os);
		}
	}

	protected void writeHeaders(IResponse response, String charset) {
		response.setResponseHeader("Content-Type", "text/xml; charset=" + charset);
	}

	protected Document createData(StepRecordAccessor stepRecordAccessor) throws InvalidFormatException,
			ProcessingException {
		Document doc = XmlDomUtil.createNewDocument();

		// reset cursor to the first record
		stepRecordAccessor.rewind();

		XmlRootOutputSection section = outputFormat.getRootSection();
		String nsUri = outputFormat.getNamespace();

		// Renames the shared output format's root section on every call.
		section.setName(rootName);

		IXmlSectionStrategy strategy = XmlDataStrategies.getSectionStrategy(section.getStrategy());
		// A null parent marks the root level; the strategy attaches the root element directly to
		// the document.
		strategy.create(section, nsUri, doc, null, new WriterContext(stepRecordAccessor));
		return doc;
	}
}
