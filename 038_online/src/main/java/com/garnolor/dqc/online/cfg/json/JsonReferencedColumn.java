/*
 * Defines a section column whose own name names a column in the step of its parent section or
 * nearest ancestor with a step, and which points to referencedColumn in the step referencedStepId.
 * validate checks the name is an XML identifier, that both steps and both columns exist, and that
 * the two column types are equal. equals and hashCode extend the Column versions with the two
 * reference fields.
 */
package com.garnolor.dqc.online.cfg.json;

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
 * Referenced column definition. This tells which column is referenced from present structure.
 */
@DisplayExpression("${name} (Reference to ${referencedColumn} (${referencedStepId}))")
public class JsonReferencedColumn extends Column implements IValidatedConfigElement{

    private static final String NAME_PROP = "name";
    private static final String REFERENCED_STEP_ID_PROP = "referencedStepId";
    private static final String REFERENCED_COLUMN_PROP = "referencedColumn";

    /**
     * Set by the owning section through doSetParent; validate calls resolveStepId on it, so it
     * must be set before validation.
     */
    private JsonStruct parent;
    private String referencedStepId;
    private String referencedColumn;

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        if (!StringUtil.isXmlIdentifier(getName())) {
            ctx.addMessage(Severity.ERROR, "serviceConfig.invalidSectionName", new Object[0], path.addProperty(NAME_PROP));
        }

        IModel model = ctx.getAttribute(IModel.class, "configModel");
        if (model == null) {
            return;
        }

        // Stays NULL when the referenced step or column is missing, so the own column is then
        // compared against NULL in the type check below.
        RuntimeDataType referencedColumnType = RuntimeDataType.NULL;

        // check referenced step and column
        if (StringUtil.trimToNull(referencedStepId) != null) {
            IStepReference step = ModelUtil.findStep(model, referencedStepId);
            if (step == null) {
                ctx.addMessage(Severity.ERROR, "serviceConfig.stepNotFound", new Object[] { referencedStepId }, path.addProperty(REFERENCED_STEP_ID_PROP));
            } else if (referencedColumn != null) {
                // Columns are looked up in the record format of the step's first endpoint, the
                // same lookup the sections use.
                IRecordFormat rf = step.getEndpoints()[0].getRecordFormat();
                ColumnInfo ci = rf != null ? rf.getColumnByName(referencedColumn) : null;
                if (ci == null) {
                    ctx.addMessage(Severity.ERROR, "serviceConfig.columnNotFound", new Object[] { referencedColumn }, path.addProperty(REFERENCED_COLUMN_PROP));
                } else {
                    referencedColumnType = ci.getType();
                }
            }
        }

        // check this column
        String stepId = parent.resolveStepId();
        // The step comes from resolveStepId, so a column in a section without a stepId is checked
        // against the nearest ancestor's step.
        if (StringUtil.trimToNull(stepId) != null) {
            IStepReference step = ModelUtil.findStep(model, stepId);
            if (step == null) {
                ctx.addMessage(Severity.ERROR, "serviceConfig.stepNotFound", new Object[] { stepId }, path.addProperty(REFERENCED_STEP_ID_PROP));
            } else if (getName() != null) {
                IRecordFormat rf = step.getEndpoints()[0].getRecordFormat();
                ColumnInfo ci = rf != null ? rf.getColumnByName(getName()) : null;
                if (ci == null) {
                    ctx.addMessage(Severity.ERROR, "serviceConfig.columnNotFound", new Object[] { getName() }, path.addProperty(NAME_PROP));
                } else if (!ci.getType().equals(referencedColumnType)) {
                    ctx.addMessage(Severity.ERROR, "serviceConfig.badColumnType", new Object[] { getName() }, path.addProperty(NAME_PROP));
                }
            }
        }
    }

    public JsonStruct doGetParent() {
        return parent;
    }

    /** Sets parent section for referenced column */
    public void doSetParent(JsonStruct parent) {
        this.parent = parent;
    }

    @Override
    public void setName(String name) {
        // Blank names are stored as null, so validate skips the own-column lookup for them.
        super.setName(StringUtil.trimToNull(name));
    }

    /** Returns step id to referenced column. */
    @Required
    @DisplayPriority(priority = JsonStruct.REFERENCE_PRIORITY)
    public String getReferencedStepId() {
        return referencedStepId;
    }

    /** Sets step id to referenced column. */
    public void setReferencedStepId(String referencedStepId) {
        this.referencedStepId = StringUtil.trimToNull(referencedStepId);
    }

    /** Returns name of referenced column. */
    @Required
    @DisplayPriority(priority = JsonStruct.REFERENCE_PRIORITY + 1)
    public String getReferencedColumn() {
        return referencedColumn;
    }

    /** Sets name of referenced column. */
    public void setReferencedColumn(String referencedColumn) {
        this.referencedColumn = StringUtil.trimToNull(referencedColumn);
    }

    @Override
    public String toString() {
        return "JsonReferenceColumn(" + "name='" + getName() + "', referenceStepId='" + referencedStepId + "', referenceColumn'" + referencedColumn + "')";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Combines the Column hash with both reference fields using the factor 31, using the same
        // fields as equals so equal objects hash alike.
        int result = super.hashCode();
        result = prime * result + ((referencedColumn == null) ? 0 : referencedColumn.hashCode());
        result = prime * result + ((referencedStepId == null) ? 0 : referencedStepId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        // Requires the exact same class, so an instance of a subclass never equals a
        // JsonReferencedColumn.
        if (getClass() != obj.getClass())
            return false;
        JsonReferencedColumn other = (JsonReferencedColumn) obj;
        // Compares the reference fields null-safely: two nulls match, and null never matches a
        // value.
        if (referencedColumn == null) {
            if (other.referencedColumn != null)
                return false;
        } else if (!referencedColumn.equals(other.referencedColumn))
            return false;
        if (referencedStepId == null) {
            if (other.referencedStepId != null)
                return false;
        } else if (!referencedStepId.equals(other.referencedStepId))
            return false;
        return true;
    }
}
