/*
 * Configuration of one output field of an XML records output: a name, an XPath, a data type, an
 * xmlValue flag and optional format parameters. validate checks the XPath syntax against the
 * namespace context and then the parsing setup. AttributeCompiled turns the attribute into a write
 * binding, a compiled XPath and a parse strategy. Its processRow evaluates the XPath against each
 * row element and stores the result in the record.
 */
package com.garnolor.dqc.tasks.io.xml.reader;

import com.garnolor.dqc.commons.annotations.ColumnWidth;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataType;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.xml.XmlPrinter;
import com.garnolor.dqc.commons.util.xml.XmlWriter;
import com.garnolor.dqc.commons.util.xml.xpath.XPathRuntime;
import com.garnolor.dqc.io.parse.IParseStrategy;
import com.garnolor.dqc.model.annotations.ColumnDefinition;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.common.parse.DataFormatParametersUtils;

import java.io.IOException;
import java.io.StringWriter;

import javax.xml.namespace.NamespaceContext;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

@DisplayExpression("${name}:${type}")
public class Attribute {	
	private String name;
	private String xpath;
	private DataType type;
	/**
	 * When true, the matched node is stored as raw text or serialized XML instead of being parsed
	 * into the declared type.
	 */
	private boolean xmlValue = false;
	private DataFormatParameters dataFormatParameters;

	@DisplayPriority(priority=40)
	public DataFormatParameters getDataFormatParameters() {
		return dataFormatParameters;
	}
	public void setDataFormatParameters(DataFormatParameters dataFormatParameters) {
		this.dataFormatParameters = dataFormatParameters;
	}
	
	@DisplayPriority(priority=20)
	@Required
	@ColumnWidth(14)
	public DataType getType() {
		return type;
	}
	public void setType(DataType type) {
		this.type = type;
	}
	
	@Required
	@ColumnDefinition
	@DisplayPriority(priority=10)
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	@Required
	@DisplayPriority(priority=30)
	@ColumnWidth(22)
	public String getXpath() {
		return xpath;
	}
	public void setXpath(String xpath) {
		this.xpath = xpath;
	}
	public boolean isXmlValue() {
		return xmlValue;
	}
	public void setXmlValue(boolean xmlValue) {
		this.xmlValue = xmlValue;
	}
	
	protected void validate(IValidationContext ctx, PathContext path, DataFormatParameters defaultDfp, NamespaceContext namespaceContext) {
		// A null XPath skips the syntax check, but the parsing setup is still validated.
		if (xpath != null) {
			// A one-element array serves as an out-parameter that receives the validator's error
			// text.
			String[] outMsg = new String[1];
			XPathRuntime.XPATH_TYPE xpathType = XPathRuntime.validate(xpath, namespaceContext, outMsg);
			if (xpathType == XPathRuntime.XPATH_TYPE.NOT_VALID_XPATH) {
				ctx.addMessage(Severity.ERROR, "tasks.xml_reader.xpath_not_valid",
						new Object[] { outMsg[0] }, path.addProperty("xpath").toString());
			}
		}
		validateParsingStrategy(ctx, path, defaultDfp);
	}

	protected void validateParsingStrategy(IValidationContext ctx,
			PathContext path, DataFormatParameters defaultDfp) {
		DataTypeEnum dte = DataTypeEnum.from(type);
		if (isXmlValue()) {
			// An XML value is always stored as a string, so any other declared type is reported on
			// the type property.
			if (dte != DataTypeEnum.STRING) {
				ctx.addMessage(Severity.ERROR, "tasks.xml_reader.xmlv_to_string", new Object[] {type}, path.addProperty("type"));
			}
		} else {
			DataFormatParameters dfp = getDataFormatParameters();
			if (dfp == null) {
				// Attribute-level parameters win; otherwise the step's defaults apply, the same
				// rule the compiled form uses.
				dfp = defaultDfp;
			}
			DataFormatParametersUtils.validateFormattingData(dte, dfp, ctx, path);
		}
	}

	
	/**
	 * Compiled version of {@link Attribute}. Contains compiled {@link XPathRuntime}.
	 */
	static public class AttributeCompiled {
		private final Binding binding;
		private final XPathRuntime xpathRuntime;
		private final boolean xmlValue;
		private final IParseStrategy parseStrategy;
		public AttributeCompiled(Attribute attr, IRecordFormat fmt, DataFormatParameters defaultDfp, NamespaceContext namespaceContext) throws Exception {
			binding = fmt.createBinding(attr.getName(), AccessMode.WRITE);
			xpathRuntime = new XPathRuntime(attr.getXpath(), namespaceContext);
			xmlValue = attr.xmlValue;
			// With xmlValue set, parseStrategy stays null, and processRow never uses it on that
			// branch.
			if (xmlValue) {
				// xml value is stored as text, no parsing is needed
				parseStrategy = null;
			} else {
				DataFormatParameters dfp = attr.getDataFormatParameters() != null ? attr.getDataFormatParameters() : defaultDfp;
				parseStrategy = DataFormatParametersUtils.getParseStrategy(attr.getType(), dfp, false);
			}
		}
		public void processRow(Node rowEl, IRecord rec) throws IOException {
			if (xmlValue) {
				// Only the first matched node is used; if nothing matches, null is written to the
				// record.
				Node[] nodes = xpathRuntime.evaluteToNodes(rowEl);
				String val = null;
				if (nodes.length > 0) {
					Node node = nodes[0];
					// For an attribute node the plain value is taken, while any other node is
					// serialized with its children, e.g. an element gives its full markup.
					if (node instanceof Attr) {
						// value of attribute is attr value
						val = ((Attr) node).getValue();
					} else {
						StringWriter writer = new StringWriter();
						XmlWriter xmlWriter = new XmlWriter(writer, "UTF-8", false);
						// prints the node and all its children as xml
						XmlPrinter.printXml(node, xmlWriter);
						xmlWriter.close();
						val = writer.toString();
					}
				}
				binding.set(rec, val);
			} else {
				// Otherwise the XPath string value is parsed by the strategy for the declared type
				// before being bound.
				String val = xpathRuntime.evaluteToString(rowEl);
				binding.set(rec, parseStrategy.parse(val));
			}
		}
	}
}
