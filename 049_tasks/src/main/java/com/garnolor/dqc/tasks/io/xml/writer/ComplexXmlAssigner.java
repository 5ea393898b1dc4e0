/*
 * Renders an XML template once for each object taken from the single configured object stream, and
 * sends each rendered document to the "out" endpoint as a string column appended to a copy of that
 * object's source record. A listener on the object's record format rebuilds the output format as
 * all of the object's columns in order, followed by a STRING column named by outputColumnName. The
 * runtime instance relies on that order: it copies columns by index and writes the XML into the
 * last column.
 */
package com.garnolor.dqc.tasks.io.xml.writer;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.xml.IndentingXmlWriter;
import com.garnolor.dqc.commons.util.xml.XmlWriter;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepPoint;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * Assigner step that transforms a complex object into a one of the fields of the incoming data stream. The transformation can be
 * interrupted by object handling input ports the data from which are joined with the currently transformed object.
 */
@Algorithm(expertMode = true,
        largeIcon = "icons/ComplexXmlAssigner.large.png",
        category = @AlgorithmCategory("category.transform")
)
public class ComplexXmlAssigner extends ComplexXmlWriterAbstractStep
		implements IMRStepPoint {

	protected static final String OUTPUT_NAME = "out";
	/**
	 * Name of the appended XML column. The setter maps null to an empty string, so the isEmpty
	 * checks in validate and in the format listener never see null.
	 */
	protected String outputColumnName = "";

	protected EndPoint output = new EndPoint(this, OUTPUT_NAME, false, false, 1);

	/**
	 * @return name of field into which the target object will be assigned
	 */
	@Required
	@DisplayPriority(priority=11)
	@PropertyCategory(value = "propertyCategory.parameters", priority = 10)
	public String getOutputColumnName() {
		return outputColumnName;
	}


	public void setOutputColumnName(String outputColumnName) {
		this.outputColumnName = outputColumnName==null?"":outputColumnName;
	}

	public EndPoint[] getEndpoints() {
		// Input endpoints come first, in the map's iteration order, and the output endpoint is
		// always last.
		List<EndPoint> endpoints = new LinkedList<EndPoint>(inputs.values());
		endpoints.add(output);
		return endpoints.toArray(new EndPoint[endpoints.size()]);
	}

	public void validate(IValidationContext ctx, PathContext path) {
		super.validate(ctx, path);
		// At run time only objects[0] is used, so any other count is an error. When the count is
		// wrong, the column-name clash check is skipped.
		if (objects.length != 1) {
			ctx.addMessage(Severity.ERROR, "tasks.complexSequencingXmlWriter.exactlyOneObjectAllowed",null,path.addProperty("objects"));
		} else {
			for (String c:objects[0].getColumnNames()) {
				if (outputColumnName.equals(c)) {
					ctx.addMessage(Severity.ERROR, "tasks.complexSequencingXmlWriter.columnNameInInput",null,path.addProperty("outputColumnName"));
				}
			}
		}
		// This check is independent of the one above, so an empty name and a wrong object count
		// both produce messages.
		if (outputColumnName.isEmpty()) {
			ctx.addMessage(Severity.ERROR, "tasks.complexSequencingXmlWriter.columnNameEmpty",null,path.addProperty("outputColumnName"));
		}
	}

	public void onPropertiesChanged() {
		super.onPropertiesChanged();
		if (objects.length  > 0) {
			objects[0].addRecordFormatListener(new IRecordFormatListener() {

				public void recordFormatChanged(IRecordFormat oldFormat,
						IRecordFormat newFormat) {
					// A new format is built on every change rather than editing the current one.
					// If the object has no format yet, the output receives an empty locked format.
					StandardRecordFormat format = new StandardRecordFormat();
					if (objects[0].getRecordFormat() != null) {
						for (ColumnInfo c:objects[0].getRecordFormat().getColumns()) {
							format.addColumn(c);
						}
						// Example: input columns id and name with outputColumnName xml give output
						// columns id, name, xml. Input index i then matches output index i, and
						// the XML column is last.
						if (!outputColumnName.isEmpty()) {
							format.addColumn(new ColumnInfo(DataTypeEnum.STRING, outputColumnName, AccessMode.RW));
						}
					}
					format.lock();
					output.setRecordFormat(format);
				}
			});
		}
	}

	public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext ac) throws Exception {
		// Each named input endpoint is resolved to its runtime queue through the mapping. The
		// output endpoint is resolved to the queue that records are written into.
		Map<String, IQueueOutputEndpoint> inputs = new HashMap<String, IQueueOutputEndpoint>();
		for (String name:this.inputs.keySet()) {
			inputs.put(name, findOutQueue(this.inputs.get(name), epm));
		}
		return new ComplexSequencingXmlWriterInstance(inputs, findInQueue(output, epm, true));
	}

	protected class ComplexSequencingXmlWriterInstance extends ComplexXmlWriterAbstractInstance {


		protected IQueueInputEndpoint output;
		private final Map<String, IQueueOutputEndpoint> queueInputs;


		public ComplexSequencingXmlWriterInstance(Map<String, IQueueOutputEndpoint> inputs, IQueueInputEndpoint output) throws Exception {
			super(inputs);
			this.queueInputs = inputs;
			this.output = output;

		}

		public void run() throws Exception {
			try {
				for (ComplexXmlWriterObjectStreamCfg cfg:getObjects()) {
					objects.put(cfg.getName(), new ComplexXmlWriterObjectStream(cfg, getDataFormatParameters(), queueInputs, maximumRecordsInMemory));
				}

				// Output bindings cover every output column, including the appended XML one. Input
				// bindings cover only the object's columns, so outBinding is one longer when a
				// column name is set.
				IRecordFormat outputFormat = ComplexXmlAssigner.this.output.getRecordFormat();
				Binding[] outBinding = new Binding[outputFormat.getColumns().length];
				for (int i=0;i<outputFormat.getColumns().length;i++) {
					outBinding[i] = outputFormat.createBinding(outputFormat.getColumns()[i].getName(), AccessMode.WRITE);
				}

				IRecordFormat inputFormat = ComplexXmlAssigner.this.objects[0].getRecordFormat();
				Binding[] inBinding = new Binding[inputFormat.getColumns().length];
				for (int i=0;i<inputFormat.getColumns().length;i++) {
					inBinding[i] = inputFormat.createBinding(inputFormat.getColumns()[i].getName(), AccessMode.READ);
				}

				for (ComplexXmlWriterObjectStream objectStream:objects.values()) {
					objectStream.start();
				}

				// Each pass renders the template into a new in-memory writer, so every output
				// record gets its own XML document. The loop ends on the first pass in which no
				// element yields a record.
				while (true) {
					IRecord record = null;
					XmlWriter writer = null;
					StringWriter w = new StringWriter();
					if (ComplexXmlAssigner.this.indenting) {
						writer = new IndentingXmlWriter(w, ComplexXmlAssigner.this.encoding, "\t");
					} else {
						writer = new XmlWriter(w, ComplexXmlAssigner.this.encoding);
					}
					if ((record = processElementForSingleObject(template, writer)) == null) {
						break;
					}
					IRecord outRecord = ComplexXmlAssigner.this.output.getRecordFormat().createNewRecord();
					// Copies the source record column by column, using the shared index order set
					// up by the format listener.
					for (int i=0;i<inBinding.length;i++) {
						Binding in = inBinding[i];
						Object result = in.get(record);
						Binding out = outBinding[i];
						out.set(outRecord, result);
					}
					writer.flush();
					writer.close();
					// The text of the flushed and closed writer becomes the value of the last
					// output column.
					outBinding[outBinding.length-1].set(outRecord, w.toString());
					output.putBatch(new IRecord[] {outRecord});
				}
			} finally {
				// Closing the output queue ends the data sent downstream. Disposal errors are
				// swallowed one stream at a time, so the remaining streams are still disposed.
				try {
					output.close();
					for (ComplexXmlWriterObjectStream s:objects.values()) {
						try {
							s.dispose();
						} catch (Throwable e) {}
					}
					objects.clear();
				} catch (Exception e) {}
			}

		}

		/**
		 * Renders the template for one object and returns the record consumed by writeSingle, or
		 * null when no object element yielded one.
		 */
		protected IRecord processElementForSingleObject(Element element, XmlWriter writer) throws IOException, InterruptedException {
			// An element named like a configured object, other than the root, is replaced by a
			// single object from that stream. Before writing, the stream is signalled and then
			// joined.
			if (objects.containsKey(element.getName()) && !element.isRootElement()) {
				ComplexXmlWriterObjectStream object = objects.get(element.getName());
				object.notifyObjectStreamItCanRunInMainThread();
				object.join();
				return object.writeSingle(writer);
			} else if (element.nodeCount() == 0) {
				writer.emptyTag(element.getQualifiedName(), getAttributesAndNamespaces(element));
				return null;
			} else if (element.isTextOnly()) {
				writer.startTag(element.getQualifiedName(), getAttributesAndNamespaces(element));
				writer.text(element.getText());
				writer.endTag(element.getQualifiedName());
				return null;
			} else {
				IRecord record = null;
				writer.startTag(element.getQualifiedName(), getAttributesAndNamespaces(element));
				// Only child elements are visited. Once one of them yields a record, the remaining
				// siblings are skipped and not written.
				for (Object e:element.elements()) {
					if (record == null) {
						record = processElementForSingleObject((Element) e, writer);
					}
				}
				writer.endTag(element.getQualifiedName());
				return record;
			}
		}
	}
}
