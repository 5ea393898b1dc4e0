/*
 * Compares records of the outer format only on the columns that also appear, with the same name
 * and type, in the inner format. The constructor builds this mapping once; check tells whether a
 * single write changes a mapped column, and isEqual compares two records over all mapped columns.
 */
package com.garnolor.dqc.unify.common;

import com.garnolor.dqc.commons.util.compare.IEqualityComparator;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;

/**
 * Class for detecting changes of records in operations.
 */
public class RecordChecker implements IEqualityComparator<IRecord> {
    private final int[] binds;
    private final boolean[] check;

    /**
     * Each inner column is bound to the first outer column with equal name and type. Inner (a,b)
     * against outer (x,a) gives binds [1,-1] and check [false,true].
     */
    public RecordChecker(IRecordFormat fmt, IRecordFormat innerFmt) {
        ColumnInfo[] cols = fmt.getColumns();
        ColumnInfo[] innerCols = innerFmt.getColumns();
        binds = new int[innerCols.length];
        check = new boolean[cols.length];
        for (int i = 0; i < innerCols.length; i++) {
            ColumnInfo innerCol = innerCols[i];
            binds[i] = -1;
            for (int j = 0; j < cols.length; j++) {
                ColumnInfo col = cols[j];
                if (col.getName().equals(innerCol.getName()) && col.getType().equals(innerCol.getType())) {
                    binds[i] = j;
                    check[j] = true;
                    break;
                }
            }
        }
    }

    /**
     * A write counts as a change only on a bound column whose new value differs from the current
     * one; writes to unbound columns never report a change.
     */
    public boolean check(IRecord rec, int pos, Object value) {
        if (check[pos]) {
            return !isEqualValue(value, rec.internalGet(pos));
        } else {
            return false;
        }
    }

    @Override
    public boolean isEqual(IRecord rec1, IRecord rec2) {
        for (int bind : binds) {
            // An unbound inner column holds -1 here and is skipped.
            if (bind >= 0 && !isEqualValue(rec1.internalGet(bind), rec2.internalGet(bind))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null-aware equality: two nulls are equal, and null never equals a non-null value.
     */
    private static boolean isEqualValue(Object first, Object second) {
        if (first == null) {
            return second == null;
        } else {
            return first.equals(second);
        }
    }
    
}
