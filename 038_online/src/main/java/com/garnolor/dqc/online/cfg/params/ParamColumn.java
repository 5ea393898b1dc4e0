/*
 * A column taken from request parameters, extending ColumnDef with a parameter name and the id of
 * the step whose data it maps to. validate checks the parameter name and, when the context carries
 * a "configModel", that the step exists and that its first endpoint's record format has a column
 * of this name and type. getParamName falls back to the column name, so a parameter name need not
 * be set. equals and hashCode add paramName and stepId to the inherited comparison.
 */
package com.garnolor.dqc.online.cfg.params;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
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

@DisplayExpression("${name} (param)")
public class ParamColumn extends ColumnDef implements IValidatedConfigElement {
    /**
     * Nothing is checked until both a column name and a non-blank step id are present. After that,
     * every failed check adds an ERROR message and validation carries on with the next check.
     */
    public void validate(IValidationContext ctx, PathContext path) {
		if (this.getName() == null) return;
		if (StringUtil.trimToNull(stepId) == null) return;
		// An empty paramName, or an empty name with no paramName, is reported as an
		// invalid node name, the same as a first character that is not a letter.
		String checkedName = getParamName();
		// Because the name is known to be non-null here, getParamName cannot return null. Example:
		// paramName "2nd" starts with a digit and is reported, and "rate" passes.
		if (checkedName.isEmpty() || !Character.isLetter(checkedName.charAt(0))) {
			ctx.addMessage(Severity.ERROR, "serviceConfig.invalidNodeName", new Object[0], path + PARAM_NAME_PROP);
		}
		// Without a model in the context, only the name check above runs.
		IModel model = ctx.getAttribute(IModel.class, "configModel");
		if (model == null) return;
		IStepReference step = ModelUtil.findStep(model, stepId);
		if (step == null) {
			ctx.addMessage(Severity.ERROR, "serviceConfig.stepNotFound", new Object[] { stepId }, path.addProperty(STEP_ID_PROP));
		} else {
			// Only the first endpoint of the step is consulted. A step with no record format is
			// reported the same way as a missing column.
			IRecordFormat rf = step.getEndpoints()[0].getRecordFormat();
			ColumnInfo ci = rf != null ? rf.getColumnByName(getName()) : null;
			if (ci == null) {
				ctx.addMessage(Severity.ERROR, "serviceConfig.columnNotFound", new Object[] { this.getName() }, path.addProperty(NAME_PROP));
			} else if (!ci.getType().equals(RuntimeDataType.from(getType()))) {
				ctx.addMessage(Severity.ERROR, "serviceConfig.badColumnType", new Object[] { this.getName() }, path.addProperty(TYPE_PROP));
			}
		}
    }

    public ParamColumn() {
    }

    /**
     * Property names appended to the validation path, so that messages point at the offending
     * setting.
     */
    private static final String PARAM_NAME_PROP = "paramName";
    private static final String STEP_ID_PROP = "stepId";
    private static final String NAME_PROP = "name";
    private static final String TYPE_PROP = "type";
    private String paramName;
    private String stepId;

    /**
     * The stored field stays null when unset, so equals and hashCode see the unset state even
     * though this getter returns the name.
     */
    public String getParamName() {
        return this.paramName != null ? this.paramName : getName();
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    @Required
    public String getStepId() {
        return this.stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    public String toString() {
        return "ParamColumn(name='" + getName() + "', paramName='" + getParamName() + "')";
    }

    public int hashCode() {
        int prime = 31;
        int result = super.hashCode();
        result = 31 * result + (this.paramName == null ? 0 : this.paramName.hashCode());
        result = 31 * result + (this.stepId == null ? 0 : this.stepId.hashCode());
        return result;
    }

    /**
     * Fields are compared as stored, so a column with paramName unset is not equal to one whose
     * paramName is set to the same text as its name.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        // The exact class must match, not just ParamColumn or a subclass.
        if (getClass() != obj.getClass())
            return false;
        ParamColumn other = (ParamColumn) obj;
        if (this.paramName == null) {
            if (other.paramName != null)
                return false;
        } else if (!this.paramName.equals(other.paramName)) {
            return false;
        }
        if (this.stepId == null) {
            if (other.stepId != null)
                return false;
        } else if (!this.stepId.equals(other.stepId)) {
            return false;
        }
        return true;
    }
}
