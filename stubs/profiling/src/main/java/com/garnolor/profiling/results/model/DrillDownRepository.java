// Stand-in for the maker's profiling library (com.garnolor.profiling): names and layout of drill-down tables.
package com.garnolor.profiling.results.model;

import com.garnolor.dqc.io.jdbc.Table;

/**
 * The tables of the drill-down database: the metadata table with one row per profile, and the content tables
 * named after the profile's table prefix, its number under that prefix and the table's range number.
 */
public class DrillDownRepository {

    /** Name of the metadata table */
    public static final String METATABLE = "PROF_META";

    /**
     * Returns the name of a content table, for example "PROF_1a2b3c4d_0_2" for prefix "PROF_1a2b3c4d",
     * number 0 and range 2.
     *
     * @param prefix the table prefix of the profile
     * @param pnum the number of the profile under the prefix
     * @param range the range number of the table
     * @return the table name
     */
    public static String getTableName(String prefix, int pnum, int range) {
        return prefix + '_' + pnum + '_' + range;
    }

    /**
     * Returns the definition of the metadata table: profile id (the key), user, file, time stamp, table prefix,
     * number under the prefix and the number of content tables.
     *
     * @return the table definition
     */
    public static Table getMetatable() {
        Table table = new Table(METATABLE);
        table.addColumn("pid", String.class, 32);
        table.addColumn("puser", String.class, 255);
        table.addColumn("pfile", String.class, 1024);
        table.addColumn("pstamp", Long.class);
        table.addColumn("tprefix", String.class, 128);
        table.addColumn("tnum", Integer.class);
        table.addColumn("trange", Integer.class);
        table.setPrimaryKeyColumn("pid");
        return table;
    }
}
