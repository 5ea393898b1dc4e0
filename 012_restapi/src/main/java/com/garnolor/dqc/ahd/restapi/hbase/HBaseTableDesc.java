/*
 * Holds a table name and its column family descriptors as read from the REST schema response, with
 * a nested class that carries only a family name. The array given to the constructor is stored and
 * returned as is, so later changes to it by the caller show through getColumnFamilies.
 */
package com.garnolor.dqc.ahd.restapi.hbase;

import com.garnolor.dqc.ahd.core.services.hbase.table.IHBaseColumnFamilyDesc;
import com.garnolor.dqc.ahd.core.services.hbase.table.IHBaseTableDesc;

public class HBaseTableDesc implements IHBaseTableDesc {

    private final String name;
    private final IHBaseColumnFamilyDesc[] columnFamilies;

    public static class HBaseColumnDesc implements IHBaseColumnFamilyDesc {

        private final String name;

        public HBaseColumnDesc(String name) {
            this.name = name;
        }

        /** {@inheritDoc} */
        @Override
        public String getName() {
            return name;
        }
    }

    public HBaseTableDesc(String name, IHBaseColumnFamilyDesc[] columnFamiles) {
        this.name = name;
        this.columnFamilies = columnFamiles;
    }

    /** {@inheritDoc} */
    @Override
    public String getName() {
        return this.name;
    }

    /** {@inheritDoc} */
    @Override
    public IHBaseColumnFamilyDesc[] getColumnFamilies() {
        return this.columnFamilies;
    }
}
