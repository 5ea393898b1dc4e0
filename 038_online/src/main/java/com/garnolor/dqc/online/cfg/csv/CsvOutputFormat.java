/*
 * Holds the settings for writing a service response as CSV: whether to write a header, the
 * encoding, line and field separators, a string qualifier and its escape, a default output step
 * id, and the list of columns. validate checks these settings against the model stored in the
 * validation context, reporting each problem at the property path it concerns. validate also
 * stores isInput as false in the context, which is the same key JsonInputStruct.validate reads to
 * choose between expecting an input step or an output step. createWriter builds a
 * CsvResponseWriter from this object. equals and hashCode cover every field, and columns are
 * compared element by element.
 */
package com.garnolor.dqc.online.cfg.csv;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.online.cfg.IOutputFormat;
import com.garnolor.dqc.online.cfg.ModelUtil;
import com.garnolor.dqc.online.io.IResponseWriter;
import com.garnolor.dqc.online.io.csv.CsvResponseWriter;
import com.garnolor.dqc.tasks.common.usersteps.io.OutputStep;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Configures service output in CSV format.
 */
public class CsvOutputFormat implements IOutputFormat, IValidatedConfigElement {

    /**
     * Property names appended to the PathContext so that each validation message points at the
     * property that caused it.
     */
    private static final String TYPE_PROP = "type";
    private static final String NAME_PROP = "name";
    private static final String CSV_NAME_PROP = "csvName";
    private static final String STEP_ID_PROP = "stepId";

    /**
     * A header is written unless this is turned off, and the encoding starts as UTF-8. The
     * encoding getter limits the value to the available charsets, ignoring case.
     */
    private boolean useHeader = true;
    private String stepId;
    private String encoding = "UTF-8";
    private String lineSeparator;
    private String fieldSeparator;
    private String stringQualifier;
    private String stringQualifierEscape;
    /**
     * When this is null, validate skips all per-column checks, including the duplicate-name check.
     */
    private CsvColumn[] columns;

    public boolean getUseHeader() {
        return useHeader;
    }

    public void setUseHeader(boolean useHeader) {
        this.useHeader = useHeader;
    }

    public String getStepId() {
        return stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    @Required
    @ValueList(source = "com.garnolor.dqc.commons.util.StringUtil.getAvailableCharsets", caseInsensitive = true)
    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    @Required
    public String getLineSeparator() {
        return lineSeparator;
    }

    public void setLineSeparator(String lineSeparator) {
        this.lineSeparator = lineSeparator;
    }


    @Required
    public String getFieldSeparator() {
        return fieldSeparator;
    }

    public void setFieldSeparator(String fieldSeparator) {
        this.fieldSeparator = fieldSeparator;
    }

    public String getStringQualifier() {
        return stringQualifier;
    }

    public void setStringQualifier(String stringQualifier) {
        this.stringQualifier = stringQualifier;
    }

    public String getStringQualifierEscape() {
        return stringQualifierEscape;
    }

    public void setStringQualifierEscape(String stringQualifierEscape) {
        this.stringQualifierEscape = stringQualifierEscape;
    }

    @Required
    @Expanded(expandInTree = true)
    @PropertyTab("propertyTab.columns")
    public CsvColumn[] getColumns() {
        return columns;
    }

    public void setColumns(CsvColumn[] columns) {
        this.columns = columns;
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // The flag is set before the model check, so it is recorded even when validation stops
        // early for lack of a model.
        ctx.setAttribute(Boolean.class, "isInput", false);
        // Without a configModel attribute, none of the step or column checks can run, so
        // validation ends here.
        IModel model = ctx.getAttribute(IModel.class, "configModel");
        if (model == null)
            return;

        // A blank stepId gets missingStepId, and the lookup below still runs with it. A null
        // result from the lookup is then reported as stepNotFound at the same path.
        if (stepId != null) {
            if (stepId.trim().length() == 0)
                ctx.addMessage(Severity.ERROR, "serviceConfig.missingStepId", new Object[0], path.addProperty(STEP_ID_PROP));

            IStepReference step = ModelUtil.findStep(model, stepId);
            if (step == null)
                ctx.addMessage(Severity.ERROR, "serviceConfig.stepNotFound", new Object[] { stepId }, path.addProperty(STEP_ID_PROP));
        }

        // Only null counts as an unset qualifier here, so an empty qualifier string still requires
        // a non-empty escape.
        if (stringQualifier != null && (stringQualifierEscape == null || stringQualifierEscape.length() == 0))
            ctx.addMessage(Severity.ERROR, "serviceConfig.missingCsvStringQualifierEscape", new Object[0], path + "/stringQualifierEscape");


        if (columns != null) {
            // Holds the csvName values seen so far. HashSet accepts null, so two columns with no
            // csvName are also reported. Example: for csvNames a, b, a, only the column at index 2
            // gets multipleChildName on its csvName.
            Set<String> columnSet = new HashSet<>();
            for (int i = 0; i < columns.length; i++) {
                CsvColumn column = columns[i];
                PathContext colPath = path.addProperty("columns").addIndex(i);

                if (columnSet.contains(column.getCsvName()))
                    ctx.addMessage(Severity.ERROR, "serviceConfig.multipleChildName", new Object[]{column.getCsvName()}, colPath.addProperty(CSV_NAME_PROP));
                else
                    columnSet.add(column.getCsvName());

                // A column's own stepId overrides the format-level one. This local variable
                // shadows the field for the rest of the loop.
                String stepId = column.getStepId() != null ? column.getStepId() : getStepId();

                if (stepId == null || stepId.trim().length() == 0) {
                    ctx.addMessage(Severity.ERROR, "serviceConfig.missingStepId", new Object[]{column.getName()}, colPath.addProperty(STEP_ID_PROP));
                } else {
                    IStepReference step = ModelUtil.findStep(model, stepId);
                    if (step == null) {
                        // A lookup miss is reported only when the column named the step itself. A
                        // fallback to the format stepId was already checked, and reported, by the
                        // top-level block above.
                        if (column.getStepId() != null)
                            ctx.addMessage(Severity.ERROR, "serviceConfig.stepNotFound", new Object[]{stepId}, colPath.addProperty(STEP_ID_PROP));
                    } else if (!(step.getStep() instanceof OutputStep)) {
                        ctx.addMessage(Severity.ERROR, "serviceConfig.notOutputStep", new Object[] { stepId }, colPath.addProperty(STEP_ID_PROP));
                    } else {
                        // Columns without a name skip the record-format check. Otherwise the name
                        // must exist in the record format of the step's first endpoint, and a null
                        // record format counts as not found. The column's declared type, converted
                        // with RuntimeDataType.from, must then equal that step column's runtime
                        // type.
                        String colName = column.getName();
                        if (colName != null) {
                            IRecordFormat rf = step.getEndpoints()[0].getRecordFormat();
                            ColumnInfo ci = rf != null ? rf.getColumnByName(colName) : null;
                            if (ci == null)
                                ctx.addMessage(Severity.ERROR, "serviceConfig.columnNotFound", new Object[]{colName}, colPath.addProperty(NAME_PROP));
                            else if (!ci.getType().equals(RuntimeDataType.from(column.getType())))
                                ctx.addMessage(Severity.ERROR, "serviceConfig.badColumnType", new Object[]{colName}, colPath.addProperty(TYPE_PROP));
                        }
                    }
                }
            }
        }
    }

    @Override
    public IResponseWriter createWriter(String name) {
        // The writer is built from this configuration object alone.
        return new CsvResponseWriter(this);
    }

    @Override
    public String toString() {
        return "CsvOutputFormat(stepId='" + getStepId() + "')";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the same fields as equals, so equal formats give equal hashes. 1231 and 1237 are
        // the values Boolean.hashCode returns for true and false.
        result = prime * result + Arrays.hashCode(columns);
        result = prime * result + ((encoding == null) ? 0 : encoding.hashCode());
        result = prime * result + ((fieldSeparator == null) ? 0 : fieldSeparator.hashCode());
        result = prime * result + ((lineSeparator == null) ? 0 : lineSeparator.hashCode());
        result = prime * result + ((stepId == null) ? 0 : stepId.hashCode());
        result = prime * result + ((stringQualifier == null) ? 0 : stringQualifier.hashCode());
        result = prime * result + ((stringQualifierEscape == null) ? 0 : stringQualifierEscape.hashCode());
        result = prime * result + (useHeader ? 1231 : 1237);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Because of the getClass comparison, an instance of a subclass never equals a plain
        // CsvOutputFormat.
        if (getClass() != obj.getClass())
            return false;
        CsvOutputFormat other = (CsvOutputFormat) obj;
        // Arrays.equals makes column order significant and leaves each pair of columns to
        // CsvColumn's own equals.
        if (!Arrays.equals(columns, other.columns))
            return false;
        if (encoding == null) {
            if (other.encoding != null)
                return false;
        } else if (!encoding.equals(other.encoding))
            return false;
        if (fieldSeparator == null) {
            if (other.fieldSeparator != null)
                return false;
        } else if (!fieldSeparator.equals(other.fieldSeparator))
            return false;
        if (lineSeparator == null) {
            if (other.lineSeparator != null)
                return false;
        } else if (!lineSeparator.equals(other.lineSeparator))
            return false;
        if (stepId == null) {
            if (other.stepId != null)
                return false;
        } else if (!stepId.equals(other.stepId))
            return false;
        if (stringQualifier == null) {
            if (other.stringQualifier != null)
                return false;
        } else if (!stringQualifier.equals(other.stringQualifier))
            return false;
        if (stringQualifierEscape == null) {
            if (other.stringQualifierEscape != null)
                return false;
        } else if (!stringQualifierEscape.equals(other.stringQualifierEscape))
            return false;
        if (useHeader != other.useHeader)
            return false;
        return true;
    }
}
