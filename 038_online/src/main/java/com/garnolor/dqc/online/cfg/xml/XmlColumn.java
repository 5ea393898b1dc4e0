/*
 * Holds one XML-mapped column: its column name and type, an optional XML node name, and a strategy
 * that places the value as an element, attribute or text node. The owning section sets the parent
 * through doSetParent. validate relies on that parent to resolve the step whose record format must
 * hold this column with the same type. equals and hashCode extend the inherited column identity
 * with xmlName and strategy.
 */
package com.garnolor.dqc.online.cfg.xml;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.online.cfg.ModelUtil;
import com.garnolor.dqc.tasks.common.column.ColumnDef;

@DisplayExpression("${name} : ${type}")
public class XmlColumn extends ColumnDef implements IValidatedConfigElement {
	private static final String XML_NAME_PROP = "xmlName";
	private static final String NAME_PROP = "name";
	private static final String TYPE_PROP = "type";
	
	private XmlSection parent;
	private String xmlName;
	/**
	 * Defaults to a nillable element, so a column created without a strategy is still mapped as an
	 * element.
	 */
	private XmlColumnStrategy strategy = XmlColumnStrategy.NILLABLE_ELEM;
	
	public XmlSection doGetParent() {
		return this.parent;
	}
	
	public void doSetParent(final XmlSection parent) {
		this.parent = parent;
	}
	
	@Override
	public void setName(String name) {
		// Blank names become null, and validate then skips the column entirely.
		super.setName(StringUtil.trimToNull(name));
	}
	
	@DisplayPriority(priority=20)
	public String getXmlName() {
		return this.xmlName;
	}
	
	public void setXmlName(String nodeName) {
		this.xmlName = StringUtil.trimToNull(nodeName);
	}
	
	@Required
	@DisplayPriority(priority=25)
	public XmlColumnStrategy getStrategy() {
		return strategy;
	}
	
	public void setStrategy(XmlColumnStrategy strategy) {
		this.strategy = strategy;
	}
	
	/**
	 * True only for the two attribute strategies; a null strategy yields false.
	 */
	public boolean attribute() {
		return XmlColumnStrategy.OPTIONAL_ATTR.equals(strategy) || XmlColumnStrategy.REQUIRED_ATTR.equals(strategy);
	}

	@Override
	public void validate(IValidationContext ctx, PathContext path) {
		if (getName() == null) {
			return;
		}
		
		// The node name falls back to the column name. For example, name "customerId" with no
		// xmlName is checked as "customerId". The error goes on whichever property supplied the
		// value.
		String xmlName = StringUtil.nvl(getXmlName(), getName());
		if (!StringUtil.isXmlIdentifier(xmlName)) {
			final PathContext p = getXmlName() != null ? path.addProperty(XML_NAME_PROP) : path.addProperty(NAME_PROP);
			ctx.addMessage(Severity.ERROR, "serviceConfig.invalidNodeName", new Object[0], p);
		}
		// Step checks need the model stored under "configModel"; without it, only the node-name
		// check runs.
		final IModel model = ctx.getAttribute(IModel.class, "configModel");
		if (model == null) {
			return;
		}
		// The owning section must have set parent before validation reaches this point.
		final String stepId = parent.resolveStepId();
		if (StringUtil.trimToNull(stepId) == null) {
			return;
		}
		IStepReference step = ModelUtil.findStep(model, stepId);
		if (step != null) {
			// Only the first endpoint's record format is consulted, and a missing format counts as
			// a missing column.
			IRecordFormat rf = step.getEndpoints()[0].getRecordFormat();
			ColumnInfo ci = rf != null ? rf.getColumnByName(getName()) : null;
			if (ci == null) {
				ctx.addMessage(Severity.ERROR, "serviceConfig.columnNotFound", new Object[] { getName() }, path.addProperty(NAME_PROP));
			} else if (!ci.getType().equals(RuntimeDataType.from(getType()))) {
				ctx.addMessage(Severity.ERROR, "serviceConfig.badColumnType", new Object[] { getName() }, path.addProperty(TYPE_PROP));
			}
		}
	}

	@Override
	public String toString() {
		return "XmlInputColumn(name='" + getName() + "', type='" + getType() + "', nodeName='" + getXmlName() + "')";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((xmlName == null) ? 0 : xmlName.hashCode());
		result = prime * result + ((strategy == null) ? 0 : strategy.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// The classes must match exactly, so an XmlColumn never equals an XmlOutputColumn with the
		// same fields.
		if (getClass() != obj.getClass())
			return false;
		XmlColumn other = (XmlColumn) obj;
		if (xmlName == null) {
			if (other.xmlName != null)
				return false;
		} else if (!xmlName.equals(other.xmlName))
			return false;
		if (strategy == null) {
			if (other.strategy != null)
				return false;
		} else if (!strategy.equals(other.strategy))
			return false;
		return true;
	}
	
}
