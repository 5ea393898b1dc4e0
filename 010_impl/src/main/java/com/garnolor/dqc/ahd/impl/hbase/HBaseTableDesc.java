/*
 * Captures a table's name and its column family names from an HTableDescriptor once, at
 * construction, and keeps only these strings, not the descriptor. getColumnFamilies returns the
 * internal array itself, so changes a caller makes to its elements are visible to later callers.
 */
package com.garnolor.dqc.ahd.impl.hbase;

import com.garnolor.dqc.ahd.core.services.hbase.table.IHBaseColumnFamilyDesc;
import com.garnolor.dqc.ahd.core.services.hbase.table.IHBaseTableDesc;

import org.apache.hadoop.hbase.HColumnDescriptor;
import org.apache.hadoop.hbase.HTableDescriptor;

/**
 * HBase table description implementation.
 *
 */
public class HBaseTableDesc implements IHBaseTableDesc {

    private final String name;

    private final IHBaseColumnFamilyDesc[] columnFamilies;

    /**
     * Constructor.
     *
     * @param tableDesc
     *      HBase table descriptor
     */
    public HBaseTableDesc(HTableDescriptor tableDesc) {
        // The name is read once here and does not follow later changes to the descriptor.
        this.name = tableDesc.getNameAsString();
        this.columnFamilies = createColumnFamilies(tableDesc.getColumnFamilies());
    }

    /**
     * Creates column families.
     *
     * @param columnFamilies
     *      column families specification
     * @return
     *      column family description array
     */
    private static IHBaseColumnFamilyDesc[] createColumnFamilies(HColumnDescriptor[] columnFamilies) {
        // Result keeps the descriptor's family order; no families gives an empty array.
        IHBaseColumnFamilyDesc[] ret = new IHBaseColumnFamilyDesc[columnFamilies.length];
        for (int i = 0; i < columnFamilies.length; i++) {
            ret[i] = new HBaseColumnDesc(columnFamilies[i]);
        }
        return ret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return this.name;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IHBaseColumnFamilyDesc[] getColumnFamilies() {
        // The same array object is returned on every call.
        return this.columnFamilies;
    }

    /**
     * Column specification implementation.
     *
     */
    public static class HBaseColumnDesc implements IHBaseColumnFamilyDesc {

        private final String name;

        /**
         * Only the family name is kept; no other family settings are copied.
         */
        public HBaseColumnDesc(HColumnDescriptor family) {
            this.name = family.getNameAsString();
        }

        @Override
        public String getName() {
            return name;
        }

    }

}
