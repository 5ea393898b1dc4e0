/*
 * Configuration of one object stream: its name, template fragment, sub-streams and optional data
 * format parameters. Through the inner Input it follows the record format of the endpoint bound to
 * it and keeps columnNames in step. validate wraps the fragment in a synthetic root that carries
 * the inherited namespaces, so it can be parsed. It then passes sub-stream elements to their
 * configs and checks other attribute values and texts for {column} references against the current
 * columns. Until a record format arrives, columnNames is empty and every reference is reported as
 * not found.
 */
package com.garnolor.dqc.tasks.io.xml.writer;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.MultiLine;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.util.xml.XmlWriter;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Namespace;

@SuppressWarnings("javadoc")
@DisplayExpression("${name}")
public class ComplexXmlWriterObjectStreamCfg {

	protected String name = "";
	protected ComplexXmlWriterObjectSubstreamCfg[] subObjects = new ComplexXmlWriterObjectSubstreamCfg[0];
	protected String template = "";
	protected Input input = new Input();
	/**
	 * Refilled by Input on each record format change; empty until the first one arrives.
	 */
	protected Set<String> columnNames = new HashSet<String>();
	/**
	 * Null until validate runs; after that it holds "xmlns" or "xmlns:prefix" keys mapped to
	 * namespace values.
	 */
	protected Map<String, String> inheritedNamespaces;
	protected DataFormatParameters dataFormatParameters = null;

	public ComplexXmlWriterObjectStreamCfg() {

	}

	public ComplexXmlWriterObjectStreamCfg(String name) {
		setName(name);
	}

	/**
	 * Delegates to Input, which moves its listener registration from the previous endpoint to this
	 * one.
	 */
	public void setInput(EndPoint input) {
		this.input.setInput(input);
	}

	public IRecordFormat getRecordFormat() {
		return input.getRecordFormat();
	}

	public void addRecordFormatListener(IRecordFormatListener listener) {
		input.addRecordFormatListener(listener);
	}

	@Invisible
	public Set<String> getColumnNames() {
		return columnNames;
	}

	@Invisible
	public Map<String, String> getInheritedNamespaces() {
		return inheritedNamespaces;
	}

	@Required
	@DisplayPriority(priority = 10)
	@PropertyCategory(value = "propertyCategory.parameters", priority = 10)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
	}

	@Required
	@MultiLine(wrap = true)
	@DisplayPriority(priority = 12)
	@PropertyCategory(value = "propertyCategory.parameters", priority = 10)
	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template == null ? "" : template;
	}

	@DisplayPriority(priority = 13)
	public ComplexXmlWriterObjectSubstreamCfg[] getSubObjects() {
		return subObjects;
	}

	public void setSubObjects(ComplexXmlWriterObjectSubstreamCfg[] subObjects) {
		this.subObjects = subObjects == null ? new ComplexXmlWriterObjectSubstreamCfg[0] : subObjects;
	}

	@DisplayPriority(priority = 100)
	@PropertyTab(value = "propertyTab.advanced", priority = 200)
	@Expanded
	public DataFormatParameters getDataFormatParameters() {
		return dataFormatParameters;
	}

	public void setDataFormatParameters(DataFormatParameters dataFormatParameters) {
		this.dataFormatParameters = dataFormatParameters;
	}

	public void validate(IValidationContext ctx, PathContext path, Set<Namespace> inheritedNamespaces) {

		// The name must match identifierMask as a whole, so an empty name is reported as well.
		if (!name.matches(ComplexXmlWriterAbstractStep.identifierMask)) {
			ctx.addMessage(Severity.ERROR, "tasks.complexXmlWriter.streamNameInvalid", new Object[] { name }, path.addProperty("name"));
		}

		try {
			StringWriter w = new StringWriter();
			XmlWriter writer = new XmlWriter(w, "UTF-8");

			// The namespaces are converted and stored before the wrapper opens, so prefixes
			// declared higher up in the step template resolve inside the fragment.
			this.inheritedNamespaces = ComplexXmlWriterAbstractStep.convertNamespaces(inheritedNamespaces);
			writer.startTag("root", this.inheritedNamespaces);
			// The fragment is inserted as raw markup, so its elements become children of the
			// wrapper. For example "<item>{id}</item>" with inherited prefix p gives <root
			// xmlns:p="..."><item>{id}</item></root>.
			writer.rawText(template);
			writer.endTag("root");

			Element root = ComplexXmlWriterAbstractStep.createSafeReader().read(new StringReader(w.toString())).getRootElement();
			// The walk gets the original Namespace set, not the converted map.
			validateElement(ctx, path, inheritedNamespaces, root);
		} catch (DocumentException e) {
			ctx.addMessage(Severity.ERROR, "tasks.complexXmlWriter.invalidXml", new Object[] { e.getMessage() }, path.addProperty("template"));
		} catch (IOException e) {
			// this will never occur
		}

		// Same duplicate-name check as at step level, applied to this stream's sub-streams.
		Set<String> subObjectNames = new HashSet<String>();
		for (int i = 0; i < subObjects.length; i++) {
			if (subObjectNames.contains(subObjects[i].getName())) {
				ctx.addMessage(Severity.ERROR, "tasks.complexXmlWriter.duplicateStreamName", new Object[] { subObjects[i].getName() }, path.addProperty("subObjects").addIndex(i));
			} else {
				subObjectNames.add(subObjects[i].getName());
			}
		}
	}

	/**
	 * The first sub-stream with the element's name takes it over, with the namespaces gathered so
	 * far. Any other element has all its attribute values and namespace URIs checked as text. A
	 * text-only element also has its text checked; otherwise only its child elements are walked
	 * and its mixed text is not checked.
	 */
	protected void validateElement(IValidationContext ctx, PathContext path, Set<Namespace> inheritedNamespaces, Element element) {
		int found = -1;
		for (int i = 0; i < subObjects.length; i++) {
			if (subObjects[i].getName().equals(element.getName())) {
				found = i;
				break;
			}
		}
		Set<Namespace> newNamespaces = new HashSet<Namespace>(inheritedNamespaces);
		newNamespaces.addAll(element.declaredNamespaces());
		if (found >= 0) {
			// The parent link is set before the sub-stream validates, so it is in place during its
			// validation.
			subObjects[found].setParent(this);
			subObjects[found].validate(ctx, path.addProperty("subObjects").addIndex(found), newNamespaces);
		} else {
			PathContext templatePath = path.addProperty("template");
			for (String attributeValue : ComplexXmlWriterAbstractStep.getAttributesAndNamespaces(element).values()) {
				validateText(ctx, templatePath, attributeValue);
			}
			if (element.isTextOnly()) {
				validateText(ctx, templatePath, element.getText());
			} else {
				for (Element e : element.elements()) {
					validateElement(ctx, path, newNamespaces, e);
				}
			}
		}
	}

	/**
	 * Text without braces produces no message. "{ id! }" yields "id", which must be in
	 * columnNames, and "{a-b}" is a syntax error because "-" is not an identifier character.
	 */
	protected void validateText(IValidationContext ctx, PathContext path, String text) {
		if (text.matches(ComplexXmlWriterAbstractStep.generalVariableMask)) {
			Matcher matcher = ComplexXmlWriterAbstractStep.variableMask.matcher(text);
			if (matcher.matches()) {
				if (!matcher.group(1).matches(ComplexXmlWriterAbstractStep.identifierMask)) {
					ctx.addMessage(Severity.ERROR, "tasks.complexXmlWriter.columnNameInvalid", new Object[] { matcher.group(1) }, path);
				} else {
					if (!columnNames.contains(matcher.group(1))) {
						ctx.addMessage(Severity.ERROR, "tasks.complexXmlWriter.columnNotFound", new Object[] { matcher.group(1) }, path);
					}
				}
			} else {
				ctx.addMessage(Severity.ERROR, "tasks.complexXmlWriter.columnReferenceSyntaxError", new Object[] { text }, path);
			}
		}
	}

	/**
	 * Listens on the bound endpoint, stores each new record format, refreshes columnNames and
	 * forwards the change to listeners added with addRecordFormatListener.
	 */
	protected class Input
		implements
			IRecordFormatListener {

		protected EndPoint input;
		protected IRecordFormat recordFormat;
		protected List<IRecordFormatListener> listeners = new LinkedList<IRecordFormatListener>();

		public IRecordFormat getRecordFormat() {
			return recordFormat;
		}

		public void setInput(EndPoint input) {
			if (this.input != null) {
				this.input.removeRecordFormatListener(this);
			}
			this.input = input;
			// The endpoint must not be null, because it is dereferenced to register this listener.
			this.input.addRecordFormatListener(this);
		}

		public void addRecordFormatListener(IRecordFormatListener listener) {
			listeners.add(listener);
		}

		@Override
		public void recordFormatChanged(IRecordFormat oldFormat, IRecordFormat newFormat) {
			recordFormat = newFormat;
			// Cleared before refilling, so a null format leaves no column names.
			columnNames.clear();
			if (recordFormat != null) {
				for (ColumnInfo i : recordFormat.getColumns()) {
					columnNames.add(i.getName());
				}
			}
			// Listeners are called after columnNames is updated, so they already see the new
			// names.
			for (IRecordFormatListener listener : listeners) {
				listener.recordFormatChanged(oldFormat, newFormat);
			}
		}
	}
}
