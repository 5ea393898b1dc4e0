/*
 * Defines one repository's table layout in three groups of table ids: base, work and batch update.
 * The position of each group in ALLTABLES is the type code (TT_BASE, TT_WORK, TT_BATCHUPDATE) that
 * the base class uses for naming and existence checks. The base class calls getKeyTables while
 * building the base group, and calls getWkTables and getBuTables when those groups must be
 * created. Column widths come from size fields that the base class sets in initialize, converted
 * to bytes by c2b, so these builders give correct sizes only after initialize has run.
 */
package com.garnolor.dqc.repository.db;

import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.io.jdbc.Table;

import java.util.Collection;

public class DbRepositoryObjects extends DbRepositoryObjectsBase {

    public static final String WT_PKS = "wpk";
    public static final String WT_DKEY = "wdkey";
    public static final String WT_KEY = "wkey";
    public static final String WT_GID = "wgid";
    
    public static final String BU_DATA = "data_wu";
    public static final String BD_DATA = "data_wd";
    public static final String BI_KEYS = "keys_wi";
    public static final String BU_KEYS = "keys_wu";
    public static final String BD_KEYS = "keys_wd";

    /**
     * The outer index is the table type, so a new id must go into the group for its role. The base
     * constructor reads this array before this class's constructor body runs, which is why it is
     * static.
     */
    private static final String[][] ALLTABLES = new String[][] {
        new String[] { TN_META, TN_FORM, TN_DATA, TN_KEYS },
        new String[] { WT_PKS, WT_DKEY, WT_KEY, WT_GID },
        new String[] { BU_DATA, BD_DATA, BI_KEYS, BU_KEYS, BD_KEYS }
    };

    /**
     * Width in characters of the gid columns, converted with c2b like the other widths; unlike
     * them it is fixed rather than derived from connector limits or properties.
     */
    private final int colSizeGid = 20;
    
    public DbRepositoryObjects(String name, IPerformanceSettings ps) {
        super(name, ps);
    }

    @Override
    protected String[][] getAllTables() {
        return ALLTABLES;
    }

    @Override
    protected void getKeyTables(Collection<Table> out, DbRepositoryProps props) {
        // Keys table holding pk, op, ukey, gid and center, with three indexes, each pairing one
        // lookup column (pk, gid or ukey) with op.
        Table table = new Table(getName(TN_KEYS));
        table.addColumn("pk", String.class, c2b(colSizePk));
        table.addColumn("op", int.class);
        table.addColumn("ukey", String.class, c2b(colSizeKey));
        table.addColumn("gid", String.class, c2b(colSizeGid), true);
        table.addColumn("center", int.class);
        Table.Index index = table.addIndex(false);
        index.addComponent("pk");
        index.addComponent("op");
        index = table.addIndex(false);
        index.addComponent("gid");
        index.addComponent("op");
        index = table.addIndex(false);
        index.addComponent("ukey");
        index.addComponent("op");
        out.add(table);
    }

    @Override
    protected void getWkTables(Collection<Table> out, DbRepositoryProps props) {
        // The four work tables share one shape, a pid column plus value columns, with an index on
        // pid so that the rows of one pid are found together; the pk table also carries ord and
        // op.
        Table table = new Table(getName(WT_PKS));
        table.addColumn("pid", long.class);
        table.addColumn("pk", String.class, c2b(colSizePk));
        table.addColumn("ord", int.class);
        table.addColumn("op", int.class);
        Table.Index index = table.addIndex(false);
        index.addComponent("pid");
        out.add(table);

        table = new Table(getName(WT_DKEY));
        table.addColumn("pid", long.class);
        table.addColumn("ukey", String.class, c2b(colSizeKey));
        index = table.addIndex(false);
        index.addComponent("pid");
        out.add(table);

        table = new Table(getName(WT_KEY));
        table.addColumn("pid", long.class);
        table.addColumn("ukey", String.class, c2b(colSizeKey));
        index = table.addIndex(false);
        index.addComponent("pid");
        out.add(table);

        table = new Table(getName(WT_GID));
        table.addColumn("pid", long.class);
        table.addColumn("gid", String.class, c2b(colSizeGid));
        index = table.addIndex(false);
        index.addComponent("pid");
        out.add(table);
    }

    @Override
    protected void getBuTables(Collection<Table> out, DbRepositoryProps props) {
        // Mirrors the base data table with a leading pid and no primary key. For colCountData 3 it
        // gets data1 and data2 at c2b(colSizeData) and data3 with size -1, the column that
        // setStringData and setBinaryData fill with the whole remainder.
        Table table = new Table(getName(BU_DATA));
        table.addColumn("pid", long.class);
        table.addColumn("pk", String.class, c2b(colSizePk));
        table.addColumn("its", long.class);
        table.addColumn("ots", long.class);
        table.addColumn("fmid", int.class, true);
        // Uses the same column class choice as the base data table, so rows copied between them
        // keep one encoding.
        Class dataCls = props.isBinary() ? byte[].class : String.class;
        for (int i = 1; i < colCountData; ++i) {
            table.addColumn("data" + i, dataCls, c2b(colSizeData));
        }
        table.addColumn("data" + colCountData, dataCls, -1);
        out.add(table);

        table = new Table(getName(BD_DATA));
        table.addColumn("pid", long.class);
        table.addColumn("pk", String.class, c2b(colSizePk));
        out.add(table);

        // The three batch key tables share pid, pk and op; this one adds ukey, gid and center like
        // the keys table, the next adds gid and center, and the last adds only ukey.
        table = new Table(getName(BI_KEYS));
        table.addColumn("pid", long.class);
        table.addColumn("pk", String.class, c2b(colSizePk));
        table.addColumn("op", int.class);
        table.addColumn("ukey", String.class, c2b(colSizeKey));
        table.addColumn("gid", String.class, c2b(colSizeGid), true);
        table.addColumn("center", int.class);
        out.add(table);

        table = new Table(getName(BU_KEYS));
        table.addColumn("pid", long.class);
        table.addColumn("pk", String.class, c2b(colSizePk));
        table.addColumn("op", int.class);
        table.addColumn("gid", String.class, c2b(colSizeGid), true);
        table.addColumn("center", int.class);
        out.add(table);

        table = new Table(getName(BD_KEYS));
        table.addColumn("pid", long.class);
        table.addColumn("pk", String.class, c2b(colSizePk));
        table.addColumn("op", int.class);
        table.addColumn("ukey", String.class, c2b(colSizeKey));
        out.add(table);
    }
}
