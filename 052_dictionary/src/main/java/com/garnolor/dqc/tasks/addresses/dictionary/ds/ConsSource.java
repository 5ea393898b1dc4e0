/*
 * Provides a source named "const" whose four string columns hold their own names, so every record
 * it fills carries the same four literals whatever value is passed in.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.ds;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;

public class ConsSource extends Source {

    private static final String CONST = "const";

    protected IDotSource createDotSource() {
        StandardRecordFormat srf = new StandardRecordFormat();
        srf.addColumn(new ColumnInfo(DataTypeEnum.STRING, "approx", AccessMode.RW));
        srf.addColumn(new ColumnInfo(DataTypeEnum.STRING, "found", AccessMode.RW));
        srf.addColumn(new ColumnInfo(DataTypeEnum.STRING, "missing", AccessMode.RW));
        srf.addColumn(new ColumnInfo(DataTypeEnum.STRING, "not_defined", AccessMode.RW));
        // Locked only after all four columns are in place.
        srf.lock();
        return DotSourceProvider.createBasicSource(CONST, srf);
    }

    /**
     * value is ignored; column "approx" receives the string "approx", "found" receives "found",
     * and so on in column order.
     */
    public void setValue(IRecord rec, Object value) {
        ColumnInfo[] cis = getColumns();

        for (int i = 0; i < cis.length; i++) {
            String name = cis[i].getName();
            columnBindings[i].set(rec, name);
        }
    }

    public String getName() {
        return CONST;
    }

    public boolean acceptsValue(Object value) {
        return true;    // every value
    }
}
