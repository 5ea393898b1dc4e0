/*
 * Holds the configuration of an XML-writing step whose output is shaped by an XML template in
 * which named object streams appear as elements. Each time properties change, one input endpoint
 * is built for each validly named stream, recursing through sub-streams and attaching each
 * endpoint to its config. Validation parses the template with a reader that turns off external
 * entity and DTD loading. It passes each stream element, with the namespaces declared above it, to
 * that stream's own validation, and reports streams named twice, placed twice or never placed. The
 * inner instance class reparses the template at run time, and static helpers turn dom4j namespaces
 * and attributes into name-to-value maps.
 */
package com.garnolor.dqc.tasks.io.xml.writer;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.MultiLine;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;

import java.io.StringReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.dom4j.Attribute;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public abstract class ComplexXmlWriterAbstractStep
	extends
		ComplexStepConfigBase
	implements
		IValidatedConfigElement {

	public static final String namespacePrefix = "xmlns";
	/**
	 * One or more Unicode letters, digits or underscores; stream names and column names must match
	 * this whole.
	 */
	public static final String identifierMask = "[\\p{L}\\p{Digit}_]+";
	/**
	 * Any text wrapped in braces, with optional whitespace outside them; a text matching this is
	 * treated as meant to be a column reference.
	 */
	public static final String generalVariableMask = "\\s*\\{.*\\}\\s*";
	/**
	 * The strict reference form, where group 1 is the identifier and it may be followed by ! or ?.
	 * For example " { city ? } " matches with group 1 "city", while "{a b}" passes the general
	 * mask but fails this one.
	 */
	public static final Pattern variableMask = Pattern.compile("\\s*\\{\\s*(" + identifierMask + ")\\s*(\\!|\\?)?\\s*\\}\\s*");

	/**
	 * Sorted by stream name, so getEndpoints returns endpoints in name order; if a name occurs
	 * twice anywhere in the tree, only the endpoint built last is kept.
	 */
	protected final Map<String, EndPoint> inputs = new TreeMap<String, EndPoint>();

	protected String encoding = "UTF-8";
	protected String template = "";
	protected ComplexXmlWriterObjectStreamCfg[] objects = new ComplexXmlWriterObjectStreamCfg[0];
	protected boolean indenting = true;
	protected int maximumRecordsInMemory = 10_000;
	protected final DataFormatParameters dataFormatParameters = DataFormatParameters.createDefaultWritingDFP();

	public ComplexXmlWriterAbstractStep() {
		super(null);
	}

	@Override
	public EndPoint[] getEndpoints() {
		return inputs.values().toArray(new EndPoint[inputs.size()]);
	}

	@Override
	public void onPropertiesChanged() {
		super.onPropertiesChanged();

		// Clearing first drops the endpoints of streams that were removed or renamed since the
		// last change.
		inputs.clear();
		constructEndPoints(objects, inputs);
	}

	/**
	 * Depth-first walk in which a stream whose name is null or fails identifierMask gets no
	 * endpoint, but its sub-objects are still visited; sub-stream config arrays are passed as
	 * stream config arrays, so one method covers every level.
	 */
	private void constructEndPoints(ComplexXmlWriterObjectStreamCfg[] configs, Map<String, EndPoint> inputs) {
		for (ComplexXmlWriterObjectStreamCfg c : configs) {
			String name = c.getName();
			if (name != null && name.matches(identifierMask)) {
				EndPoint i = new EndPoint(this, name, true, false, 1);
				inputs.put(name, i);
				c.setInput(i);
			}
			constructEndPoints(c.getSubObjects(), inputs);
		}
	}

	@Override
	public void validate(IValidationContext ctx, PathContext path) {

		// Checks top-level names only; the second and each later occurrence of a name is reported
		// at its own index.
		Set<String> subObjectNames = new HashSet<String>();
		for (int i = 0; i < objects.length; i++) {
			if (subObjectNames.contains(objects[i].getName())) {
				ctx.addMessage(Severity.ERROR, "tasks.complexXmlWriter.duplicateStreamName", new Object[] { objects[i].getName() }, path.addProperty("objects").addIndex(i));
			} else {
				subObjectNames.add(objects[i].getName());
			}
		}

		PathContext templatePath = path.addProperty("template");
		try {
			// A template that does not parse goes straight to the catch, so none of the placement
			// checks below run.
			Element root = createSafeReader().read(new StringReader(template)).getRootElement();
			// Validation starts at the root with an empty set of inherited namespaces.
			validateElement(ctx, path, new HashSet<>(), root);

			Set<String> objectNames = new HashSet<String>();
			for (ComplexXmlWriterObjectStreamCfg cfg : objects) {
				objectNames.add(cfg.getName());
			}
			Set<String> foundObjects = new HashSet<String>();
			String streamName;

			// Only the first stream found placed twice is reported, so this gives at most one
			// error per validation.
			if ((streamName = findDuplicitObjects(root, objectNames, foundObjects)) != null) {
				ctx.addMessage(Severity.ERROR, "tasks.complexXmlWriter.streamUsedMultipleTimes", new Object[] { streamName }, templatePath);
			}

			// Names left after removing those found were never placed in the template; this is a
			// warning, not an error.
			objectNames.removeAll(foundObjects);
			for (String notUsed : objectNames) {
				ctx.addMessage(Severity.WARNING, "tasks.complexXmlWriter.streamNotUsed", new Object[] { notUsed }, templatePath);
			}

		} catch (DocumentException e) {
			ctx.addMessage(Severity.ERROR, "tasks.complexXmlWriter.invalidXml", new Object[] { e.getMessage() }, templatePath);
		}
	}

	/**
	 * Walks the template depth-first in document order. At an element named after a defined stream
	 * it records that name and does not look inside it; otherwise it recurses into the children.
	 * Returns the first name seen twice, or null. Example: with streams {a} and template
	 * <r><a/><b><a/></b></r>, the first a is recorded and the a under b returns "a".
	 */
	private String findDuplicitObjects(Element element, Set<String> definedObjects, Set<String> foundObjects) {
		if (definedObjects.contains(element.getName())) {
			String found = foundObjects.contains(element.getName()) ? element.getName() : null;
			foundObjects.add(element.getName());
			return found;
		} else {
			for (Element e : element.elements()) {
				String found;
				if ((found = findDuplicitObjects(e, definedObjects, foundObjects)) != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Descends until it reaches an element named after a stream, gathering namespaces from the
	 * root down, so that stream's validation sees every prefix declared above it; only the first
	 * config with that name handles the element.
	 */
	protected void validateElement(IValidationContext ctx, PathContext path, Set<Namespace> inheritedNamespaces, Element element) {
		int found = -1;
		for (int i = 0; i < objects.length; i++) {
			if (objects[i].getName().equals(element.getName())) {
				found = i;
				break;
			}
		}
		Set<Namespace> newNamespaces = new HashSet<Namespace>(inheritedNamespaces);
		newNamespaces.addAll(element.declaredNamespaces());
		if (found >= 0) {
			objects[found].validate(ctx, path.addProperty("objects").addIndex(found), newNamespaces);
		} else {
			for (Element e : element.elements()) {
				validateElement(ctx, path, newNamespaces, e);
			}
		}
	}

	@Required
	@ValueList(source = "com.garnolor.dqc.commons.util.StringUtil.getAvailableCharsets", caseInsensitive = true)
	@DisplayPriority(priority = 11)
	@PropertyCategory(value = "propertyCategory.parameters", priority = 10)
	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		// Null becomes an empty string, so getEncoding never returns null; setTemplate follows the
		// same rule.
		this.encoding = encoding == null ? "" : encoding;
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

	@Required
	@DisplayPriority(priority = 13)
	public boolean isIndenting() {
		return indenting;
	}

	public void setIndenting(boolean indenting) {
		this.indenting = indenting;
	}

	@Required
	@DisplayPriority(priority = 14)
	public int getMaximumRecordsInMemory() {
		return maximumRecordsInMemory;
	}

	public void setMaximumRecordsInMemory(int maximumRecordsInMemory) {
		this.maximumRecordsInMemory = maximumRecordsInMemory;
	}

	@DisplayPriority(priority = 15)
	public ComplexXmlWriterObjectStreamCfg[] getObjects() {
		return objects;
	}

	public void setObjects(ComplexXmlWriterObjectStreamCfg[] objects) {
		// Null becomes an empty array, so the loops over objects need no null check.
		this.objects = objects == null ? new ComplexXmlWriterObjectStreamCfg[0] : objects;
	}

	@Required
	@DisplayPriority(priority = 100)
	@PropertyTab(value = "propertyTab.advanced", priority = 200)
	@Expanded
	public DataFormatParameters getDataFormatParameters() {
		return dataFormatParameters;
	}

	/**
	 * Run-time side of the step. Being non-static, it reads the enclosing step's template and
	 * reparses it with the same reader; a parse failure leaves the constructor as an exception.
	 */
	protected abstract class ComplexXmlWriterAbstractInstance
		extends
			ComplexStepBase {

		protected Map<String, ComplexXmlWriterObjectStream> objects = new HashMap<String, ComplexXmlWriterObjectStream>();
		protected Element template;

		public ComplexXmlWriterAbstractInstance(Map<String, IQueueOutputEndpoint> inputs) throws Exception {
			super();

			template = createSafeReader().read(new StringReader(ComplexXmlWriterAbstractStep.this.getTemplate())).getRootElement();
		}
	}

	/**
	 * A namespace declaration becomes key "xmlns", or "xmlns:p" for prefix p, with its URI as
	 * value; for example xmlns:p="u" gives "xmlns:p" to "u". Attributes are added afterwards by
	 * qualified name, so an attribute with the same key overwrites a declaration.
	 */
	public static Map<String, String> getAttributesAndNamespaces(Element e) {
		Map<String, String> attributes = new HashMap<String, String>();
		for (Namespace namespace : e.declaredNamespaces()) {
			attributes.put(namespacePrefix + (StringUtil.trimToNull(namespace.getPrefix()) == null ? "" : ":" + namespace.getPrefix()), namespace.getURI());
		}
		for (Attribute attribute : e.attributes()) {
			attributes.put(attribute.getQualifiedName(), attribute.getValue());
		}
		return attributes;
	}

	/**
	 * Uses the same key form as getAttributesAndNamespaces but takes each value from getText; a
	 * null collection gives an empty map.
	 */
	public static Map<String, String> convertNamespaces(Collection<Namespace> namespaces) {
		Map<String, String> result = new HashMap<String, String>();
		if (namespaces != null) {
			for (Namespace n : namespaces) {
				result.put(namespacePrefix + (StringUtil.trimToNull(n.getPrefix()) == null ? "" : ":" + n.getPrefix()), n.getText());
			}
		}
		return result;
	}

	/**
	 * Copies only the namespaces declared on this element itself, not those inherited from its
	 * ancestors.
	 */
	public static Set<Namespace> constructNamespaces(Element element) {
		Set<Namespace> result = new HashSet<Namespace>();
		for (Namespace n : element.declaredNamespaces()) {
			result.add(n);
		}
		return result;
	}

	// reader that does not resolve external entities or DTDs
	static SAXReader createSafeReader() {
		SAXReader reader = new SAXReader();
		try {
			// If the parser rejects a feature, the exception skips any setFeature calls after it;
			// the reader is returned either way.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			// parser does not support these features, keep its defaults
		}
		return reader;
	}
}
