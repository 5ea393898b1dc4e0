/*
 * Holds the CSV settings for a service method's input and checks them against the configuration
 * model. validate needs an IModel stored in the validation context under "configModel". It checks
 * the format's own settings, then walks each CsvColumn: it looks up the column's input step, that
 * step's first endpoint record format, and the column within it. createParser hands this whole
 * object to CsvRequestParser, so the parser sees whatever values the setters left. equals and
 * hashCode cover the same nine fields, comparing and hashing the columns array element by element.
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
import com.garnolor.dqc.online.cfg.IInputFormat;
import com.garnolor.dqc.online.cfg.ModelUtil;
import com.garnolor.dqc.online.io.IRequestParser;
import com.garnolor.dqc.online.io.csv.CsvRequestParser;
import com.garnolor.dqc.tasks.common.usersteps.io.InputStep;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * CSV format of service method input.
 *
 */
public class CsvInputFormat implements IInputFormat, IValidatedConfigElement {
    /**
     * Property names used only to build the PathContext attached to validation messages, so errors
     * point at the matching bean property.
     */
    private static final String MAX_LENGTH_PROP = "maximalLength";
    private static final String TYPE_PROP = "type";
    private static final String NAME_PROP = "name";
    private static final String CSV_NAME_PROP = "csvName";
    private static final String STEP_ID_PROP = "stepId";

    /**
     * A new instance starts with a header line expected, UTF-8 encoding and a 65536 line-length
     * limit. Both separators are null until set, even though their getters are marked required.
     */
    private boolean useHeader = true;
    private String stepId;
    private String encoding = "UTF-8";
    private String lineSeparator;
    private String fieldSeparator;
    private String stringQualifier;
    private String stringQualifierEscape;

    /**
     * validate rejects only negative values, so zero passes validation.
     */
    private int maximalLength = 65536;

    /**
     * May stay null, in which case validate skips every per-column check.
     */
    private CsvColumn[] columns;

    /**
     * @return Whether first line contains header (column names).
     */
    public boolean getUseHeader() {
        return useHeader;
    }

    /**
     * @param useHeader Whether the first line contains header (column names).
     */
    public void setUseHeader(boolean useHeader) {
        this.useHeader = useHeader;
    }

    /**
     * @return ID of input step corresponding to the CSV file.
     */
    public String getStepId() {
        return stepId;
    }

    /**
     * @param stepId Id of input step corresponding to the CSV file.
     */
    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    @Required
    @ValueList(source = "com.garnolor.dqc.commons.util.StringUtil.getAvailableCharsets", caseInsensitive = true)
    /**
     * @return Charset used for CSV data
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * @param encoding Charset used for CSV data, must not be <code>null</code>.
     */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    @Required
    /**
     * @return Line separator
     */
    public String getLineSeparator() {
        return lineSeparator;
    }

    /**
     * @param lineSeparator Line separator, must not be <code>null</code>.
     */
    public void setLineSeparator(String lineSeparator) {
        this.lineSeparator = lineSeparator;
    }

    @Required
    /**
     * @return Column separator character.
     */
    public String getFieldSeparator() {
        return fieldSeparator;
    }

    /**
     * @param fieldSeparator Column separator character, must not be <code>null</code>.
     */
    public void setFieldSeparator(String fieldSeparator) {
        this.fieldSeparator = fieldSeparator;
    }

    /**
     * @return String qualifier character.
     */
    public String getStringQualifier() {
        return stringQualifier;
    }

    /**
     * @param stringQualifier String qualifier character.
     */
    public void setStringQualifier(String stringQualifier) {
        this.stringQualifier = stringQualifier;
    }

    /**
     * @return Escape sequence for qualifier inside strings.
     */
    public String getStringQualifierEscape() {
        return stringQualifierEscape;
    }

    /**
     * @param stringQualifierEscape Escape sequence for qualifier inside string, required when a string qualifier is set.
     */
    public void setStringQualifierEscape(String stringQualifierEscape) {
        this.stringQualifierEscape = stringQualifierEscape;
    }

    /**
     * @return Maximum supported length of one line in the CSV file.
     */
    public int getMaximalLength() {
        return maximalLength;
    }

    /**
     * @param maximalLength Maximum supported length of one line in the CSV file, must not be negative.
     */
    public void setMaximalLength(int maximalLength) {
        this.maximalLength = maximalLength;
    }

    @Required
    @Expanded(expandInTree = true)
    @PropertyTab("propertyTab.columns")
    /**
     * @return List of CSV columns and their mapping to input step endpoints.
     */
    public CsvColumn[] getColumns() {
        return columns;
    }

    /**
     * @param columns Definition of CSV columns and their mapping to input step endpoints.
     */
    public void setColumns(CsvColumn[] columns) {
        this.columns = columns;
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // Set before the model check, so the attribute is present even when validation stops early
        // for lack of a model.
        ctx.setAttribute(Boolean.class, "isInput", true);
        IModel model = ctx.getAttribute(IModel.class, "configModel");
        // Without a model nothing else is checked, including the qualifier-escape and length
        // rules, which do not need the model.
        if ( model == null ) {
            // no config model - cannot validate
            return;
        }
        // A null default step id is allowed because columns may name their own step. A blank id
        // reports missingStepId and is still passed to findStep, so it can also report
        // stepNotFound.
        if ( stepId != null ) {
            if ( stepId.trim().length() == 0 ) {
                ctx.addMessage(Severity.ERROR, "serviceConfig.missingStepId",  new Object[] {}, path.addProperty(STEP_ID_PROP));
            }
            IStepReference step = ModelUtil.findStep(model, stepId);
            if ( step == null ) {
                ctx.addMessage(Severity.ERROR, "serviceConfig.stepNotFound",  new Object[] {stepId}, path.addProperty(STEP_ID_PROP));
            }
        }

        // Only null counts as "no qualifier", so an empty qualifier still demands a non-empty
        // escape.
        if ( stringQualifier != null
                && (stringQualifierEscape == null || stringQualifierEscape.length() == 0) ) {
            ctx.addMessage(Severity.ERROR, "serviceConfig.missingCsvStringQualifierEscape",  new Object[] {}, path + "/stringQualifierEscape");
        }
        if ( maximalLength < 0 ) {
            ctx.addMessage(Severity.ERROR, "serviceConfig.negativeMaxLineLength",  new Object[] {}, path.addProperty(MAX_LENGTH_PROP));
        }

        // column names must not be duplicate
        // must have step ID
        // must have valid column list - must exist, the types must match
        if ( columns != null ) {
            // Records each csvName the first time it is seen. Every later repeat is reported at
            // its own index: for names a, b, a, the error lands on columns[2].csvName. HashSet
            // accepts null, so two columns without a csvName are also reported as duplicates.
            Set<String> columnSet = new HashSet<>();
            for ( int i = 0; i < columns.length; i++ ) {
                CsvColumn column = columns[i];
                PathContext colPath = path.addProperty("columns").addIndex(i);
                if ( columnSet.contains(column.getCsvName()) ) {
                    ctx.addMessage(Severity.ERROR, "serviceConfig.multipleChildName", new Object[] {column.getCsvName()}, colPath.addProperty(CSV_NAME_PROP));
                }
                else {
                    columnSet.add(column.getCsvName());
                }
                // This local shadows the field. A column's own step id wins, otherwise the
                // format's default is used. For example, with a format stepId of "in1" and a
                // column stepId of null, the column resolves to "in1".
                String stepId = column.getStepId() != null ? column.getStepId() : getStepId();
                if ( stepId == null || stepId.trim().length() == 0 ) {
                    ctx.addMessage(Severity.ERROR, "serviceConfig.missingStepId",  new Object[] {column.getName()}, colPath.addProperty(STEP_ID_PROP));
                }
                else {
                    IStepReference step = ModelUtil.findStep(model, stepId);
                    if ( step == null) {
                        // Reported per column only when the column named the step itself. A
                        // missing default step was already reported once at format level, so it is
                        // not repeated for every column that inherits it.
                        if ( column.getStepId() != null ) {
                            ctx.addMessage(Severity.ERROR, "serviceConfig.stepNotFound",  new Object[] {stepId}, colPath.addProperty(STEP_ID_PROP));
                        }
                    }
                    else if ( !(step.getStep() instanceof InputStep) ) {
                        // A step that exists but is not an InputStep cannot supply the column, so
                        // its fields are never looked up.
                        ctx.addMessage(Severity.ERROR, "serviceConfig.notInputStep",  new Object[] {stepId}, colPath.addProperty(STEP_ID_PROP));
                    }
                    else {
                        String colName = column.getName();
                        // A column without a name skips both the existence and the type check.
                        if ( colName != null ) {
                              // Only the first endpoint's record format is consulted. If that
                              // endpoint has no record format, the column is reported as not
                              // found.
                              IRecordFormat rf = step.getEndpoints()[0].getRecordFormat();
                              ColumnInfo ci = rf != null ? rf.getColumnByName(colName) : null;
                              if ( ci == null) {
                                  ctx.addMessage(Severity.ERROR, "serviceConfig.columnNotFound",  new Object[] {colName}, colPath.addProperty(NAME_PROP));
                              }
                              else if ( !ci.getType().equals(RuntimeDataType.from(column.getType())) ) {
                                  ctx.addMessage(Severity.ERROR, "serviceConfig.badColumnType",  new Object[] {colName}, colPath.addProperty(TYPE_PROP));
                              }
                        }
                    }
                }
            }
        }
    }

    @Override
    public IRequestParser createParser(String name) {
        // The name argument is ignored. The parser receives this format object, so later setter
        // calls on it can affect that parser.
        return new CsvRequestParser(this);
    }

    @Override
    public String toString() {
        // Shows only the step id, not the separators or columns.
        return "CsvInputFormat(stepId='" + getStepId() + "')";
    }

    @Override
    public int hashCode() {
        // Combines the fields with the usual multiply-by-31 scheme. Arrays.hashCode hashes columns
        // by content, which matches the Arrays.equals comparison in equals. 1231 and 1237 are the
        // values Boolean.hashCode returns for true and false.
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(columns);
        result = prime * result + ((encoding == null) ? 0 : encoding.hashCode());
        result = prime * result + ((fieldSeparator == null) ? 0 : fieldSeparator.hashCode());
        result = prime * result + ((lineSeparator == null) ? 0 : lineSeparator.hashCode());
        result = prime * result + maximalLength;
        result = prime * result + ((stepId == null) ? 0 : stepId.hashCode());
        result = prime * result + ((stringQualifier == null) ? 0 : stringQualifier.hashCode());
        result = prime * result
                + ((stringQualifierEscape == null) ? 0 : stringQualifierEscape.hashCode());
        result = prime * result + (useHeader ? 1231 : 1237);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares the same fields hashCode uses, with null equal only to null. The getClass test
        // means an instance of a subclass is never equal to a plain CsvInputFormat.
        if ( this == obj )
            return true;
        if ( obj == null )
            return false;
        if ( getClass() != obj.getClass() )
            return false;
        CsvInputFormat other = (CsvInputFormat)obj;
        if ( !Arrays.equals(columns, other.columns) )
            return false;
        if ( encoding == null ) {
            if ( other.encoding != null )
                return false;
        }
        else if ( !encoding.equals(other.encoding) )
            return false;
        if ( fieldSeparator == null ) {
            if ( other.fieldSeparator != null )
                return false;
        }
        else if ( !fieldSeparator.equals(other.fieldSeparator) )
            return false;
        if ( lineSeparator == null ) {
            if ( other.lineSeparator != null )
                return false;
        }
        else if ( !lineSeparator.equals(other.lineSeparator) )
            return false;
        if ( maximalLength != other.maximalLength )
            return false;
        if ( stepId == null ) {
            if ( other.stepId != null )
                return false;
        }
        else if ( !stepId.equals(other.stepId) )
            return false;
        if ( stringQualifier == null ) {
            if ( other.stringQualifier != null )
                return false;
        }
        else if ( !stringQualifier.equals(other.stringQualifier) )
            return false;
        if ( stringQualifierEscape == null ) {
            if ( other.stringQualifierEscape != null )
                return false;
        }
        else if ( !stringQualifierEscape.equals(other.stringQualifierEscape) )
            return false;
        if ( useHeader != other.useHeader )
            return false;
        return true;
    }
}
