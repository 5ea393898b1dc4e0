/*
 * Holds the state shared by input and output XML sections: name, schema type name, occurrence
 * strategy, step id, id column and a parent link. The owning section sets the parent links, and
 * resolveStepId reads them to return the first step id found on this section or its ancestors.
 * Name, step id and id column pass through StringUtil.trimToNull in their setters, while the
 * schema type name and strategy are stored as given.
 */
package com.garnolor.dqc.online.cfg.xml;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;

public abstract class XmlSection implements IValidatedConfigElement {
		
	protected XmlSection parent;
	protected String name;
	protected String schemaTypeName;
	/**
	 * Defaults to SINGLE_REQUIRED, so multiple() is false until another strategy is set.
	 */
	protected XmlSectionStrategy strategy = XmlSectionStrategy.SINGLE_REQUIRED;
	protected String stepId;	
	protected String idColumn;
	
	/**
	 * Reads this section's own field first, then calls getStepId on each ancestor: with root
	 * "orders" and a child and grandchild that have none, the grandchild returns "orders"; the
	 * result is null when no section in the chain has a step id.
	 */
	public String resolveStepId() {
		if (stepId != null) {
			return stepId;
		}
		XmlSection p = parent;
		while(p != null) {
			if (p.getStepId() != null) {
				return p.getStepId();
			}
			p = p.doGetParent();
		}
		return null;
	}
	
	public XmlSection doGetParent() {
		return parent;
	}

	public void doSetParent(XmlSection parent) {
		this.parent = parent;
	}

	@Required
	@DisplayPriority(priority = 5)
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = StringUtil.trimToNull(name);
	}
	
	@DisplayPriority(priority = 45)
	public String getSchemaTypeName() {
		return schemaTypeName;
	}

	public void setSchemaTypeName(String schemaTypeName) {
		this.schemaTypeName = schemaTypeName;
	}

	@Required
	@DisplayPriority(priority = 10)
	public XmlSectionStrategy getStrategy() {			
		return strategy;
	}

	public void setStrategy(XmlSectionStrategy strategy) {
		this.strategy = strategy;
	}

	@DisplayPriority(priority = 15)
	public String getStepId() {
		return stepId;
	}

	public void setStepId(String stepId) {
		this.stepId = StringUtil.trimToNull(stepId);
	}
	
	@DisplayPriority(priority = 20)
	public String getIdColumn() {
		return idColumn;
	}

	public void setIdColumn(String idColumn) {
		this.idColumn = StringUtil.trimToNull(idColumn);
	}
	
	public abstract XmlColumn[] getColumns();
	
	/**
	 * True only for the two MULTIPLE strategies, and a null strategy gives false.
	 */
	public boolean multiple() {
		return XmlSectionStrategy.MULTIPLE_OPTIONAL.equals(strategy) ||
			   XmlSectionStrategy.MULTIPLE_REQUIRED.equals(strategy);
	}

	@Override public String toString() {
		return "XmlSection(name='" + name + "', stepId='" + stepId + "')";
	}
	
}
