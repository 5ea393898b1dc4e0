/*
 * Defines fixed column layouts for loading address tables. Each Table maps a named source table to
 * an address attribute index, the columns holding code, name and status, a bit mask of cleanup
 * flags, a row acceptor and whether the values are strings. TABLES and REAL_TABLES are static
 * catalogues built from these entries. The same source table can appear several times, once for
 * each attribute it feeds. The getters only expose values fixed in the constructor.
 */
package com.garnolor.dqc.addresses.commons.model.etalon;

import com.garnolor.dqc.addresses.commons.model.AddressAttribute;

/**
 * General model of address standardization table.
 */
public class Table implements ITable {
	public static final String TYPE_LRN = "1";
	public static final String TYPE_EVN = "2";
	/**
	 * Cleanup flags are single bits combined with |, so one int carries several cleanups; for
	 * example CLENAUP_TRASH_DIA | CLEANUP_UPPER | CLENAUP_IS_STRING is 2 + 128 + 8 = 138, and 0
	 * asks for none.
	 */
	public static final int CLENAUP_TRASH_DIA = 2;
	public static final int CLENAUP_TRASH_NUMS = 4;
	public static final int CLENAUP_IS_STRING = 8;
    public static final int CLEANUP_PREFIX_2 = 16;
    public static final int CLEANUP_PREFIX_3 = 32;
    public static final int CLEANUP_IS_NUM = 64;
	public static final int CLEANUP_UPPER = 128;
	/**
	 * Entries are referenced elsewhere by position: UnionTable.CISLO takes entries 4 and 6, so
	 * inserting or reordering entries changes what those references point to.
	 */
	public static final Table[] TABLES = new Table[] {
        new Table("okres", AddressAttribute.ATTR_IDX_OKRES, 0, 1, 3, CLENAUP_TRASH_DIA | CLEANUP_UPPER | CLENAUP_IS_STRING, true),
		new Table("obec", AddressAttribute.ATTR_IDX_OBEC, 0, 2, 4, CLENAUP_TRASH_NUMS | CLENAUP_IS_STRING | CLENAUP_TRASH_DIA | CLEANUP_UPPER, true),
		new Table("cobce", AddressAttribute.ATTR_IDX_COBCE, 0, 2, 4, CLENAUP_TRASH_NUMS | CLENAUP_IS_STRING | CLENAUP_TRASH_DIA | CLEANUP_UPPER, true),
		new Table("ulice", AddressAttribute.ATTR_IDX_STREET, 0, 2, 4, CLENAUP_TRASH_DIA | CLEANUP_UPPER | CLENAUP_IS_STRING, true),
		new Table("objekt", AddressAttribute.ATTR_IDX_LRN, 0, 3, 4, 0, new IRowAcceptor() {
			public boolean isAcceptable(String[] row) {
				// Rows with an empty column 3 are skipped for this attribute; each row must have
				// at least four non-null entries.
				if(row[3].length() == 0)
					return false;
				return true;
			}
		}, false),
		new Table("objekt", AddressAttribute.ATTR_IDX_LRN_TYPE, 0, 2, 4, 0, new IRowAcceptor() {
			public boolean isAcceptable(String[] row) {
				// Same rule applied to column 2, so a row can feed ATTR_IDX_LRN but not
				// ATTR_IDX_LRN_TYPE, or the reverse.
				if(row[2].length() == 0)
					return false;
				return true;
			}
		}, false),
		new Table("adresa", AddressAttribute.ATTR_IDX_SN, 0, 3, 6, 0, new IRowAcceptor() {
			public boolean isAcceptable(String[] row) {
				// Accepts every row but first rewrites column 3, the name column here, by
				// appending column 4 in place, so "12" and "a" become "12a"; because the array
				// itself is changed, any later reader of the same row sees the joined value.
				row[3] = row[3] + row[4];
				return true;
			}
		}, false),
		new Table("posta", AddressAttribute.ATTR_IDX_ZIP, 0, 0, 3, 0, false),
		new Table("posta", AddressAttribute.ATTR_IDX_POST_OFFICE, 0, 1, 3, CLENAUP_TRASH_NUMS | CLENAUP_IS_STRING | CLENAUP_TRASH_DIA | CLEANUP_UPPER, new AllRowAcceptor(), true),
		new Table("adresa", AddressAttribute.ATTR_IDX_ADDRESS_ID, 0, 0, 6, 0, new AllRowAcceptor(), false),
		new Table("ulice", AddressAttribute.ATTR_IDX_STREET_ID, 0, 0, 4, 0, new AllRowAcceptor(), false),
		new Table("cobce", AddressAttribute.ATTR_IDX_COBCE_ID, 0, 0, 4, 0, new AllRowAcceptor(), false),
		new Table("obec", AddressAttribute.ATTR_IDX_OBEC_ID, 0, 0, 4, 0, new AllRowAcceptor(), false),
        new Table("mcast", AddressAttribute.ATTR_IDX_MCAST, 0, 4, 6, CLENAUP_TRASH_DIA | CLEANUP_UPPER | CLENAUP_IS_STRING, new AllRowAcceptor(), true),
        new Table("posta", AddressAttribute.ATTR_IDX_DEP_ZIP2, 0, 0, 3, CLEANUP_PREFIX_2, false),
		new Table("posta", AddressAttribute.ATTR_IDX_DEP_ZIP3, 0, 0, 3, CLEANUP_PREFIX_3, false),
    };
	/**
	 * Unlike TABLES, every entry here uses cleanup 0 and an AllRowAcceptor, and the attributes are
	 * the ATTR_IDX_REAL_ variants.
	 */
	public static Table[] REAL_TABLES = new Table[] {
		new Table("okres", AddressAttribute.ATTR_IDX_REAL_OKRES, 0, 1, 3, 0, new AllRowAcceptor(), true),
		new Table("ulice", AddressAttribute.ATTR_IDX_REAL_STREET, 0, 2, 4, 0, new AllRowAcceptor(), true),
		new Table("cobce", AddressAttribute.ATTR_IDX_REAL_COBCE, 0, 2, 4, 0, new AllRowAcceptor(), true),
		new Table("obec", AddressAttribute.ATTR_IDX_REAL_OBEC, 0, 2, 4, 0, new AllRowAcceptor(), true),
		new Table("posta", AddressAttribute.ATTR_IDX_REAL_POST_OFFICE, 0, 1, 3, 0, new AllRowAcceptor(), true),
		new Table("mcast", AddressAttribute.ATTR_IDX_REAL_MCAST, 0, 4, 6, 0, new AllRowAcceptor(), true),
		new Table("kraj", AddressAttribute.ATTR_IDX_REAL_REGION, 0, 3, 5, 0, new AllRowAcceptor(), true),
    };

    private final String name;
    private final int attributeId;
    private final int codeColumn;
    private final int nameColumn;
	private final int statusColumn;
	private final int cleanups;
    private final IRowAcceptor acceptor;
	private final boolean containsStrings;
	
    /**
     * Supplies an AllRowAcceptor, so every row is accepted.
     */
    public Table(String name, int attributeId, int codeColumn, int nameColumn, int statusColumn, int cleanups, boolean containsStrings) {
        this(name, attributeId, codeColumn, nameColumn, statusColumn, cleanups, new AllRowAcceptor(), containsStrings);
    }

    public Table(String name, int attributeId, int codeColumn, int nameColumn, int statusColumn, int cleanups, IRowAcceptor acc, boolean containsStrings) {
        this.name = name;
        this.attributeId = attributeId;
        this.codeColumn = codeColumn;
        this.nameColumn = nameColumn;
		this.statusColumn = statusColumn;
        this.acceptor = acc;
		this.cleanups = cleanups;
		this.containsStrings = containsStrings;
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.addresses.commons.model.etalon.ITable#getAcceptor()
     */
    public IRowAcceptor getAcceptor() {
        return acceptor;
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.addresses.commons.model.etalon.ITable#getCodeColumn()
     */
    public int getCodeColumn() {
        return codeColumn;
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.addresses.commons.model.etalon.ITable#getTableName()
     */
    public String getTableName() {
        return name;
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.addresses.commons.model.etalon.ITable#getAttributeId()
     */
    public int getAttributeId() {
        return attributeId;
    }
	
	public AddressAttribute getAttribute() {
		// Indexes AddressAttribute.ATTRIBUTES by attributeId; an id outside that array throws
		// ArrayIndexOutOfBoundsException.
		return AddressAttribute.ATTRIBUTES[attributeId];
	}

    /* (non-Javadoc)
     * @see com.garnolor.dqc.addresses.commons.model.etalon.ITable#getNameColumn()
     */
    public int getNameColumn() {
        return nameColumn;
    }

	public int getStatusColumn() {
		return statusColumn;
	}

	public int getCleanups() {
		return cleanups;
	}

	public boolean isContainsStrings() {
		return containsStrings;
	}
}
