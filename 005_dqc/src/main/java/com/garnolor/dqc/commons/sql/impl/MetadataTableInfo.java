/*
 * Presents one table's structure (columns, primary key, foreign keys and indexes) by reading
 * driver metadata lazily. Each getter calls an ensure method that queries the metadata access
 * object once and caches the result in a field. Every query runs against the resolved real table,
 * so an ALIAS or SYNONYM is looked up under its target's catalog, schema and name when resolution
 * succeeds. Raw rows are grouped into per-key and per-index info objects that point back to this
 * instance, with components ordered by getOrd. SQL failures surface as WrappingRuntimeException.
 */
package com.garnolor.dqc.commons.sql.impl;

import com.garnolor.dqc.commons.sql.IDmdColumn;
import com.garnolor.dqc.commons.sql.IDmdImportedKey;
import com.garnolor.dqc.commons.sql.IDmdImportedKeyInfo;
import com.garnolor.dqc.commons.sql.IDmdIndex;
import com.garnolor.dqc.commons.sql.IDmdIndexInfo;
import com.garnolor.dqc.commons.sql.IDmdOrdered;
import com.garnolor.dqc.commons.sql.IDmdPrimaryKey;
import com.garnolor.dqc.commons.sql.IDmdTable;
import com.garnolor.dqc.commons.sql.IDmdTableInfo;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link IDmdTableInfo} implementation using basic DB metadata for given table.
 */
public class MetadataTableInfo implements IDmdTableInfo {
    /**
     * Read once at class load; Boolean.getBoolean is true only when the system property is set to
     * "true", ignoring case.
     */
    private static final boolean ignoreCaseInColumnNames = Boolean.getBoolean("dbfix.ignoreCaseInColumnNames");
    /**
     * Orders metadata elements ascending by ordinal, e.g. ords 3,1,2 sort to 1,2,3.
     */
    private static final Comparator<IDmdOrdered> ORDCOMP = new Comparator<IDmdOrdered>() {
        @Override
        public int compare(IDmdOrdered o1, IDmdOrdered o2) {
            return o1.getOrd() - o2.getOrd();
        }
    };
    private final DriverMetadataTableAccess metadata;

    /**
     * The table as first listed, which may be an alias; the simple descriptive getters below
     * report its values, not the alias target's.
     */
    private final IDmdTable tableMeta;
    /**
     * Alias target, or tableMeta itself; null until first resolved.
     */
    private IDmdTable realTableMeta = null;
    /**
     * This and the caches below stay null until their ensure method fills them, and are then
     * reused for the life of the object.
     */
    private IDmdColumn[] columns = null;
    private IDmdPrimaryKey[] primaryKey = null;
    private IDmdImportedKeyInfo[] importedKeys = null;
    private IDmdIndexInfo[] indices = null;
    /**
     * Passed through to the index query on each load; nothing here changes it.
     */
    private boolean indexesApproximate;

    MetadataTableInfo(IDmdTable tableMeta, DriverMetadataTableAccess metadata, boolean indexesApproximate) {
        this.tableMeta = tableMeta;
        this.metadata = metadata;
        this.indexesApproximate = indexesApproximate;
    }

    @Override
    public String getCatalog() {
        return tableMeta.getCatalog();
    }

    @Override
    public String getSchema() {
        return tableMeta.getSchema();
    }

    @Override
    public String getTableName() {
        return tableMeta.getTableName();
    }

    @Override
    public String getType() {
        return tableMeta.getType();
    }

    @Override
    public String getComment() {
        return tableMeta.getComment();
    }

    @Override
    public IDmdColumn getColumnByName(String columnName) {
        ensureColumns();

        // The name is converted to the form the metadata stores identifiers in, since the column
        // names compared against come from that same metadata.
        columnName = metadata.convertIdentifierToStored(columnName);

        // Columns are checked in ordinal order and the first match of either kind wins, so with
        // the case flag on an earlier case-insensitive match beats a later exact one.
        for (IDmdColumn col : columns) {
            if (col.getColumnName().equals(columnName))
                return col;

            if (ignoreCaseInColumnNames && col.getColumnName().equalsIgnoreCase(columnName))
                return col;
        }

        return null;
    }

    @Override
    public IDmdColumn[] getColumns() {
        ensureColumns();
        return this.columns;
    }

    @Override
    public String getPrimaryKeyName() {
        ensurePrimaryKey();
        // The name comes from the first component after ordinal sorting; a table without a primary
        // key gives null.
        return (this.primaryKey.length == 0) ? null : this.primaryKey[0].getPkName();
    }

    @Override
    public IDmdPrimaryKey[] getPrimaryKey() {
        ensurePrimaryKey();
        // Callers get null, not an empty array, when there is no primary key.
        return (this.primaryKey.length == 0) ? null : this.primaryKey;
    }

    @Override
    public IDmdImportedKeyInfo[] getImportedKeys() {
        ensureImportedKeys();
        return this.importedKeys;
    }

    @Override
    public IDmdIndexInfo[] getIndices() {
        ensureIndices();
        return this.indices;
    }

    @Override
    public IDmdIndexInfo getIndexByName(String indexName) {
        ensureIndices();

        indexName = metadata.convertIdentifierToStored(indexName);

        for (IDmdIndexInfo info : this.indices) {

            // A null name matches only an index whose name is also null; otherwise names must
            // match exactly, case included.
            if (indexName == null) {
                if (info.getName() == null)
                    return info;
            } else if (indexName.equals(info.getName()))
                return info;
        }

        return null;
    }

    private IDmdTable getRealMetadata() {
        ensureRealMetadata();
        return this.realTableMeta;
    }

    /**
     * Synchronized, so concurrent first callers see a single resolution.
     */
    private synchronized void ensureRealMetadata() {
        if (realTableMeta == null) {
            String type = tableMeta.getType();

            // is synonym or alias?
            if ("ALIAS".equals(type) || "SYNONYM".equals(type)) {

                try {
                    IDmdTable resolvedAlias = metadata.resolveAlias(tableMeta.getCatalog(), tableMeta.getSchema(),
                            tableMeta.getTableName());
                    // When the alias yields no target, the alias itself is queried instead.
                    realTableMeta = (resolvedAlias != null) ? resolvedAlias : tableMeta;
                } catch (SQLException e) {
                    // Wrapped because the getters that lead here declare no checked exceptions.
                    throw new WrappingRuntimeException(e);
                }
            } else
                realTableMeta = tableMeta;
        }
    }

    private void ensureColumns() {
        if (this.columns == null) {
            try {
                IDmdTable realTableMeta = getRealMetadata();
                // Sorted in place by ordinal before caching; an exception leaves the field null so
                // the next call retries.
                this.columns = sortElements(
                        metadata.getColumns(realTableMeta.getCatalog(), realTableMeta.getSchema(), realTableMeta.getTableName()));
            } catch (SQLException e) {
                throw new WrappingRuntimeException(e);
            }
        }
    }

    private void ensurePrimaryKey() {
        if (this.primaryKey == null) {
            try {
                IDmdTable realTableMeta = getRealMetadata();
                this.primaryKey = sortElements(
                        metadata.getPrimaryKeys(realTableMeta.getCatalog(), realTableMeta.getSchema(), realTableMeta.getTableName()));
            } catch (SQLException e) {
                throw new WrappingRuntimeException(e);
            }
        }
    }

    /**
     * Groups named foreign-key rows by constraint name, so rows in any order land in the same key;
     * e.g. rows FK_A ord 1, FK_B ord 1, FK_A ord 2 give FK_A with two components and FK_B with
     * one. HashMap iteration leaves the order of the keys added to out unspecified.
     */
    private void importNamedKeys(IDmdImportedKey[] keys, Collection<IDmdImportedKeyInfo> out) {
        Map<String, List<IDmdImportedKey>> fkComps = new HashMap<>();

        for (IDmdImportedKey meta : keys) {
            // Unnamed rows are handled by importUnnamedKeys.
            if (meta.getFkName() == null)
                continue;

            List<IDmdImportedKey> list = fkComps.get(meta.getFkName());

            if (list == null) {
                list = new ArrayList<>();
                fkComps.put(meta.getFkName(), list);
            }

            list.add(meta);
        }

        for (Map.Entry<String, List<IDmdImportedKey>> entry : fkComps.entrySet())
            out.add(new ImportedKeyInfo(entry.getKey(), entry.getValue()));
    }

    /**
     * Without a name, rows can only be split by position: a new key starts whenever the ordinal
     * does not rise.
     */
    private void importUnnamedKeys(IDmdImportedKey[] keys, Collection<IDmdImportedKeyInfo> out) {
        Collection<IDmdImportedKey> comps = new ArrayList<>();
        int lastSeq = -1;

        for (IDmdImportedKey meta : keys) {
            if (meta.getFkName() != null)
                continue;

            // Example: ords 1,2,1,1 give keys [1,2], [1] and [1].
            if (meta.getOrd() <= lastSeq) {
                if (comps.size() > 0)
                    out.add(new ImportedKeyInfo(null, comps));

                // Clearing is possible because the ImportedKeyInfo constructor has already copied
                // the components into its own array.
                comps.clear();
            }

            lastSeq = meta.getOrd();
            comps.add(meta);
        }

        // Emits the last group, which the loop never closes.
        if (comps.size() > 0)
            out.add(new ImportedKeyInfo(null, comps));
    }

    private void ensureImportedKeys() {
        if (this.importedKeys == null) {
            try {
                Collection<IDmdImportedKeyInfo> out = new ArrayList<>();
                IDmdTable realTableMeta = getRealMetadata();
                IDmdImportedKey[] keys = metadata.getImportedKeys(realTableMeta.getCatalog(), realTableMeta.getSchema(),
                        realTableMeta.getTableName());

                // Unnamed keys come first, in driver row order, followed by the named ones.
                importUnnamedKeys(keys, out);
                importNamedKeys(keys, out);
                // Assigned only after both passes succeed, so a failure leaves the cache null and
                // the next call retries.
                this.importedKeys = out.toArray(new IDmdImportedKeyInfo[out.size()]);

            } catch (SQLException e) {
                throw new WrappingRuntimeException(e);
            }
        }
    }

    /**
     * Groups rows into indexes by consecutive runs of the same index name, so each index's rows
     * must arrive together; e.g. names A,A,B,A would yield A, B and a second A.
     */
    private void ensureIndices() {
        if (this.indices == null) {
            try {
                Collection<IDmdIndexInfo> infos = new ArrayList<>();
                Collection<IDmdIndex> comps = new ArrayList<>();
                String last = null;
                boolean uniq = false;
                IDmdTable realTableMeta = getRealMetadata();

                for (IDmdIndex meta : metadata.getIndexes(realTableMeta.getCatalog(),
                        realTableMeta.getSchema(),
                        realTableMeta.getTableName(), indexesApproximate)) {
                    if (last == null || !last.equals(meta.getIndexName())) {
                        if (last != null)
                            infos.add(new IndexInfo(last, comps, uniq));

                        last = meta.getIndexName();
                        // Uniqueness is taken from the first row of each run.
                        uniq = meta.isUnique();
                        // Safe to clear since IndexInfo already copied the previous run into an
                        // array.
                        comps.clear();
                    }

                    comps.add(meta);
                }

                // Flushes the final run; when no rows came back, indices becomes an empty array.
                if (last != null)
                    infos.add(new IndexInfo(last, comps, uniq));

                this.indices = infos.toArray(new IDmdIndexInfo[infos.size()]);

            } catch (SQLException e) {
                throw new WrappingRuntimeException(e);
            }
        }
    }

    /**
     * Sorts the given array in place and returns that same array so it can be used inside one
     * expression.
     */
    private static <T extends IDmdOrdered> T[] sortElements(T[] data) {
        Arrays.sort(data, ORDCOMP);
        return data;
    }

    @Override
    public String toString() {
        // A null catalog or schema is omitted; e.g. schema S, table T, type TABLE gives S.T
        // (TABLE).
        return part(getCatalog()) + part(getSchema()) + getTableName() + " (" + getType() + ")";
    }

    private static String part(String val) {
        return (val == null) ? "" : val + ".";
    }

    /**
     * Inner class so getTableInfo can return the enclosing table info.
     */
    private class ImportedKeyInfo implements IDmdImportedKeyInfo {
        private final String name;
        private final IDmdImportedKey[] components;

        private ImportedKeyInfo(String indexName, Collection<IDmdImportedKey> comps) {
            this.name = indexName;
            // Copies the collection, so the caller may clear it afterwards, then sorts the copy by
            // ordinal.
            this.components = sortElements(comps.toArray(new IDmdImportedKey[comps.size()]));
        }

        @Override
        public IDmdTableInfo getTableInfo() {
            return MetadataTableInfo.this;
        }

        @Override
        public IDmdImportedKey[] getComponents() {
            return components;
        }

        @Override
        public String getName() {
            return this.name;
        }
    }

    /**
     * One index, with its columns ordered by ordinal and the uniqueness flag of its first row.
     */
    private class IndexInfo implements IDmdIndexInfo {
        private final String indexName;
        private final IDmdIndex[] components;
        private final boolean unique;

        private IndexInfo(String indexName, Collection<IDmdIndex> comps, boolean unique) {
            this.indexName = indexName;
            this.components = sortElements(comps.toArray(new IDmdIndex[comps.size()]));
            this.unique = unique;
        }

        @Override
        public IDmdTableInfo getTableInfo() {
            return MetadataTableInfo.this;
        }

        @Override
        public IDmdIndex[] getComponents() {
            return components;
        }

        @Override
        public String getName() {
            return this.indexName;
        }

        @Override
        public boolean isUnique() {
            return this.unique;
        }
    }
}
