/*
 * Streams an XML template to a file, replacing each element named after a configured object with
 * every record that object's stream produces. createComplexStep resolves each input endpoint to
 * its runtime queue. The instance's run method builds one stream per object configuration, opens
 * the target file, starts all streams and walks the template once. It then closes the writer and
 * disposes the streams.
 */
package com.garnolor.dqc.tasks.io.xml.writer;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.util.xml.IndentingXmlWriter;
import com.garnolor.dqc.commons.util.xml.XmlWriter;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepPoint;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.Element;

/**
 * XML writer supporting writing a complex structure materialized by input connections.
 */
@Algorithm(expertMode=true,
		largeIcon="icons/ComplexXMLWriter.large.png",
		category = @AlgorithmCategory("category.output")
)
public class ComplexXmlWriter extends ComplexXmlWriterAbstractStep
		implements IMRStepPoint {

	/**
	 * Path of the target file, resolved through the process file system at run time. A null value
	 * is stored as an empty string.
	 */
	protected String fileName = "";

	/**
	 * @return name of output file
	 */
	@FileName(existing=false,write=true,extension="xml")
	@Required
	@DisplayPriority(priority=10)
	@PropertyCategory(value = "propertyCategory.parameters", priority = 10)
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName==null?"":fileName;
	}

	public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext ac) throws Exception {
		Map<String, IQueueOutputEndpoint> inputs = new HashMap<String, IQueueOutputEndpoint>();
		for (String name:this.inputs.keySet()) {
			inputs.put(name, findOutQueue(this.inputs.get(name), epm));
		}
		return new ComplexXmlWriterInstance(inputs, ac.getProcessContext());
	}

	protected class ComplexXmlWriterInstance extends ComplexXmlWriterAbstractInstance {

		private final IProcessContext pc;
		private final Map<String, IQueueOutputEndpoint> queueInputs;


		public ComplexXmlWriterInstance(Map<String, IQueueOutputEndpoint> inputs, IProcessContext pc) throws Exception {
			super(inputs);
			this.queueInputs = inputs;
			this.pc = pc;
		}

		@SuppressWarnings("resource")
		public void run() throws Exception {
			XmlWriter writer = null;
			try {
				for (ComplexXmlWriterObjectStreamCfg cfg:getObjects()) {
					objects.put(cfg.getName(), new ComplexXmlWriterObjectStream(cfg, getDataFormatParameters(), queueInputs, maximumRecordsInMemory));
				}
				// If opening the resource fails, writer stays null. The finally block then skips
				// closing it but still disposes the streams already created.
				IResource res = pc.getFileSystem().getResource(new Path(getFileName()));
				OutputStream os = new BufferedOutputStream(res.getOutputStream());
				if (ComplexXmlWriter.this.indenting) {
					writer = new IndentingXmlWriter(os, ComplexXmlWriter.this.encoding, "\t");
				} else {
					writer = new XmlWriter(os, ComplexXmlWriter.this.encoding);
				}
				// All streams are started before the walk begins, because processElement joins
				// each one when it reaches that object's element.
				for (ComplexXmlWriterObjectStream objectStream:objects.values()) {
					objectStream.start();
				}
				processElement(template, writer);
			} finally {
				// The nested finally makes stream disposal run even when closing the writer
				// throws. Each dispose error is ignored, so the other streams are still disposed.
				try {
					if (writer != null) {
						writer.close();
					}
				} finally {
					for (ComplexXmlWriterObjectStream s:objects.values()) {
						try {
							s.dispose();
						} catch (Throwable e) {}
					}
					objects.clear();
				}
			}
		}


		/**
		 * Writes the template recursively: object elements become all records of their stream via
		 * writeAll, childless elements become empty tags, and text-only elements keep their text.
		 * Other elements are opened, walked child by child and closed. Unlike the assigner's
		 * single-object walk, every child element is visited, but text mixed between child
		 * elements is not written.
		 */
		protected void processElement(Element element, XmlWriter writer) throws IOException, InterruptedException {
			if (objects.containsKey(element.getName()) && !element.isRootElement()) {
				ComplexXmlWriterObjectStream object = objects.get(element.getName());
				object.notifyObjectStreamItCanRunInMainThread();
				object.join();
				object.writeAll(writer);
			} else if (element.nodeCount() == 0) {
				writer.emptyTag(element.getQualifiedName(), getAttributesAndNamespaces(element));
			} else if (element.isTextOnly()) {
				writer.startTag(element.getQualifiedName(), getAttributesAndNamespaces(element));
				writer.text(element.getText());
				writer.endTag(element.getQualifiedName());
			} else {
				writer.startTag(element.getQualifiedName(), getAttributesAndNamespaces(element));
				for (Object e:element.elements()) {
					processElement((Element) e, writer);
				}
				writer.endTag(element.getQualifiedName());
			}
		}
	}
}
