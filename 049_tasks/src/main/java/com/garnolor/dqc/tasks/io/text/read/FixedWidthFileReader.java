/*
 * Configures a fixed-width file reader: it holds the column definitions and the reader-wide format
 * parameters, builds the line provider that cuts each line into values, and validates the column
 * settings. createLineProvider maps each column, in order, to a field spec of width, skip and
 * unescaped fill character. The same array is returned by getTextInputColumns, so the cut values
 * and the reader instance's fields line up by index. With no line separator a FixedLineProvider is
 * built; otherwise a FixedSeparatedLineProvider splits lines on the unescaped separator.
 */
package com.garnolor.dqc.tasks.io.text.read;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.StringWithEscapes;
import com.garnolor.dqc.commons.util.StringEscapes;
import com.garnolor.dqc.io.line.FixedLineProvider;
import com.garnolor.dqc.io.line.FixedLineProviderBase;
import com.garnolor.dqc.io.line.FixedSeparatedLineProvider;
import com.garnolor.dqc.io.line.ILineProvider;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;

/**
 * Fixed format file reader algorithm configuration.
 *
 */
@Algorithm(
        smallIcon = "icons/FixedWidthFileReader.small.png",
        largeIcon = "icons/FixedWidthFileReader.large.png",
        category = @AlgorithmCategory("category.input")
)
public class FixedWidthFileReader extends FileReaderBase {

    /**
     * Shared empty array, so columns is never null even before setColumns is called.
     */
    private static final FixedWidthColumn[] NOCOLUMN = new FixedWidthColumn[0];

    private FixedWidthColumn[] columns = NOCOLUMN;
    /**
     * Created once with default reading parameters; FileReaderInstance uses it for every column
     * that has no parameters of its own.
     */
    private final DataFormatParameters dataFormatParameters = DataFormatParameters.createDefaultReadingDFP();

    public FixedWidthFileReader() {
        super("Fohjof0Joqvu");
    }


    @Override
    protected ILineProvider createLineProvider() {
        try {
            FixedLineProviderBase.FieldSpec[] fields = new FixedLineProviderBase.FieldSpec[columns.length];
            for (int i = 0; i < columns.length; i++) {
                FixedWidthColumn col = columns[i];
                fields[i] = new FixedLineProviderBase.FieldSpec(col.getWidth(), col.getSkip(),
                        StringEscapes.unescape(col.getFillChar()));
            }

            String ls = StringEscapes.unescape(getLineSeparator());
            // Both a null and an empty separator select the provider without a separator, which
            // uses only the maximum read length and the field widths.
            if (ls == null || ls.length() == 0) {
                return new FixedLineProvider(getLineMaxReadLength(), fields);
            } else {
                return new FixedSeparatedLineProvider(getLineMaxReadLength(), fields, ls);
            }
        } catch (StringEscapes.EscapingException e) {
            // createLineProvider declares no checked exception, so an unescaping failure is
            // rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    @PropertyTab(value = "propertyTab.advanced", priority = 200)
    @DisplayPriority(priority = 13)
    public DataFormatParameters getDataFormatParameters() {
        return dataFormatParameters;
    }

    @Override
    protected FixedWidthColumn[] getTextInputColumns() {
        return columns;
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        super.validate(ctx, path);
        for (int i = 0; i < columns.length; i++) {
            validateFixedColumn(columns[i], ctx, path, i);
        }
    }

    private void validateFixedColumn(FixedWidthColumn column, IValidationContext ctx, PathContext path, int index) {
        // Each message points to a property of the column at this index, for example
        // columns[2].width.
        PathContext columnPath = path.addProperty("columns").addIndex(index);
        if (column.getSkip() < 0) {
            // The message arguments are the property name, the column name and the lowest allowed
            // value, here 0.
            ctx.addMessage(Severity.ERROR, "tasks.fixedColReader.prop_value_low", new Object[]{"skip", column.getName(), new Integer(0)}, columnPath.addProperty("skip").getPath());
        }
        if (column.getWidth() < 1) {
            ctx.addMessage(Severity.ERROR, "tasks.fixedColReader.prop_value_low", new Object[]{"width", column.getName(), new Integer(1)}, columnPath.addProperty("width").getPath());
        }
        try {
            // The check applies after unescaping, so an escape sequence that stands for a single
            // character passes.
            if (column.getFillChar() != null && StringEscapes.unescape(column.getFillChar()).length() > 1) {
                ctx.addMessage(Severity.ERROR, "tasks.format.one_char_exp", new Object[]{"fillChar"}, columnPath.addProperty("fillChar").getPath());
            }
        } catch (StringEscapes.EscapingException e) {
            // a fill char that cannot be unescaped is not reported here
        }
    }

    @StringWithEscapes
    @Override
    @DisplayPriority(priority = 12)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    public String getLineSeparator() {
        // Delegates to the base class; the override carries the escape and display annotations for
        // this reader.
        return super.getLineSeparator();
    }

    @Override
    public void setLineSeparator(String lineSeparator) {
        super.setLineSeparator(lineSeparator);
    }

    /**
     * Name and properties of columns in the input file
     */
    @Required
    @Expanded
    @PropertyTab(value = "propertyTab.columns", priority = 150)
    @DisplayPriority(priority = 50)
    public FixedWidthColumn[] getColumns() {
        return columns;
    }

    public void setColumns(FixedWidthColumn[] columns) {
        // A null argument is stored as the shared empty array, which keeps the loops in
        // createLineProvider and validate working.
        this.columns = (columns == null ? NOCOLUMN : columns);
    }

}
