/*
 * Models a table definition in memory: columns, an ordered primary key, indexes and foreign keys.
 * Columns must be added first, because setPrimaryKeyColumn, Index.addComponent and
 * FKey.addReference look them up by name in colMap and throw IllegalStateException for unknown or
 * repeated names. Index and FKey are inner classes whose constructors append them to the owning
 * table's lists, and their generated names come from that position. Getters return fresh arrays,
 * so changing one leaves the table unchanged.
 */
package com.garnolor.dqc.io.jdbc;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.TypeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Generic table model.
 */
public class Table
{
    private String name;
    private final List<Column> columns = new ArrayList<Column>();
    private final List<Column> pkColumns = new ArrayList<Column>();
    private final List<Index> indexes = new ArrayList<Index>();
    private final List<FKey> fKeys = new ArrayList<FKey>();
    /**
     * Mirrors columns by exact, case-sensitive name for duplicate checks and lookups; addColumn
     * keeps both in step.
     */
    private final Map<String, Column> colMap = new HashMap<String, Column>();
    private final Set<String> pkcMap = new HashSet<String>();
    /**
     * Holds only explicitly given index names; unnamed indexes are never checked for clashes.
     */
    private final Set<String> idxMap = new HashSet<String>();
    private String comment;

    public Table() {
    }

    public Table(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Column[] getColumns() {
        return columns.toArray(new Column[columns.size()]);
    }

    public Column[] getPkColumns()
    {
        return pkColumns.toArray(new Column[pkColumns.size()]);
    }

    public Index[] getIndexes() {
        return indexes.toArray(new Index[indexes.size()]);
    }

    public FKey[] getFKeys() {
        return fKeys.toArray(new FKey[fKeys.size()]);
    }

    public Column addColumn(String name, Class type) {
        return addColumn(name, type, 0, false, false);
    }

    public Column addColumn(String name, Class type, int size) {
        return addColumn(name, type, size, false, false);
    }

    public Column addColumn(String name, Class type, int size, boolean charSize) {
        return addColumn(name, type, size, charSize, false);
    }

    public Column addColumn(String name, Class type, boolean nn) {
        return addColumn(name, type, 0, false, nn);
    }

    /**
     * A duplicate name throws before anything is changed. A primitive class is stored as its
     * wrapper, so int.class becomes Integer. The shorter overloads pass size 0 and false for both
     * flags.
     */
    public Column addColumn(String name, Class type, int size, boolean charSize, boolean nn) {
        if (colMap.containsKey(name))
            throw new IllegalStateException("Table column " + this.name + '.' + name + " already exists");
        if (type.isPrimitive())
            type = TypeUtils.getCorrespondingObjectType(type);
        final Column col = new Column(name, type, size, charSize, nn);
        columns.add(col);
        colMap.put(name, col);
        return col;
    }

    /**
     * Call order sets the primary-key column order, and each key column is forced to not null. The
     * column must already exist and may be given only once. Returns this for chaining.
     */
    public Table setPrimaryKeyColumn(String name) {
        final Column col = colMap.get(name);
        if (col == null)
            throw new IllegalStateException("Table pk column " + this.name + '.' + name + " not found");
        if (pkcMap.contains(name))
            throw new IllegalStateException("Table pk column " + this.name + '.' + name + " already exists");
        col.notNull = true;    // pk columns are always not null
        pkColumns.add(col);
        pkcMap.add(name);
        return this;
    }

    /**
     * A given name is reserved before the Index is created. A null name skips the check, and
     * getFullName builds the name later. The Index joins the table's list inside its constructor.
     */
    public Index addIndex(String name, boolean unique) {
        if (name != null) {
            if (idxMap.contains(name))
                throw new IllegalStateException("Table index " + this.name + '.' + name + " already exists");
            idxMap.add(name);
        }
        return new Index(name, unique);
    }

    public Index addIndex(boolean unique) {
        return addIndex(null, unique);
    }

    /**
     * Foreign-key names are never checked for duplicates; each new FKey adds itself to fKeys.
     */
    public FKey addFKey(Table pkTable) {
        return new FKey(null, pkTable);
    }

    public FKey addFKey(String name, Table pkTable) {
        return new FKey(name, pkTable);
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Keeps the part after the last dot: "s.orders" gives "orders", "a.b.c" gives "c", and a name
     * without a dot comes back unchanged.
     */
    public static String getBaseName(String name)
    {
        final int dot = name.lastIndexOf('.');
        if (dot<0)
            return name;
        else
            return name.substring(dot+1);
    }

    /**
     * Returns -2 for a null or blank name, -1 for a valid one, and otherwise the position of the
     * first bad character in the trimmed name. Each dot-separated part must start with a letter
     * and continue with letters, digits or underscores. Dots need allowPrefix, may not start a
     * part, and at most two are allowed. For example "1abc" gives 0, "a..b" gives 2, "a.b.c.d"
     * gives 5, and "s.t" without allowPrefix gives 1.
     */
    public static int validateTableName(String name, boolean allowPrefix)
    {
        name = StringUtil.trimToNull(name);
        if (name==null)
            return -2;
        // f is true at the start of each part, and sn counts the dots accepted so far.
        boolean f = true;
        int sn = 0;
        for(int i = 0; i < name.length(); i++)
        {
            final char c = name.charAt(i);
            if (c=='.')
            {
                if (!allowPrefix || f || sn>=2)
                    return i;
                sn++;
                f=true;
            }
            else if (f)
            {
                if (!Character.isLetter(c))
                    return i;
                f=false;
            }
            else if (!(c=='_' || Character.isLetterOrDigit(c)))
                return i;
        }
        return -1;
    }

    /**
     * Created only through addColumn. Afterwards only notNull, which setPrimaryKeyColumn sets, and
     * comment can change.
     */
    public static class Column
    {
        private final String name;
        private final Class clazz;
        private final int size;
        private final boolean charSize;
        private boolean notNull;
        private String comment;

        private Column(String name, Class clazz, int size, boolean charSize, boolean notNull) {
            this.name = name;
            this.clazz = clazz;
            this.size = size;
            this.charSize = charSize;
            this.notNull = notNull;
        }

        public Class getClazz() {
            return clazz;
        }

        public String getName() {
            return name;
        }

        public int getSize() {
            return size;
        }

        public boolean isCharSize() {
            return charSize;
        }

        public boolean isNotNull() {
            return notNull;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }
    }

    protected abstract class IdxBase
    {
        private final String name;
        private final String sufix;

        private IdxBase(String name, String sufix) {
            this.name = name;
            this.sufix = sufix;
        }

        public String getName() {
            return name;
        }

        /**
         * An explicit name wins. Otherwise the base name of tn, or this table's name when tn is
         * null, is joined to the suffix, so the second unnamed index with tn "s.orders" gives
         * "orders_IX1".
         */
        public String getFullName(String tn) {
            return name != null ? name : ((tn == null ? Table.this.name : getBaseName(tn)) + '_' + sufix);
        }
    }

    public class Index extends IdxBase
    {
        private final boolean unique;
        private final List<Component> comps = new ArrayList<Component>();
        private final Map<String, Component> compsMap = new HashMap<String, Component>();
        private String comment;

        private Index(String name, boolean unique) {
            // The suffix uses the list size before this index is added, so the first index is IX0.
            // Because the constructor adds the index, one that is created but never filled still
            // belongs to the table.
            super(name, "IX" + indexes.size());
            this.unique = unique;
            indexes.add(this);
        }

        public boolean isUnique() {
            return unique;
        }

        public Component[] getComponents() {
            return comps.toArray(new Component[comps.size()]);
        }

        public Index addComponent(String name) {
            addComponent(name, false);
            return this;
        }

        /**
         * The column must belong to this table and may appear once per index; components keep call
         * order. Only the one-argument overload returns the index for chaining.
         */
        public void addComponent(String name, boolean desc) {
            final Column col = colMap.get(name);
            if (col == null)
                throw new IllegalStateException("Table index column " + Table.this.name + '.' + name + " not found");
            if (compsMap.containsKey(name))
                throw new IllegalStateException("Table index column " + Table.this.name + '.' + name + " already exists");
            final Component cmp = new Component(col, desc);
            comps.add(cmp);
            compsMap.put(name, cmp);
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public class Component
        {
            private final Column column;
            private final boolean desc;

            private Component(Column column, boolean desc) {
                this.column = column;
                this.desc = desc;
            }

            public Column getColumn() {
                return column;
            }

            public boolean isDesc() {
                return desc;
            }
        }
    }

    public class FKey extends IdxBase
    {
        private final Table pkTable;
        private final List<Column> fkCols = new ArrayList<Column>();
        private final List<Column> pkCols = new ArrayList<Column>();
        private String comment;

        private FKey(String name, Table pkTable) {
            // As with indexes, the suffix uses the key count before adding, so the first key is
            // FK0.
            super(name, "FK" + fKeys.size());
            this.pkTable = pkTable;
            fKeys.add(this);
        }

        public Table getPkTable() {
            return pkTable;
        }

        public Column[] getFkCols() {
            return fkCols.toArray(new Column[fkCols.size()]);
        }

        public Column[] getPkCols() {
            return pkCols.toArray(new Column[pkCols.size()]);
        }

        /**
         * fkName is looked up in this table and pkName in pkTable. Both lists grow together, so
         * fkCols[i] references pkCols[i]. The same pair may be added more than once.
         */
        public FKey addReference(String fkName, String pkName) {
            final Column fcol = colMap.get(fkName);
            if (fcol == null)
                throw new IllegalStateException("Table index column " + Table.this.name + '.' + fkName + " not found");
            final Column pcol = pkTable.colMap.get(pkName);
            if (pcol == null)
                throw new IllegalStateException("Table index column " + pkTable.name + '.' + pkName + " not found");
            fkCols.add(fcol);
            pkCols.add(pcol);
            return this;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }
    }
}
