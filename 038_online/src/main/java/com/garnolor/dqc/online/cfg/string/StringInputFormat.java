/*
 * Configuration for input delivered as one string that fills one column of a model step. The
 * constructor creates an internal ColumnDef typed as StringType, and getColumn and setColumn only
 * read and change its name. validate, when a "configModel" is available, checks the step id and
 * that the named column exists on the step's first endpoint. createParser hands this object to a
 * StringRequestParser, and getOutputCol exposes the same ColumnDef.
 */
package com.garnolor.dqc.online.cfg.string;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.type.StringType;
import com.garnolor.dqc.model.annotations.ColumnDefinition;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.online.cfg.IInputFormat;
import com.garnolor.dqc.online.cfg.ModelUtil;
import com.garnolor.dqc.online.core.ServiceCreationException;
import com.garnolor.dqc.online.io.IRequestParser;
import com.garnolor.dqc.online.io.string.StringRequestParser;
import com.garnolor.dqc.tasks.common.column.ColumnDef;

/**
 * Represents configuration for string input format.
 *
 */
public class StringInputFormat implements IInputFormat, IValidatedConfigElement {

    private String stepId;
    /**
     * Created once in the constructor and only renamed afterwards. Its type stays StringType for
     * the object's whole lifetime.
     */
    private ColumnDef column;
    /**
     * Default charset name, used until setEncoding replaces it.
     */
    private String encoding = "UTF-8";

    public StringInputFormat() {
        column = new ColumnDef();
        column.setType(new StringType());
    }

    /**
     * All checks depend on the model in the context, and the whole block is skipped when stepId is
     * null. The column type is not compared here, since the column is always typed as a string.
     */
    public void validate(IValidationContext ctx, PathContext path) {
        IModel model = ctx.getAttribute(IModel.class, "configModel");
        if (model == null) return;

        if (stepId != null) {
            // A step id made only of whitespace is reported as missing, and the step lookup below
            // still runs with it.
            if (stepId.trim().length() == 0) {
    			ctx.addMessage(Severity.ERROR, "serviceConfig.missingStepId", new Object[0], path.addProperty("stepId"));
            }
            IStepReference step = ModelUtil.findStep(model, stepId);
            if (step == null) {
                ctx.addMessage(Severity.ERROR, "serviceConfig.stepNotFound", new Object[] {stepId}, path.addProperty("stepId"));
            } else {
                // column
                String colName = column.getName();
                // When no column name is set, the column check is skipped, leaving the Required
                // annotation to cover the missing value.
                if (colName != null) {
                    // Only the first endpoint is examined. If it has no record format, that is
                    // treated as column not found.
                    IRecordFormat rf = step.getEndpoints()[0].getRecordFormat();
                    ColumnInfo ci = rf != null ? rf.getColumnByName(colName) : null;
                    if (ci == null) {
                        ctx.addMessage(Severity.ERROR, "serviceConfig.columnNotFound", new Object[] {colName}, path.addProperty("column"));
                    }
                }
            }
        }
    }

    @Override
    public IRequestParser createParser(String name) throws ServiceCreationException {
        return new StringRequestParser(this);
    }

    @DisplayPriority(priority = 10)
    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    public String getStepId() {
        return stepId;
    }

    @Required
    @ColumnDefinition
    @DisplayPriority(priority = 20)
    public String getColumn() {
        return column.getName();
    }

    public void setColumn(String name) {
        this.column.setName(name);
    }

    /**
     * The value list annotation names the StringUtil methods that supply the charset choices and
     * validate a typed value, matched without regard to case.
     */
    @Required
    @ValueList(
        source = "com.garnolor.dqc.commons.util.StringUtil.getAvailableCharsets",
        caseInsensitive = true,
        validateMethod = "com.garnolor.dqc.commons.util.StringUtil.isCharsetAvailable")
    @DisplayPriority(priority = 30)
    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * Returns the live internal column rather than a copy, so changes made through it also change
     * what getColumn reports.
     */
    @Invisible
    public ColumnDef getOutputCol() {
        return column;
    }
}
