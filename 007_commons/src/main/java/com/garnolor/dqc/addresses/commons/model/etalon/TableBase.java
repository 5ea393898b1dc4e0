/*
 * Abstract holder for a table layout: name, attribute id, code, name and status columns, cleanup
 * flags, row acceptor and string flag, all fixed at construction and exposed through getters. It
 * also provides AllRowAcceptor, which accepts every row.
 */
package com.garnolor.dqc.addresses.commons.model.etalon;

public abstract class TableBase implements ITable{
    protected final String name;
    protected final int attrId;
    /**
     * Bit mask of cleanups in the same form as the Table constants; UnionTable.CISLO passes
     * Table.CLEANUP_IS_NUM here.
     */
    protected final int cleanupFlags;
    protected final IRowAcceptor acceptor;
    protected final boolean containsStrings;
    protected final int codeColumn;
    protected final int nameColumn;
    protected final int statusColumn;

    public TableBase(String name, int attrId, int codeColumn, int nameColumn, int statusColumn, int cleanupFlags,
            IRowAcceptor acceptor, boolean containsStrings) {
        this.name = name;
        this.attrId = attrId;
        this.cleanupFlags = cleanupFlags;
        this.acceptor = acceptor;
        this.containsStrings = containsStrings;
        this.codeColumn = codeColumn;
        this.nameColumn = nameColumn;
        this.statusColumn = statusColumn;
    }

    /**
     * @return the acceptor
     */
    public IRowAcceptor getAcceptor() {
        return acceptor;
    }

    /**
     * @return the attrId
     */
    public int getAttributeId() {
        return attrId;
    }

    /**
     * @return the cleanupFlags
     */
    public int getCleanups() {
        return cleanupFlags;
    }

    /**
     * @return the name
     */
    public String getTableName() {
        return name;
    }

    /**
     * @return the containsStrings
     */
    public boolean isContainsStrings() {
        return containsStrings;
    }

    /**
     * Accepts every row without reading or changing it.
     */
    public static class AllRowAcceptor implements IRowAcceptor {
        public boolean isAcceptable(String[] row) {
            return true;
        }
    }

    /**
     * @return the codeColumn
     */
    public int getCodeColumn() {
        return codeColumn;
    }

    /**
     * @return the nameColumn
     */
    public int getNameColumn() {
        return nameColumn;
    }

    /**
     * @return the statusColumn
     */
    public int getStatusColumn() {
        return statusColumn;
    }
}
