/*
 * Models a column whose value is taken from a column of another step, named by referencedStepId
 * and referencedColumn, and written under its own name into the step of the section that owns it.
 * The owning XmlSection is attached through doSetParent, and validate uses it to resolve the
 * target step. validate first checks the name, then finds the referenced column's type, then
 * requires a column with the same name and type in the step resolved from the parent section.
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
import com.garnolor.dqc.tasks.common.column.Column;

/**
 * Represents a column which is copied from some outer section.
 */
@DisplayExpression("${name} (Reference to ${referencedColumn} (${referencedStepId}))")
public class XmlReferencedColumn extends Column implements IValidatedConfigElement{

	private static final String NAME_PROP = "name";

	private static final String REFERENCED_STEP_ID_PROP = "referencedStepId";

	private static final String REFERENCED_COLUMN_PROP = "referencedColumn";

	/**
	 * Set by the owning section; validate calls resolveStepId on it, so it must be set before
	 * validation.
	 */
	private XmlSection parent;
	private String referencedStepId;
	private String referencedColumn;
	
	public XmlReferencedColumn() {
	}
	
	@Override
	public void setName(String name) {
		// The name passes through StringUtil.trimToNull before Column.setName stores it.
		super.setName(StringUtil.trimToNull(name));
	}
		
	public XmlSection doGetParent() {
		return parent;
	}

	public void doSetParent(XmlSection parent) {
		this.parent = parent;
	}

	/**
	 * @return the referencedStepId
	 */
	@Required
	@DisplayPriority(priority = 11)
	public String getReferencedStepId() {
		return referencedStepId;
	}

	/**
	 * @param referencedStepId the referencedStepId to set
	 */
	public void setReferencedStepId(String referencedStepId) {
		this.referencedStepId = StringUtil.trimToNull(referencedStepId);
	}

	/**
	 * @return the referencedColumn
	 */
	@Required
	@DisplayPriority(priority = 12)
	public String getReferencedColumn() {
		return referencedColumn;
	}

	/**
	 * @param referencedColumn the referencedColumn to set
	 */
	public void setReferencedColumn(String referencedColumn) {
		this.referencedColumn = StringUtil.trimToNull(referencedColumn);
	}

	@Override public String toString() {
		return "XmlReferenceColumn(name='" + getName() + "', referenceStepId='" + referencedStepId + "', referenceColumn'" + referencedColumn + "')";
	}	
	
	/**{@inheritDoc}*/
	@Override
	public void validate(IValidationContext ctx, PathContext path) {
		
		// Runs before the model lookup, so a bad name is reported even when no model is available.
		if (!StringUtil.isXmlIdentifier(getName())) {
			ctx.addMessage(Severity.ERROR, "serviceConfig.invalidSectionName", new Object[0], path + NAME_PROP);
		}
		
		IModel model = ctx.getAttribute(IModel.class, "configModel");
		if (model == null) {
			return;
		}
				
		// Stays RuntimeDataType.NULL when the referenced step or column is missing, so the type
		// check below then reports badColumnType for any local column whose type is not NULL.
		RuntimeDataType referencedColumnType = RuntimeDataType.NULL;
		if (StringUtil.trimToNull(referencedStepId) != null) {
			IStepReference step = ModelUtil.findStep(model, referencedStepId);
			if (step == null) {
				ctx.addMessage(Severity.ERROR, "serviceConfig.stepNotFound", new Object[] {referencedStepId}, path.addProperty(REFERENCED_STEP_ID_PROP));
			} else {					
				if (referencedColumn != null) {
					// Only the first endpoint's record format is searched, and a null format
					// counts as a column that is not found.
					IRecordFormat rf = step.getEndpoints()[0].getRecordFormat();
					ColumnInfo ci = null;
					if (rf != null) {
						ci = rf.getColumnByName(referencedColumn);
					}
					if (ci == null) {
						ctx.addMessage(Severity.ERROR, "serviceConfig.columnNotFound", new Object[] {referencedColumn}, path.addProperty(REFERENCED_COLUMN_PROP));
					} else {
						referencedColumnType = ci.getType();
					}
				}				
			}
		}

		// The target step is the parent section's own step or the nearest ancestor's step, as
		// found by resolveStepId.
		String stepId = parent.resolveStepId();
		if (StringUtil.trimToNull(stepId) != null) {
			IStepReference step = ModelUtil.findStep(model, stepId);
			if (step == null) {
				ctx.addMessage(Severity.ERROR, "serviceConfig.stepNotFound", new Object[] {stepId}, path.addProperty(REFERENCED_STEP_ID_PROP));
			} else {					
				if (getName() != null) {
					IRecordFormat rf = step.getEndpoints()[0].getRecordFormat();
					ColumnInfo ci = null;
					if (rf != null) {
						ci = rf.getColumnByName(getName());
					}
					if (ci == null) {
						ctx.addMessage(Severity.ERROR, "serviceConfig.columnNotFound", new Object[] {getName()}, path.addProperty(NAME_PROP));
					} else if (!ci.getType().equals(referencedColumnType)){
						ctx.addMessage(Severity.ERROR, "serviceConfig.badColumnType", new Object[] {getName()}, path.addProperty(NAME_PROP));
					}
				}				
			}			
		}
		
		
	}
}
