/*
 * Base thread for one object stream of a complex XML writer: it writes records through a template
 * element and nests sub-object streams inside it. The constructor builds column bindings and parse
 * strategies from the record format. It parses the template wrapped in a root element that carries
 * the inherited namespaces, and recursively creates a ComplexXmlWriterObjectSubstream for each
 * configured sub-object. run starts the substreams, calls the subclass's readInput, keeps any
 * exception, adopts a substream failure if it has none of its own, and decrements the counter
 * shared with its parent. processElement walks the template for one record, joining a substream
 * thread before writing its part.
 */
package com.garnolor.dqc.tasks.io.xml.writer;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.xml.XmlWriter;
import com.garnolor.dqc.io.parse.IParseStrategy;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IFormatBinding;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.common.parse.DataFormatParametersUtils;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;

import org.dom4j.Attribute;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.io.SAXReader;

/**
 * An abstract stream used by ComplexXmlWriterObjectStream or ComplexXmlWriterObjectSubstream.
 * 
 */
public abstract class AbstractComplexXmlWriterObjectStream extends Thread{
	protected final Map<String,Column> columns = new HashMap<String,Column>();
	protected final String[] columnNames;
	protected final String name;
	protected final Map<String,ComplexXmlWriterObjectSubstream> subObjects = new HashMap<String,ComplexXmlWriterObjectSubstream>();
	protected final int maxRecordsInMemory;
	protected final IQueueOutputEndpoint input;
	protected final RecordLoader loader;
	protected final IRecordFormat format;
	protected final DataFormatParameters dfp;

	/**
	 * Shared with the parent's other sub-objects; run decrements it once when this stream
	 * finishes.
	 */
	protected final AtomicInteger parentalDecounter;
	/**
	 * Starts at the number of sub-objects and is passed to each of them as its parental counter,
	 * so it reaches zero once every one has finished run.
	 */
	protected final AtomicInteger childrenDecounter;
	
	protected Element template;
	protected Exception threadException = null;

	public AbstractComplexXmlWriterObjectStream(ComplexXmlWriterObjectStreamCfg cfg, DataFormatParameters dfp, Map<String,IQueueOutputEndpoint> inputs, int maxRecordsInMemory, AtomicInteger parentalDecounter) throws DocumentException {
		this.maxRecordsInMemory = maxRecordsInMemory;
		this.parentalDecounter = parentalDecounter;
		this.name = cfg.getName();
		
		this.input = inputs.get(name);
		// The stream's own data format parameters take precedence over the parent's, and the
		// chosen ones are passed on to the sub-objects.
		this.dfp = cfg.getDataFormatParameters() == null ? dfp : cfg.getDataFormatParameters();

		this.format = cfg.getRecordFormat();
		this.loader = new RecordLoader(input);

		ColumnInfo[] columnInfos = format.getColumns();
		this.columnNames = new String[columnInfos.length];
		for (int i = 0; i < columnInfos.length; i++) {
			// Each column gets a read binding and a parse strategy for its type; resolveText uses
			// the strategy to format values.
			columns.put(columnInfos[i].getName(), new Column(format.createBinding(columnInfos[i].getName(), AccessMode.READ), DataFormatParametersUtils.getParseStrategy(columnInfos[i].getType(), this.dfp, false)));
			columnNames[i] = columnInfos[i].getName();
		}

		try {
			// The template is a fragment, so it is wrapped in a root element that declares the
			// inherited namespaces, making it one parseable document; processElement skips that
			// root.
			StringWriter w = new StringWriter();
			XmlWriter writer = new XmlWriter(w, "UTF-8");
			writer.startTag("root", cfg.getInheritedNamespaces());
			writer.rawText(cfg.getTemplate());
			writer.endTag("root");
			this.template = new SAXReader().read(new StringReader(w.toString())).getRootElement();
		} catch (Exception e) {
			// a template that cannot be parsed is reported to the caller
			throw new DocumentException("Cannot parse template of " + name, e);
		}
		
		this.childrenDecounter = new AtomicInteger(cfg.getSubObjects().length);
		for (ComplexXmlWriterObjectSubstreamCfg subCfg : cfg.getSubObjects()) {
			// Sub-objects are constructed recursively, and each looks up its own queue by name in
			// the same inputs map.
			subObjects.put(subCfg.getName(), new ComplexXmlWriterObjectSubstream(subCfg, this.dfp, inputs, maxRecordsInMemory,this.childrenDecounter));
		}
	}

	abstract protected void readInput() throws IOException, InterruptedException;

	abstract public void dispose() throws InterruptedException, IOException;
	
	@Override
	public void run() {
		// Substreams are started before this stream reads, so their queues are drained in parallel
		// with this one.
		for (ComplexXmlWriterObjectSubstream substream : subObjects.values()) {
			substream.start();
		}
		try {
			readInput();			
		} catch (Exception e) {
			// The exception is kept for getThreadException rather than ending the thread, and the
			// parent counter below is still decremented.
			threadException = e;
		}
		checkSubobjects();
		parentalDecounter.decrementAndGet();
	}
	
	public Exception getThreadException() {
		return threadException;
	}
	
	/**
	 * Adopts the first substream failure found, and only if this stream has none; it returns false
	 * exactly when it adopted one.
	 */
	protected boolean checkSubobjects() {
		for (ComplexXmlWriterObjectSubstream subobject : subObjects.values()) {
			if (subobject.getThreadException() != null && this.threadException == null) {
				this.threadException = subobject.getThreadException();
				return false;
			}
		}
		return true;
	}

	/**
	 * Rethrows a stored IOException or InterruptedException as it is and wraps any other stored
	 * exception in IllegalStateException.
	 */
	protected void throwCorrectExceptionIfNeeded() throws IOException, InterruptedException {
		if (threadException == null) {
			return;
		}
		if (threadException instanceof IOException) {
			throw (IOException)threadException;
		}
		if (threadException instanceof InterruptedException) {
			throw (InterruptedException)threadException; 
		}
		throw new IllegalStateException(threadException);
	}
	
	protected Object getColumnValue(IRecord record, String keyColumnName) {
		IFormatBinding binding = columns.get(keyColumnName).getBinding();
		return binding.get(record);
	}

	protected void processElement(Element element, XmlWriter writer, IRecord record) throws IOException, InterruptedException {
		// The root is the synthetic wrapper, so only its children are written.
		if (element.isRootElement()) {
			for (Element inner : element.elements()) {
				processElement(inner, writer, record);
			}
		} else if (subObjects.containsKey(element.getName())) {
			ComplexXmlWriterObjectSubstream sub = subObjects.get(element.getName());
			// Waits until the substream thread has finished before writing its part for the
			// joining key; a null key writes nothing for that sub-object. Sub-objects are matched
			// by the element's local name.
			sub.join();
			Object key = getColumnValue(record, sub.getJoiningColumnLevelAbove());
			if (key != null) {
				sub.write(key.toString(), writer);
			}
		} else if (element.nodeCount() == 0) { // node contains no values -> emptyTag
			writer.emptyTag(element.getQualifiedName(), getAttributesAndNamespaces(element, record));
		} else if (element.isTextOnly()) { // node contains text only -> normal tag
			// A null result drops the whole element, including its start and end tags.
			String text = resolveText(record, element.getText());
			if (text != null) {
				writer.startTag(element.getQualifiedName(), getAttributesAndNamespaces(element, record));
				writer.text(text);
				writer.endTag(element.getQualifiedName());
			}
		} else { // node contains other xml nodes -> normal tag
			writer.startTag(element.getQualifiedName(), getAttributesAndNamespaces(element, record));
			for (Element inner : element.elements()) {
				processElement(inner, writer, record);
			}
			writer.endTag(element.getQualifiedName());
		}		
	}

	/**
	 * If the whole text is a variable reference matching ComplexXmlWriterAbstractStep.variableMask, returns the
	 * formatted value of that column in the record, respecting the ? and ! flags; otherwise returns the text unchanged.
	 * @param record record to use for getting values
	 * @param text text to check for a variable reference
	 * @return the resolved value, the original text, or null if the element should be discarded
	 */
	protected String resolveText(IRecord record, String text) {
		Matcher matcher = ComplexXmlWriterAbstractStep.variableMask.matcher(text);
		if (matcher.matches()) {
			// matches() requires the whole text to be the reference, so text with other characters
			// around it is returned unchanged; the captured name is looked up among this stream's
			// columns.
			Column column = columns.get(matcher.group(1));
			IFormatBinding binding = column.getBinding();
			Object value = binding.get(record);
			String flag = matcher.group(2);
			if (flag == null) { // regular text -> discard if null
				if (value == null) { // null -> empty string only for string columns
					if (binding instanceof StringBinding)
						return "";
					return null;
				}
			} else if ("?".equals(flag)) { // discard if null
				if (value == null) {
					return null;
				}
			} else if ("!".equals(flag)){ // null -> empty string
				if (value == null) {
					return "";
				}
			}
			// For example, with the ! flag a null value yields an empty string, while a non-null
			// value is formatted here by the column's parse strategy.
			return column.getParseStrategy().format(value);
		}
		return text;
	}

	protected Map<String, String> getAttributesAndNamespaces(Element e, IRecord record) {
		Map<String, String> attributes = new HashMap<String, String>();
		// Namespace declarations are written as attributes: prefix a becomes xmlns:a, and an empty
		// or blank prefix becomes plain xmlns. Their URIs may also be column references.
		for (Namespace namespace : e.declaredNamespaces()) {
			String value = resolveText(record, namespace.getURI());
			if (value != null) {
				attributes.put("xmlns" + (StringUtil.trimToNull(namespace.getPrefix()) == null ? "" : ":" + namespace.getPrefix()), value);
			}
		}
		for (Attribute attribute : e.attributes()) {
			String value = resolveText(record, attribute.getValue());
			// Attributes whose reference resolves to null are left out. Because the result is a
			// HashMap, attribute order follows hashing, not the template.
			if (value != null) {
				attributes.put(attribute.getQualifiedName(), value);
			}
		}
		return attributes;
	}

	/**
	 * Read-ahead buffer over the input queue that lets subclasses take records one at a time.
	 */
	protected class RecordLoader {
		private IQueueOutputEndpoint input;
		private LinkedList<IRecord> records;
		// condition for quitting
		private boolean allLoaded;
		// how many records to read in advance
		// there is no need for it to be big
		private int bufferSize = 10;

		private RecordLoader(IQueueOutputEndpoint input) {
			this.records = new LinkedList<IRecord>();
			this.allLoaded = false;
			this.input = input;
		}

		private void load() throws InterruptedException {
			// Fetches at most one batch per call, and only while fewer than bufferSize records are
			// waiting. For example, with 8 buffered and a batch of 50 arriving, 58 are held, and
			// nothing more is fetched until fewer than 10 remain.
			if (!allLoaded && records.size() < bufferSize) {
				IRecord[] newRecords;
				if ((newRecords = input.getBatch()) == null) {
					// A null batch means the queue is exhausted, so no further reads are
					// attempted.
					allLoaded = true;					
				} else {
					for (IRecord r : newRecords) { 
						records.add(r);
					}
				}
			}
		}

		protected IRecord getNextRecord() throws InterruptedException {
			load();
			// Returns null when the buffer is still empty after loading.
			return records.pollFirst();
		}

		protected boolean hasNext() throws InterruptedException {
			load();
			// Both hasNext and getNextRecord only add to the buffer before looking at it, so
			// calling hasNext first loses no records.
			return !records.isEmpty();
		}
	}

	/**
	 * Pairs a column's read binding with the parse strategy that formats its values.
	 */
	protected class Column {
		private final IFormatBinding binding;
		private final IParseStrategy parseStrategy;
		public Column(IFormatBinding binding, IParseStrategy parseStrategy) {
			this.binding = binding;
			this.parseStrategy = parseStrategy;
		}
		public IFormatBinding getBinding() {
			return binding;
		}
		public IParseStrategy getParseStrategy() {
			return parseStrategy;
		}
	}
}
