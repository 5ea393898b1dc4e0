package com.garnolor.dqc.tasks.common.usersteps;

import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.ColumnType;
import com.garnolor.dqc.model.elements.data.IRecordFormat;

/**
 * Class which represents part of user defined component output metadata which cannot be mapped to user defined component ancestor output record format in external model.
 */
public class NonMappableOutputEndPoint {

    private final Column[] columns;

    private final String name;

    public String getName() {
        return name;
    }

    public Column[] getColumns() {
        return columns;
    }

    /**
     * Copies the format's columns once; later changes to fmt are not reflected.
     */
    public NonMappableOutputEndPoint(IRecordFormat fmt, String name) {
        ColumnInfo[] fmtCols = fmt.getColumns();
        this.columns = new Column[fmtCols.length];
        for (int i = 0; i < fmtCols.length; i++) {
            columns[i] = new Column(fmtCols[i]);
        }
        this.name = name;
    }

    public static class Column {
        private String name;
        private ColumnType type;

        public Column(ColumnInfo columnInfo) {
            this.name = columnInfo.getName();
            // Converts the column's type through ColumnType.from at construction.
            this.type = ColumnType.from(columnInfo.getType());
        }

        public String getName() {
            return name;
        }

        public ColumnType getType() {
            return type;
        }
    }
}
