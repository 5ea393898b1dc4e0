/*
 * Converts records between two formats by copying the values of columns that appear in both with
 * the same name and the same type, matched once in the constructor. convertTo turns a record laid
 * out like outFmt into a new inFmt record, convertFrom does the reverse, and both carry the record
 * id over.
 */
package com.garnolor.dqc.model.elements.data;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;

import java.util.ArrayList;
import java.util.List;

/**
 * Internal record convertor.
 * @pattern immutable
 */
public class RecordConvertor implements IRecordConvertor {

    private final IRecordFormat outFmt;
    private final IRecordFormat inFmt;
    /**
     * Pairs of {inFmt index, outFmt index}; with in columns a:int, b:text and out columns b:text,
     * a:int the pairs are {0,1} and {1,0}.
     */
    private final int[][] bindings;

    public RecordConvertor(IRecordFormat outFmt, IRecordFormat inFmt) {
        this.outFmt = outFmt;
        this.inFmt = inFmt;
        ColumnInfo[] inCols = inFmt.getColumns();
        ColumnInfo[] outCols = outFmt.getColumns();
        List<int[]> tmp = new ArrayList<>(inCols.length);
        for (int i=0; i<inCols.length; i++) {
            String cn = inCols[i].getName();
            RuntimeDataType ct = inCols[i].getType();
            for (int j=0; j<outCols.length; j++) {
                ColumnInfo ci = outCols[j];
                if (cn.equals(ci.getName()) && ct.equals(ci.getType()))
                    tmp.add(new int[] { i, j });
            }
        }
        bindings = tmp.toArray(new int[tmp.size()][]);
    }

    @Override
    public IRecord convertTo(IRecord rec) {
        if (rec == null) return null;
        // Columns with no binding keep whatever the new record starts with.
        IRecord out = inFmt.createNewRecord();
        out.setRecordId(rec.getRecordId());
        for (int i=0; i<bindings.length; i++) {
            int[] b = bindings[i];
            out.internalSet(b[0], rec.internalGet(b[1]));
        }
        return out;
    }

    @Override
    public IRecord convertFrom(IRecord rec) {
        if (rec == null) return null;
        IRecord out = outFmt.createNewRecord();
        out.setRecordId(rec.getRecordId());
        for (int i=0; i<bindings.length; i++) {
            int[] b = bindings[i];
            out.internalSet(b[1], rec.internalGet(b[0]));
        }
        return out;
    }

}
