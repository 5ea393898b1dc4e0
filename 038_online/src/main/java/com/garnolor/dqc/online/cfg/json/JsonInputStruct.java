/*
 * Defines one named JSON object level for request input. It holds columns, nested structures and
 * referenced columns, and each child gets this structure as its parent when its array is set.
 * validate checks the level's name, the step it maps to, and that child names are unique. It uses
 * the configModel and isInput attributes from the validation context, and isInput decides whether
 * the step must be an InputStep or an OutputStep. findParentStruct walks the parent chain to find
 * the nearest enclosing level bound to a given step id.
 */
package com.garnolor.dqc.online.cfg.json;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.online.cfg.ModelUtil;
import com.garnolor.dqc.tasks.common.usersteps.io.InputStep;
import com.garnolor.dqc.tasks.common.usersteps.io.OutputStep;

import java.util.HashSet;
import java.util.Set;

/**
 * Defines a structure of input param in JSON format and mapping between values and step input columns.
 */
@DisplayExpression("${name}")
public class JsonInputStruct extends JsonStruct {

    /**
     * Property names used to build the paths of validation messages.
     */
    private static final String COLUMNS_PROP = "columns";
    private static final String STRUCTS_PROP = "structs";
    private static final String REFERENCES_PROP = "references";
    private static final String NAME_PROP = "name";
    private static final String STEP_ID_PROP = "stepId";
    private static final String ID_COLUMN_PROP = "idColumn";

    /**
     * The child arrays start empty, and each setter replaces null with an empty array, so none of
     * them is null after a setter call.
     */
    private JsonColumn[] columns = new JsonColumn[0];
    private JsonInputStruct[] structs = new JsonInputStruct[0];
    private JsonReferencedColumn[] references = new JsonReferencedColumn[0];

    @Override
    @Expanded(expandInTree = true)
    @PropertyTab("propertyTab.columns")
    public JsonColumn[] getColumns() {
        return columns;
    }

    public void setColumns(JsonColumn[] columns) {
        if (columns == null)
            columns = new JsonColumn[0];
        // Linking each child to this structure lets JsonColumn.validate resolve its step id
        // through the parent. The caller's array is stored as given.
        for (JsonColumn column : columns)
            column.doSetParent(this);
        this.columns = columns;
    }

    @Expanded(expandInTree = false)
    @DisplayName("serviceConfig.json.structs.label")
    @PropertyTab(value = "propertyTab.jsonStructs", priority = 230)
    public JsonInputStruct[] getStructs() {
        return structs;
    }

    public void setStructs(JsonInputStruct[] structs) {
        if (structs == null)
            structs = new JsonInputStruct[0];
        for (JsonInputStruct struct : structs)
            struct.doSetParent(this);
        this.structs = structs;
    }

    @Expanded(expandInTree = true)
    @PropertyTab("propertyTab.columns")
    public JsonReferencedColumn[] getReferences() {
        return references;
    }

    public void setReferences(JsonReferencedColumn[] references) {
        if (references == null)
            references = new JsonReferencedColumn[0];
        for (JsonReferencedColumn column : references)
            column.doSetParent(this);
        this.references = references;
    }

    @Override
    public String toString() {
        return "JsonInputStruct(name='" + getName() + "')";
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // The name is checked only when it is set, so an unnamed level passes this check.
        if (name != null) {
            if (!StringUtil.isXmlIdentifier(name))
                ctx.addMessage(Severity.ERROR, "serviceConfig.invalidSectionName", new Object[0], path.addProperty(NAME_PROP));
        }

        // The flag comes from the enclosing format's validate: true from JsonInputFormat, false
        // from CsvOutputFormat.
        Boolean isInput = ctx.getAttribute(Boolean.class, "isInput");
        IModel model = ctx.getAttribute(IModel.class, "configModel");
        if (model == null)
            return;

        // Repeated structures, and structures with an idColumn, need their own stepId field. Only
        // that field is tested here, not resolveStepId.
        if ((strategy == JsonStructStrategy.MULTIPLE_REQUIRED || strategy == JsonStructStrategy.MULTIPLE_OPTIONAL || idColumn != null) && stepId == null) {
            ctx.addMessage(Severity.ERROR, "serviceConfig.missingStepId", new Object[0], path.addProperty(STEP_ID_PROP));
        }

        if (stepId != null) {
            IStepReference step = ModelUtil.findStep(model, stepId);
            if (step == null)
                ctx.addMessage(Severity.ERROR, "serviceConfig.stepNotFound", new Object[]{stepId}, path.addProperty(STEP_ID_PROP));
            else {

                // The step kind must match the direction. With isInput true it must be an
                // InputStep, and with false it must be an OutputStep.
                if (isInput && !(step.getStep() instanceof InputStep))
                    ctx.addMessage(Severity.ERROR, "serviceConfig.notInputStep", new Object[]{ stepId }, path.addProperty(STEP_ID_PROP).getPath());
                if (!isInput && !(step.getStep() instanceof OutputStep))
                    ctx.addMessage(Severity.ERROR, "serviceConfig.notOutputStep", new Object[] { stepId }, path.addProperty(STEP_ID_PROP).getPath());
                // The id column must exist in the record format of the step's first endpoint and
                // be of long type. Otherwise it is reported as columnNotFound or badColumnType.
                if (idColumn != null) {
                    IRecordFormat rf = step.getEndpoints()[0].getRecordFormat();
                    ColumnInfo ci = rf != null ? rf.getColumnByName(idColumn) : null;
                    if (ci == null)
                        ctx.addMessage(Severity.ERROR, "serviceConfig.columnNotFound", new Object[]{idColumn}, path.addProperty(ID_COLUMN_PROP));
                    else if (!ci.getType().isLong())
                        ctx.addMessage(Severity.ERROR, "serviceConfig.badColumnType", new Object[]{idColumn}, path.addProperty(ID_COLUMN_PROP));
                }
            }
        }

        // Columns, structs and references share one name set and are checked in that order, so the
        // later entry is the one flagged. Example: a column named id followed by a struct named id
        // reports multipleChildName on the struct at structs index 0.
        Set<String> childNames = new HashSet<>();
        if (columns != null) {
            // A level that has columns needs resolveStepId to return a step id. This can produce a
            // second missingStepId message beside the one above.
            if (columns.length > 0 && resolveStepId() == null)
                ctx.addMessage(Severity.ERROR, "serviceConfig.missingStepId", new Object[0], path.addProperty(STEP_ID_PROP));
            PathContext childPath = path.addProperty(COLUMNS_PROP);
            for (int i = 0; i < columns.length; i++) {
                if (childNames.contains(columns[i].getName()))
                    ctx.addMessage(Severity.ERROR, "serviceConfig.multipleChildName", new Object[]{columns[i].getName()}, childPath.addIndex(i).addProperty(NAME_PROP));
                else
                    childNames.add(columns[i].getName());
            }
        }

        if (structs != null) {
            PathContext childPath = path.addProperty(STRUCTS_PROP);
            for (int i = 0; i < structs.length; i++) {
                if (childNames.contains(structs[i].getName()))
                    ctx.addMessage(Severity.ERROR, "serviceConfig.multipleChildName", new Object[]{structs[i].getName()}, childPath.addIndex(i).addProperty(NAME_PROP));
                else
                    childNames.add(structs[i].getName());
            }
        }

        if (references != null) {
            PathContext childPath = path.addProperty(REFERENCES_PROP);
            for (int i = 0; i < references.length; i++) {
                if (childNames.contains(references[i].getName()))
                    ctx.addMessage(Severity.ERROR, "serviceConfig.multipleChildName", new Object[]{references[i].getName()}, childPath.addIndex(i).addProperty(NAME_PROP));
                else
                    childNames.add(references[i].getName());
            }
        }
    }

    /**
     * The search starts at the parent, not at this structure, and returns the nearest ancestor
     * whose stepId equals the argument, or null. stepId must not be null, since equals is called
     * on it.
     */
    public JsonInputStruct findParentStruct(String stepId) {
        // Every ancestor in the chain must be a JsonInputStruct, or the cast throws
        // ClassCastException.
        for (JsonInputStruct p = (JsonInputStruct)parent; p != null; p = (JsonInputStruct)p.parent) {
            if (stepId.equals(p.getStepId()))
                return p;
        }
        return null;
    }
}
