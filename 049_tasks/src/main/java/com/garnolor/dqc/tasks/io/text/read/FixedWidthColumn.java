/*
 * Holds the settings of one column in a fixed-width file: its width, the number of characters to
 * skip, an optional fill character written with escapes, and optional per-column format
 * parameters. FixedWidthFileReader turns width, skip and the unescaped fill character into a
 * line-provider field spec, and it validates each of them.
 */
package com.garnolor.dqc.tasks.io.text.read;

import com.garnolor.dqc.commons.annotations.ColumnWidth;
import com.garnolor.dqc.commons.annotations.Compatible;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.StringWithEscapes;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;

/**
 * Configuration bean for a column in fixed format file readers.
 *
 */
@Compatible({
        "com.garnolor.dqc.tasks.common.column.ShadowColumnDef",
        "com.garnolor.dqc.tasks.common.column.ColumnDef",
        "com.garnolor.dqc.tasks.flow.AddedColumn",
        "com.garnolor.dqc.tasks.io.text.read.TextReaderColumn",
        "com.garnolor.dqc.tasks.io.text.read.FixedWidthColumn",
        "com.garnolor.dqc.tasks.io.jdbc.read.JdbcReaderColumn"
})
@DisplayExpression("${name}:${type}")
public class FixedWidthColumn extends AbstractTextReaderColumn {

    // Defaults to 10; validation rejects values below 1.
    private int width = 10;
    // Defaults to 0; validation rejects negative values.
    private int skip = 0;
    // Passed to the field spec after unescaping; validation reports an error if it unescapes to
    // more than one character.
    private String fillChar = null;
    // When null, FileReaderInstance uses the reader-wide parameters for this column.
    private DataFormatParameters dataFormatParameters;

    @Override
    @ColumnWidth(22)
    public DataFormatParameters getDataFormatParameters() {
        return dataFormatParameters;
    }

    public void setDataFormatParameters(DataFormatParameters dataFormatParameters) {
        this.dataFormatParameters = dataFormatParameters;
    }

    @StringWithEscapes
    public String getFillChar() {
        return fillChar;
    }

    public void setFillChar(String fillChar) {
        this.fillChar = fillChar;
    }

    @Required
    public int getSkip() {
        return skip;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    @Required
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

}
