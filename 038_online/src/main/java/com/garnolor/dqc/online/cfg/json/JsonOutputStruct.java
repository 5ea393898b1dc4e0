/*
 * Defines one section of JSON output as a tree node: it may be bound to a step, lists columns read
 * from that step, and holds nested child sections whose parent links the setters set. validate
 * checks the section name, the step's existence and direction, the id and parent-reference columns
 * and their types, and that child JSON names are unique. Parent references resolve against the
 * nearest ancestor section that defines both a step id and an id column, found by walking up the
 * parent chain.
 */
package com.garnolor.dqc.online.cfg.json;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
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
import com.garnolor.dqc.online.io.IIterableNode;
import com.garnolor.dqc.tasks.common.usersteps.io.InputStep;
import com.garnolor.dqc.tasks.common.usersteps.io.OutputStep;

import java.util.HashSet;
import java.util.Set;

/** Output section definition. */
@DisplayExpression("${name}")
public class JsonOutputStruct extends JsonStruct implements IIterableNode {

    /**
     * Property names appended to the validation path so each error message points at the offending
     * property.
     */
    private static final String COLUMNS_PROP = "columns";
    private static final String STRUCTS_PROP = "structs";
    private static final String NAME_PROP = "name";
    private static final String JSON_NAME_PROP = "jsonName";
    private static final String STEP_ID_PROP = "stepId";
    private static final String ID_COLUMN_PROP = "idColumn";
    private static final String PARENT_REF_PROP = "parentReference";

    /**
     * Both arrays start empty rather than null, so the getters and the loops in validate work
     * before any setter runs.
     */
    private JsonOutputColumn[] columns = new JsonOutputColumn[0];
    private JsonOutputStruct[] structs = new JsonOutputStruct[0];
    private String parentReference;

    @Override
    @Expanded(expandInTree = true)
    @PropertyTab("propertyTab.columns")
    public JsonOutputColumn[] getColumns() {
        return columns;
    }

    /** Sets list of columns to read from step. */
    public void setColumns(JsonOutputColumn[] columns) {
        // A null argument becomes an empty array, keeping the columns field non-null.
        if (columns == null) {
            columns = new JsonOutputColumn[0];
        }

        // Links each column back to this section before the array is stored.
        for (JsonOutputColumn column : columns) {
            column.doSetParent(this);
        }
        this.columns = columns;
    }

    /** Returns defined sections. */
    @Expanded(expandInTree = false)
    @DisplayName("serviceConfig.json.structs.label")
    @PropertyTab(value = "propertyTab.jsonStructs", priority = 230)
    public JsonOutputStruct[] getStructs() {
        return structs;
    }

    /** Sets JSON defined sections. */
    public void setStructs(JsonOutputStruct[] structs) {
        if (structs == null) {
            structs = new JsonOutputStruct[0];
        }

        // Each child gets this section as its parent, which resolveStepId and
        // findReferencedParentStruct later walk; passing a root structure here throws
        // UnsupportedOperationException.
        for (JsonOutputStruct struct : structs) {
            struct.doSetParent(this);
        }
        this.structs = structs;
    }

    /** Returns reference to parent id column. */
    @DisplayPriority(priority = PARENT_REF_PRIORITY)
    public String getParentReference() {
        return parentReference;
    }

    /** Sets reference to parent id column. */
    public void setParentReference(String parentReference) {
        // Blank input is stored as null, so validate treats a blank parent reference as absent.
        this.parentReference = StringUtil.trimToNull(parentReference);
    }

    @Override
    public String toString() {
        return "JsonOutputStruct(name='" + getName() + "')";
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // A missing name is not reported here; only a present name that is not an XML identifier
        // is.
        if (name != null && !StringUtil.isXmlIdentifier(name)) {
            ctx.addMessage(Severity.ERROR, "serviceConfig.invalidSectionName", new Object[0], path.addProperty(NAME_PROP));
        }

        Boolean isInput = ctx.getAttribute(Boolean.class, "isInput");
        IModel model = ctx.getAttribute(IModel.class, "configModel");
        // Without the config model, only the name check runs; every step and column check needs
        // the model.
        if (model == null) {
            return;
        }

        // List strategies, an id column and a parent reference all need this section's own stepId;
        // a step inherited from an ancestor does not count. Example: MULTIPLE_OPTIONAL with no
        // stepId reports missingStepId.
        if ((strategy == JsonStructStrategy.MULTIPLE_REQUIRED || strategy == JsonStructStrategy.MULTIPLE_OPTIONAL || idColumn != null || parentReference != null) && stepId == null) {
            ctx.addMessage(Severity.ERROR, "serviceConfig.missingStepId", new Object[0], path.addProperty(STEP_ID_PROP));
        }

        if (stepId != null) {
            IStepReference step = ModelUtil.findStep(model, stepId);
            if (step == null) {
                ctx.addMessage(Severity.ERROR, "serviceConfig.stepNotFound", new Object[] { stepId }, path.addProperty(STEP_ID_PROP));
            } else {
                // The step must match the direction set by the enclosing format; for JSON output
                // isInput is false, so the step must be an OutputStep.
                if (isInput && !(step.getStep() instanceof InputStep)) {
                    ctx.addMessage(Severity.ERROR, "serviceConfig.notInputStep", new Object[] { stepId }, path.addProperty(STEP_ID_PROP).getPath());
                }
                if (!isInput && !(step.getStep() instanceof OutputStep)) {
                    ctx.addMessage(Severity.ERROR, "serviceConfig.notOutputStep", new Object[] { stepId }, path.addProperty(STEP_ID_PROP).getPath());
                }

                if (idColumn != null) {
                    // The id column is looked up in the record format of the step's first
                    // endpoint; it must exist and have a long type.
                    IRecordFormat rf = step.getEndpoints()[0].getRecordFormat();
                    ColumnInfo ci = rf != null ? rf.getColumnByName(idColumn) : null;
                    if (ci == null) {
                        ctx.addMessage(Severity.ERROR, "serviceConfig.columnNotFound", new Object[] { idColumn }, path.addProperty(ID_COLUMN_PROP));
                    } else if (!ci.getType().isLong()) {
                        ctx.addMessage(Severity.ERROR, "serviceConfig.badColumnType", new Object[] { idColumn }, path.addProperty(ID_COLUMN_PROP));
                    }
                }
            }
        }

        // Collects the JSON names of columns and then of child sections; a name seen again is
        // reported on the later occurrence. Example: a column named id with no jsonName, followed
        // by a child section named id, flags the section.
        Set<String> childNames = new HashSet<>();

        if (columns != null) {
            // Columns may take their step from an ancestor, so the error is raised only when no
            // step id is found anywhere up the chain.
            if (columns.length > 0 && resolveStepId() == null) {
                ctx.addMessage(Severity.ERROR, "serviceConfig.missingStepId", new Object[0], path.addProperty(STEP_ID_PROP));
            }
            PathContext childPath = path.addProperty(COLUMNS_PROP);
            for (int i = 0; i < columns.length; i++) {
                // A column without a jsonName is emitted under its own name, so that name is the
                // one checked for duplicates.
                String jsonName = StringUtil.nvl(columns[i].getJsonName(), columns[i].getName());
                if (childNames.contains(jsonName)) {
                    ctx.addMessage(Severity.ERROR, "serviceConfig.multipleChildName", new Object[] { jsonName }, childPath.addIndex(i).addProperty(JSON_NAME_PROP));
                } else {
                    childNames.add(jsonName);
                }
            }
        }

        if (structs != null) {
            PathContext childPath = path.addProperty(STRUCTS_PROP);
            for (int i = 0; i < structs.length; i++) {
                if (childNames.contains(structs[i].getName())) {
                    ctx.addMessage(Severity.ERROR, "serviceConfig.multipleChildName", new Object[] { structs[i].getName() }, childPath.addIndex(i).addProperty(NAME_PROP));
                } else {
                    childNames.add(structs[i].getName());
                }
            }
        }

        // The parent reference must name a column in this section's own step whose type equals the
        // id column of the nearest ancestor that has both stepId and idColumn. Example: a long
        // ancestor id column and a string reference column report badColumnType. If the step is
        // not found, the type checks are skipped.
        if (parentReference != null) {
            IStepReference step = ModelUtil.findStep(model, stepId);
            if (step != null) {
                ColumnInfo parentCol = findReferencedIdColumn(model);
                if (parentCol == null) {
                    ctx.addMessage(Severity.ERROR, "serviceConfig.idColumnNotFound", new Object[0], path.addProperty(PARENT_REF_PROP));
                } else {
                    IRecordFormat rf = step.getEndpoints()[0].getRecordFormat();
                    ColumnInfo ci = rf != null ? rf.getColumnByName(parentReference) : null;
                    if (ci == null) {
                        ctx.addMessage(Severity.ERROR, "serviceConfig.columnNotFound", new Object[] { parentReference }, path.addProperty(PARENT_REF_PROP));
                    } else if (!ci.getType().equals(parentCol.getType())) {
                        ctx.addMessage(Severity.ERROR, "serviceConfig.badColumnType", new Object[] { parentReference }, path.addProperty(PARENT_REF_PROP));
                    }
                }
            }
        }
    }

    /**
     * Looks up the ancestor's id column in its step's first endpoint; returns null when there is
     * no such ancestor, step, record format or column.
     */
    private ColumnInfo findReferencedIdColumn(IModel model) {
        JsonOutputStruct s = findReferencedParentStruct();
        if (s != null) {
            IStepReference step = ModelUtil.findStep(model, s.getStepId());
            if (step != null) {
                IRecordFormat rf = step.getEndpoints()[0].getRecordFormat();
                return rf != null ? rf.getColumnByName(s.getIdColumn()) : null;
            }
        }
        return null;
    }

    public JsonOutputStruct findReferencedParentStruct() {
        // Walks up from the direct parent and returns the first ancestor with both stepId and
        // idColumn. Example: a parent with only a stepId is passed over in favour of a grandparent
        // that has both.
        for (JsonOutputStruct p = (JsonOutputStruct) parent; p != null; p = (JsonOutputStruct) p.parent) {
            if (p.getStepId() != null && p.getIdColumn() != null) {
                return p;
            }
        }
        return null;
    }
}
