/*
 * Describes a table built from other ITable entries rather than from its own columns, so the code,
 * name and status columns are passed to TableBase as 0. CISLO joins Table.TABLES[4] and
 * Table.TABLES[6], the objekt ATTR_IDX_LRN and adresa ATTR_IDX_SN entries, with CLEANUP_IS_NUM.
 */
package com.garnolor.dqc.addresses.commons.model.etalon;

import com.garnolor.dqc.addresses.commons.model.AddressAttribute;
import com.garnolor.dqc.addresses.commons.model.ExtAddressAttribute;

public class UnionTable extends TableBase {
    public static final UnionTable CISLO = new UnionTable("cislo", 0, new Table[] {Table.TABLES[4], Table.TABLES[6]}, Table.CLEANUP_IS_NUM, false);
    public static final UnionTable[] TABLES = new UnionTable[] { CISLO };

    private final ITable[] tables;

    public UnionTable(String name, int attrId, ITable[] tables, int cleanupFlags, IRowAcceptor acceptor, boolean containsStrings) {
        super(name, attrId, 0, 0, 0, cleanupFlags, acceptor, containsStrings);
        this.tables = tables;
    }

    public UnionTable(String name, int attrId, ITable[] tables, int cleanupFlags, boolean containsStrings) {
        this(name, attrId, tables, cleanupFlags, new AllRowAcceptor(), containsStrings);
    }

    /**
     * @return the tables
     */
    public ITable[] getTables() {
        return tables;
    }

    /**
     * attrId indexes ExtAddressAttribute.EXT_ATTRIBUTES, not AddressAttribute.ATTRIBUTES as Table
     * does.
     */
    public AddressAttribute getAttribute() {
        return ExtAddressAttribute.EXT_ATTRIBUTES[attrId];
    }
}
