/*
 * Creates a read-write binding on a record format for one column, chosen by the column's type.
 * There are three overloads: MMM column definitions, shadow columns and generic ColumnInfo.
 * Boolean, float and long columns get MMM wrapper bindings that convert values around the format's
 * own binding. Integer, string, date and date-time columns use the format's binding directly. A
 * type that matches no case returns null instead of throwing, so callers must check the result.
 */
package com.garnolor.dqc.tasks.io.mmm.columns;

import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.BindingBase;
import com.garnolor.dqc.tasks.common.column.ShadowColumnDef;

public class MMMBindingUtils {
    /**
     * Every binding created in this class uses read-write access.
     */
    private static final AccessMode RW = AccessMode.RW;

    public static BindingBase createBinding(MMMColumnDef column, IRecordFormat format) {
        String name = column.getName();
        // Reference, embedded and array-embedded columns all become string bindings, so their
        // values are carried as text. TIMESTAMP maps to a date-time binding. There is no DAY case
        // because MMMColumnType has no day-only constant.
        switch (column.getType()) {
            case BOOLEAN:
                return new MMMColumnBooleanBinding(format.createBooleanBinding(name, RW), RW);
            case FLOAT:
                return new MMMColumnDoubleBinding(format.createDoubleBinding(name, RW), RW);
            case INTEGER:
                return format.createIntBinding(name, RW);
            case LONG:
                return new MMMColumnLongBinding(format.createLongBinding(name, RW), RW);
            case STRING:
                return format.createStringBinding(name, RW);
            case TIMESTAMP:
                return format.createDateTimeBinding(name, RW);
            case ARRAY_EMBEDDED:
                return format.createStringBinding(name, RW);
            case EMBEDDED:
                return format.createStringBinding(name, RW);
            case REFERENCE:
                return format.createStringBinding(name, RW);
        }
        // Reached only by an MMMColumnType constant that is not listed above.
        return null;
    }

    public static BindingBase createBinding(ShadowColumnDef col, IRecordFormat format) {
        String name = col.getName();
        // The runtime type is switched on through toEnum. DAY gets a date binding and DATETIME a
        // date-time binding, so a day-only column keeps its type here.
        switch (col.getType().toEnum()) {
            case BOOLEAN:
                return new MMMColumnBooleanBinding(format.createBooleanBinding(name, RW), RW);
            case FLOAT:
                return new MMMColumnDoubleBinding(format.createDoubleBinding(name, RW), RW);
            case INTEGER:
                return format.createIntBinding(name, RW);
            case LONG:
                return new MMMColumnLongBinding(format.createLongBinding(name, RW), RW);
            case DAY:
                return format.createDateBinding(name, RW);
            case DATETIME:
                return format.createDateTimeBinding(name, RW);
            case STRING:
                return format.createStringBinding(name, RW);
        }
        // Any other runtime type, with no case above, yields null.
        return null;
    }

    /**
     * Uses the same mapping as the shadow-column overload, keyed on the generic column's runtime
     * type.
     */
    public static BindingBase createBinding(ColumnInfo col, IRecordFormat format) {
        String name = col.getName();
        switch (col.getType().toEnum()) {
            case BOOLEAN:
                return new MMMColumnBooleanBinding(format.createBooleanBinding(name, RW), RW);
            case FLOAT:
                return new MMMColumnDoubleBinding(format.createDoubleBinding(name, RW), RW);
            case INTEGER:
                return format.createIntBinding(name, RW);
            case LONG:
                return new MMMColumnLongBinding(format.createLongBinding(name, RW), RW);
            case DAY:
                return format.createDateBinding(name, RW);
            case DATETIME:
                return format.createDateTimeBinding(name, RW);
            case STRING:
                return format.createStringBinding(name, RW);
        }
        return null;
    }
}
