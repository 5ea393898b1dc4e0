package com.garnolor.dqc.tasks.io.text.read;

import com.garnolor.dqc.commons.annotations.ColumnWidth;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.tasks.common.column.ColumnDef;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;

/**
 * Column representation from text file.
 */
public abstract class AbstractTextReaderColumn extends ColumnDef {

    private boolean ignore = false; // import and ignore

    /**
     * Column is ignored in run, but data is imported and not mapped to output.
     */
    @Required
    @ColumnWidth(7)
    public boolean isIgnore() {
        return ignore;
    }

    public void setIgnore(boolean doImport) {
        this.ignore = doImport;
    }

    /**
     * Column data format parameters.
     */
    public abstract DataFormatParameters getDataFormatParameters();

}
