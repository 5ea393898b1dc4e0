/*
 * Describes the reference repository's tables to the base class: permanent tables, plus three
 * per-pid work tables used by RefRepositoryCommands. The base class drives this through
 * getAllTables and the get*Tables callbacks, which append Table definitions to the given
 * collection. The keys table maps each pk to its ukeys, and kcnt holds a count per ukey.
 */
package com.garnolor.dqc.rjoin.repository;

import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.io.jdbc.Table;
import com.garnolor.dqc.repository.db.DbRepositoryObjectsBase;
import com.garnolor.dqc.repository.db.DbRepositoryProps;

import java.util.Collection;

public class RefRepositoryObjects extends DbRepositoryObjectsBase
{
    public static final String TN_KCNT = "kcnt";
    
    public static final String WT_PKS = "wpk";
    public static final String WT_DKEY = "wdkey";
    public static final String WT_KEY = "wkey";
    
    /**
     * Three name groups: the permanent tables, the work tables, and an empty group, which matches
     * getBuTables adding nothing.
     */
    private static final String[][] ALLTABLES = {{"meta", "form",
        "data", "keys", TN_KCNT}, {WT_PKS, WT_DKEY, WT_KEY}, new String[0]};
    
    public RefRepositoryObjects(String name, IPerformanceSettings ps)
    {
        super(name, ps);
    }
    
    protected String[][] getAllTables()
    {
        return ALLTABLES;
    }
    
    protected void getKeyTables(Collection<Table> out, DbRepositoryProps props)
    {
        Table table = new Table(getName("keys"));
        table.addColumn("pk", String.class, c2b(colSizePk));
        table.addColumn("ukey", String.class, c2b(colSizeKey));
        // The primary key spans pk and ukey together, so one pk can hold several keys but not the
        // same key twice.
        table.setPrimaryKeyColumn("pk");
        table.setPrimaryKeyColumn("ukey");
        // Non-unique index on ukey serves the joins on k.ukey in JOINEXPK and EXPANDPKS.
        Table.Index index = table.addIndex(false);
        index.addComponent("ukey");
        out.add(table);
        
        table = new Table(getName(TN_KCNT));
        table.addColumn("ukey", String.class, c2b(colSizeKey));
        // kcnt count is a long, while the wdkey count it is compared with in DISTKEY is an int.
        table.addColumn("cnt", long.class);
        // kcnt has no primary key, only a non-unique ukey index used by the LEFT JOINs on c.ukey.
        index = table.addIndex(false);
        index.addComponent("ukey");
        out.add(table);
    }
    
    protected void getWkTables(Collection<Table> out, DbRepositoryProps props)
    {
        Table table = new Table(getName(WT_PKS));
        table.addColumn("pid", long.class);
        table.addColumn("pk", String.class, c2b(colSizePk));
        // Each work table is indexed on pid because every command filters or deletes by pid.
        Table.Index index = table.addIndex(false);
        index.addComponent("pid");
        out.add(table);
        
        table = new Table(getName(WT_DKEY));
        table.addColumn("pid", long.class);
        table.addColumn("ukey", String.class, c2b(colSizeKey));
        table.addColumn("cnt", int.class);
        index = table.addIndex(false);
        index.addComponent("pid");
        out.add(table);
        
        table = new Table(getName(WT_KEY));
        table.addColumn("pid", long.class);
        table.addColumn("ukey", String.class, c2b(colSizeKey));
        index = table.addIndex(false);
        index.addComponent("pid");
        out.add(table);
    }
    
    protected void getBuTables(Collection<Table> out, DbRepositoryProps props)
    {
    }
}
