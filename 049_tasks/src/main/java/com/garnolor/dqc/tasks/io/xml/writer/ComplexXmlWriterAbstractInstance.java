/*
 * Holds the runtime state shared by the XML writer instances: a map from object name to its
 * stream, the parsed template root, and the indenting and memory-limit settings copied from the
 * step.
 */
package com.garnolor.dqc.tasks.io.xml.writer;

import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public abstract class ComplexXmlWriterAbstractInstance extends ComplexStepBase {

	protected Map<String, ComplexXmlWriterObjectStream> objects = new HashMap<String, ComplexXmlWriterObjectStream>();
	protected Element template;
	protected boolean indenting;
	protected int maxRecordsInMemory;

	/**
	 * Parses the step's template string with external DTD loading also turned off, and keeps only
	 * its root element. It then creates one stream per configured object, keyed by name, so a
	 * duplicate name keeps only the last stream.
	 */
	public ComplexXmlWriterAbstractInstance(Map<String, IQueueOutputEndpoint> inputs, ComplexXmlWriterAbstractStep conf) throws Exception {
		indenting = conf.isIndenting();
		maxRecordsInMemory = conf.getMaximumRecordsInMemory();
		SAXReader reader = new SAXReader();
		// external entities in the template are not resolved
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		template = reader.read(new StringReader(conf.getTemplate())).getRootElement();
		for (ComplexXmlWriterObjectStreamCfg cfg:conf.getObjects()) {
			objects.put(cfg.getName(), new ComplexXmlWriterObjectStream(cfg, conf.getDataFormatParameters(), inputs, maxRecordsInMemory));
		}
	}
}
