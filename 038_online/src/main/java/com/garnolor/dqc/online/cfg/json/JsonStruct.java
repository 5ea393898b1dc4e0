package com.garnolor.dqc.online.cfg.json;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;

/**
 * Base class for input and output structures. It defines what part of data is processed and how.
 */
public abstract class JsonStruct implements IValidatedConfigElement {

    protected static final int START_PRIORITY = 1;

    protected static final int NAME_PRIORITY = START_PRIORITY;
    /**
     * Puts the schema type after all other listed properties; 1 + 44 = 45.
     */
    protected static final int SCHEMA_TYPE_PRIORITY = START_PRIORITY + 44;

    protected static final int STRATEGY_PRIORITY = START_PRIORITY + 1;
    protected static final int STEP_ID_PRIORITY = START_PRIORITY + 2;
    protected static final int ID_COLUMN_PRIORITY = START_PRIORITY + 3;

    /**
     * Columns and references share a display priority and sort after the name, strategy, step id,
     * id column and parent reference properties.
     */
    protected static final int COLUMN_PRIORITY = START_PRIORITY + 10;

    protected static final int REFERENCE_PRIORITY = START_PRIORITY + 10;

    protected static final int PARENT_REF_PRIORITY = START_PRIORITY + 4;

    protected JsonStruct parent;

    protected String schemaTypeName;

    protected String name;

    /**
     * Default for new sections; the root constructors set the same value explicitly.
     */
    protected JsonStructStrategy strategy = JsonStructStrategy.SINGLE_REQUIRED;

    protected String stepId;

    protected String idColumn;

    /** Returns step id of this section or of the nearest ancestor that defines one. */
    public String resolveStepId() {
        if (stepId != null) {
            return stepId;
        }

        JsonStruct p = parent;
        while (p != null) {
            if (p.getStepId() != null) {
                return p.getStepId();
            }
            p = p.doGetParent();
        }
        return null;
    }

    /** Returns parent section definition. */
    public JsonStruct doGetParent() {
        return parent;
    }

    /** Sets parent section definition. */
    public void doSetParent(JsonStruct parent) {
        this.parent = parent;
    }

    /** Returns name of section. */
    @Required
    @DisplayPriority(priority = NAME_PRIORITY)
    public String getName() {
        return name;
    }

    /** Sets new name. */
    public void setName(String name) {
        this.name = StringUtil.trimToNull(name);
    }

    @DisplayPriority(priority = SCHEMA_TYPE_PRIORITY)
    public String getSchemaTypeName() {
        return schemaTypeName;
    }

    /** Sets schema type name. */
    public void setSchemaTypeName(String schemaTypeName) {
        // Unlike the other setters, this value is stored as given without trimming blanks to null.
        this.schemaTypeName = schemaTypeName;
    }

    /** Returns strategy of data read - if single level record is read, or list of records. */
    @Required
    @DisplayPriority(priority = STRATEGY_PRIORITY)
    public JsonStructStrategy getStrategy() {
        return strategy;
    }

    /** Sets readings strategy. */
    public void setStrategy(JsonStructStrategy strategy) {
        this.strategy = strategy;
    }

    /** Returns optional step id. */
    @DisplayPriority(priority = STEP_ID_PRIORITY)
    public String getStepId() {
        return stepId;
    }

    /** Sets step id. */
    public void setStepId(String stepId) {
        this.stepId = StringUtil.trimToNull(stepId);
    }

    /** Returns reference column name where inner records are linked from. */
    @DisplayPriority(priority = ID_COLUMN_PRIORITY)
    public String getIdColumn() {
        return idColumn;
    }

    /** Sets reference column name where inner records are linked from. */
    public void setIdColumn(String idColumn) {
        this.idColumn = StringUtil.trimToNull(idColumn);
    }

    /** Returns list of columns, that belongs to this info. */
    public abstract JsonColumn[] getColumns();

    @Override
    public String toString() {
        return "JsonStruct(name='" + name + "', stepId='" + stepId + "')";
    }
}
