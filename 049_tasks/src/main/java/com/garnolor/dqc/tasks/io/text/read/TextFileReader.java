package com.garnolor.dqc.tasks.io.text.read;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.StringWithEscapes;
import com.garnolor.dqc.commons.util.StringEscapes;
import com.garnolor.dqc.io.line.CSVLineProvider;
import com.garnolor.dqc.io.line.ILineProvider;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;

/**
 * Reads delimited text into records, splitting each line by the field separator with optional
 * string qualifiers.
 */
@Algorithm(largeIcon = "icons/TextFileReader.large.png", category = @AlgorithmCategory(value = "category.input", smallIcon = "icons/category.input.small.png"))
public class TextFileReader extends FileReaderBase {
    /**
     * A shared empty array, so the columns are never null.
     */
    private static final TextReaderColumn[] NOCOLUMN = new TextReaderColumn[0];
    /**
     * Written as an escaped string and unescaped by adjustParam when the line provider is built.
     */
    private static final String DEFAULT_LINE_SEPARATOR = "\\n";

    private TextReaderColumn[] columns = NOCOLUMN;
    private String fieldSeparator = "\\t";
    private String stringQualifier = null;
    private String stringQualifierEscape = null;
    private final TextReaderDataFormatParameters dataFormatParameters;

    public TextFileReader() {
        super("Fohjof0Joqvu");
        dataFormatParameters = TextReaderDataFormatParameters.createDefaultReadingDFP();
        // The default line separator is set through the base class setter, since that class holds
        // the value.
        this.setLineSeparator(DEFAULT_LINE_SEPARATOR);
    }

    /**
     * Each separator and qualifier is unescaped here. A null or empty setting is passed on as
     * null.
     */
    @Override protected ILineProvider createLineProvider() {
        return new CSVLineProvider(getLineMaxReadLength(),
            adjustParam(getLineSeparator()), adjustParam(getFieldSeparator()), adjustParam(getStringQualifier()), adjustParam(getStringQualifierEscape()));
    }

    @Override protected TextReaderColumn[] getTextInputColumns() {
        return columns;
    }

    @Override
    @DisplayPriority(priority = 13)
    @PropertyTab(value = "propertyTab.advanced", priority = 200)
    public TextReaderDataFormatParameters getDataFormatParameters() {
        return dataFormatParameters;
    }

    /**
     * Turns empty into null and resolves escape sequences, so "\\t" becomes a tab character. A
     * malformed escape becomes an unchecked exception.
     */
    private static String adjustParam(String val) {
        try {
            if (val == null || val.length() == 0) {
                return null;
            }
            return StringEscapes.unescape(val);
        } catch (StringEscapes.EscapingException e) {
            throw new RuntimeException(e);
        }
    }

    @Required
    @PropertyTab(value = "propertyTab.columns", priority = 150)
    @Expanded
    public TextReaderColumn[] getColumns() {
        return columns;
    }

    public void setColumns(TextReaderColumn[] columns) {
        // Null is stored as the shared empty array.
        this.columns = columns == null ? NOCOLUMN : columns;
    }

    @Required
    @DisplayPriority(priority = 15)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    @StringWithEscapes
    public String getFieldSeparator() {
        return fieldSeparator;
    }

    public void setFieldSeparator(String fieldSeparator) {
        this.fieldSeparator = fieldSeparator;
    }

    @DisplayPriority(priority = 32)
    @PropertyCategory("propertyCategory.parameters")
    @StringWithEscapes
    public String getStringQualifier() {
        return stringQualifier;
    }

    public void setStringQualifier(String stringQualifier) {
        this.stringQualifier = stringQualifier;
    }

    @DisplayPriority(priority = 33)
    @StringWithEscapes
    @PropertyCategory("propertyCategory.parameters")
    public String getStringQualifierEscape() {
        return stringQualifierEscape;
    }

    public void setStringQualifierEscape(String stringQualifierEscape) {
        this.stringQualifierEscape = stringQualifierEscape;
    }
}
