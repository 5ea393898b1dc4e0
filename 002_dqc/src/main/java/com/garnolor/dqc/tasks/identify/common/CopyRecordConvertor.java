/*
 * Converts a record between two formats with equal column counts. It creates a fresh record in the
 * target format, then copies the record id and every column value by position. convertTo targets
 * the inner format and convertFrom the outer one.
 */
package com.garnolor.dqc.tasks.identify.common;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordConvertor;
import com.garnolor.dqc.model.elements.data.IRecordFormat;

/**
 * Converts records between two formats with the same number of columns by copying the values.
 */
public class CopyRecordConvertor implements IRecordConvertor {

    private final IRecordFormat outFmt;
    private final IRecordFormat inFmt;
    private final int numColumns;

    public CopyRecordConvertor(IRecordFormat outFmt, IRecordFormat inFmt) {
        AssertUtil.assertNotNull(outFmt, "outer format is null");
        AssertUtil.assertNotNull(inFmt, "inner format is null");
        this.outFmt = outFmt;
        this.inFmt = inFmt;
        // The count comes from the outer format and is asserted equal to the inner one, so the
        // positional copy stays in range for both formats.
        this.numColumns = outFmt.getColumns().length;
        AssertUtil.assertEquals(this.numColumns, inFmt.getColumns().length, "number of columns in inner and outer format doesn't match");
    }

    @Override
    public IRecord convertTo(IRecord rec) {
        return copy(rec, inFmt);
    }

    @Override
    public IRecord convertFrom(IRecord rec) {
        return copy(rec, outFmt);
    }

    private IRecord copy(IRecord rec, IRecordFormat fmt) {
        // A null record converts to null rather than to an empty record.
        if (rec == null) {
            return null;
        }
        IRecord out = fmt.createNewRecord();
        out.setRecordId(rec.getRecordId());
        for (int i = 0; i < numColumns; i++) {
            // Columns are matched by index, not by name, so both formats must list them in the
            // same order.
            out.internalSet(i, rec.internalGet(i));
        }
        return out;
    }

}
