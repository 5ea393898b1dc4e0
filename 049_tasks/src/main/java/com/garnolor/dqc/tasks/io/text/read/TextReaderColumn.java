package com.garnolor.dqc.tasks.io.text.read;

import com.garnolor.dqc.commons.annotations.ColumnWidth;
import com.garnolor.dqc.commons.annotations.Compatible;
import com.garnolor.dqc.commons.annotations.DisplayExpression;

@Compatible({"com.garnolor.dqc.tasks.common.column.ShadowColumnDef",
        "com.garnolor.dqc.tasks.common.column.ColumnDef",
        "com.garnolor.dqc.tasks.flow.AddedColumn",
        "com.garnolor.dqc.tasks.io.text.read.TextReaderColumn",
        "com.garnolor.dqc.tasks.io.text.read.FixedWidthColumn",
        "com.garnolor.dqc.tasks.io.jdbc.read.JdbcReaderColumn"
})
@DisplayExpression("${name}:${type}")
public class TextReaderColumn extends AbstractTextReaderColumn {
    // Format parameters for this one column. This field starts as null when not set.
    private TextReaderDataFormatParameters dataFormatParameters;

    @Override
    @ColumnWidth(22)
    public TextReaderDataFormatParameters getDataFormatParameters() {
        return dataFormatParameters;
    }
    
    public void setDataFormatParameters(TextReaderDataFormatParameters dataFormatParameters) {
        this.dataFormatParameters = dataFormatParameters;
    }
}
