/*
 * Runtime base of an XML reader step. It builds a SAX XMLReader, compiles the configured records
 * outputs, and registers one row processor per compiled output on a ReaderHandler, which becomes
 * the reader's content handler. Every processor writes into the record currently held by
 * inputRecordHolder, so subclasses must set that record before rows arrive. Row errors are
 * reported through the step's error support and then rethrown.
 */
package com.garnolor.dqc.tasks.io.xml.reader;

import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.environment.error.StepRuntimeErrorSupport;

import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Element;
import org.xml.sax.XMLReader;

public abstract class AbstractXmlReaderInstance extends ComplexStepBase {
	protected final XMLReader reader;
	protected final RecordsOutputCompiled[] recordsOutputCompiled;
	protected final StepRuntimeErrorSupport errorProcessingSupport;	
	protected RecordHolder inputRecordHolder;
	
	protected AbstractXmlReaderInstance(AbstractXmlReader cfg, EndPointMapping[] epms, IAlgorithmContext algCtx) throws Exception {
		this(cfg, epms, algCtx, false);
	}
	
	/**
	 * Optionally ignores namespaces: the parser is not namespace aware and XPaths are compiled
	 * without a namespace context.
	 * WARNING: use only if you know, what you are doing
	 * 
	 * @param ignoreNs whether namespaces should be ignored
	 * @throws Exception
	 */
	protected AbstractXmlReaderInstance(AbstractXmlReader cfg, EndPointMapping[] epms, IAlgorithmContext algCtx, boolean ignoreNs) throws Exception {
		// A null context is used both for XPath compilation and for the handler, so prefixed
		// XPaths cannot be resolved when namespaces are ignored.
		NamespaceContext namespaceContext = ignoreNs ? null : new XPathNamespaceContext(cfg.namespaces);
		IProcessContext context = algCtx.getProcessContext();
		errorProcessingSupport = new StepRuntimeErrorSupport(context.getErrorProcessingSupport());
		
		SAXParserFactory parserFactory = SAXParserFactory.newInstance();
		// Parser namespace awareness follows the same flag, keeping the element names the parser
		// produces consistent with how the XPaths were compiled.
		parserFactory.setNamespaceAware(!ignoreNs);
		// do not resolve external entities
		parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser parser = parserFactory.newSAXParser();
		reader = parser.getXMLReader();
		// Created before the processors below so they can capture it; they read its record at each
		// row, so a later setRecord takes effect without re-registering anything.
		inputRecordHolder = new RecordHolder();
		recordsOutputCompiled = cfg.recordsOutputs.compile(
				context, true, cfg.dataFormatParameters, namespaceContext, errorProcessingSupport, epms, cfg);
		//now create the handler to reader for parsing
		ReaderHandler readerHandler = new ReaderHandler(namespaceContext);
		for (int i = 0; i < recordsOutputCompiled.length; i++) {
			// A final local per iteration gives each anonymous processor its own compiled output,
			// not the loop variable.
			final RecordsOutputCompiled recordOutputCompiled = recordsOutputCompiled[i];
			readerHandler.addRowProcessor(recordOutputCompiled.getRowsRootXPath(), new ReaderHandler.IRowProcessor() {
				public void rowReceived(Element el) throws Exception {
					try {
						recordOutputCompiled.processRow(el, inputRecordHolder.getRecord());
					} catch (Exception e) {
						errorProcessingSupport.reportError(RuntimeErrorSeverity.ERROR, e, "runtime.error.xml_reader.parser_error", new Object[0]);
						// Rethrown after reporting, so the failure still reaches the handler and
						// the parse does not silently continue with a half-filled record.
						throw e;
					}
				}
			});
		}
		reader.setContentHandler(readerHandler);
	}
	
	/**
	 * A mutable box for the target record, shared by all row processors; it starts as null.
	 */
	protected class RecordHolder {
        IRecord record = null;
        public IRecord getRecord() {
            return record;
        }
        public void setRecord(IRecord record) {
            this.record = record;
        }
    }
}
