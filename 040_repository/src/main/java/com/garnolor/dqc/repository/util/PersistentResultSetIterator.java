/*
 * Copies a whole source cursor into a temporary object store, closes the source, and then serves
 * the stored rows through the same cursor interface. The constructor maps each column's JDBC class
 * to a stored type, turning Clob into String and numeric classes without a strategy into
 * BigDecimal. It picks one read strategy per column and writes every row through RowSerializer.
 * Getters check the requested class against the stored column type before returning a value, and
 * record the null state that wasNull reports.
 */
package com.garnolor.dqc.repository.util;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.SerializerFactory;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.ObjectStore;
import com.garnolor.dqc.model.environment.IProcessContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.ResultSetMetaData;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Iterátor, který zkopíruje celý zdrojový result set do dočasného úložiště, zdroj uzavře
 * a poté umožňuje iteraci přes uložená data.
 *
 */
public class PersistentResultSetIterator implements IResultSetIterator {

    /**
     * Translation table
     */
    private static final Map<Class<?>, IBindStrategy> BINDS = new HashMap<Class<?>, IBindStrategy>();
    static {
        // Strings and BigDecimals come from object getters, which return null directly, so they
        // need no wasNull check.
        BINDS.put(String.class, new IBindStrategy() {
            public Object get(IResultSetIterator rs, int index) throws Exception {
                return rs.getString(index);
            }
        });
        // Primitive getters return 0 for SQL null, so wasNull turns that case back into null
        // before boxing.
        BINDS.put(Integer.class, new IBindStrategy() {
            public Object get(IResultSetIterator rs, int index) throws Exception {
                int v = rs.getInt(index);
                if (rs.wasNull()) {
                    return null;
                }
                return v;
            }
        });
        BINDS.put(Long.class, new IBindStrategy() {
            public Object get(IResultSetIterator rs, int index) throws Exception {
                long v = rs.getLong(index);
                if (rs.wasNull()) {
                    return null;
                }
                return v;
            }
        });
        BINDS.put(Double.class, new IBindStrategy() {
            public Object get(IResultSetIterator rs, int index) throws Exception {
                double v = rs.getDouble(index);
                if (rs.wasNull()) {
                    return null;
                }
                return v;
            }
        });
        BINDS.put(BigDecimal.class, new IBindStrategy() {
            public Object get(IResultSetIterator rs, int index) throws Exception {
                return rs.getBigDecimal(index);
            }
        });
        BINDS.put(Boolean.class, new IBindStrategy() {
            public Object get(IResultSetIterator rs, int index) throws Exception {
                boolean v = rs.getBoolean(index);
                if (rs.wasNull()) {
                    return null;
                }
                return v;
            }
        });
    }
    /**
     * Used for column types with no entry in BINDS, such as dates or byte arrays.
     */
    private static final IBindStrategy DEFAULT_BIND = new IBindStrategy() {
        public Object get(IResultSetIterator rs, int index) throws Exception {
            return rs.getObject(index);
        }
    };

    /**
     * Stored type of each column after remapping, indexed from 0; it drives both the serializer
     * and the type checks in getValue.
     */
    private final Class<?>[] colTypes;
    private final IObjectStore<Object[]> store;
    private final long size;
    /**
     * -1 before the first next(); compared with size to detect the end.
     */
    private long currentPos = -1;
    private Object[] currentRow = null;
    /**
     * Null state of the last value read by getValue.
     */
    private boolean wasNull;

    /**
     * @param source zdrojová data, po načtení jsou uzavřena
     * @param metaData popis sloupců zdroje
     * @param context poskytuje dočasné soubory pro object store
     */
    public PersistentResultSetIterator(
            IResultSetIterator source, ResultSetMetaData metaData, IProcessContext context)
            throws Exception {
        Class<?>[] colTypes = new Class[metaData.getColumnCount()];
        for (int i = 0; i < colTypes.length; i++) {
            // Metadata columns are 1-based, the array is 0-based.
            colTypes[i] = Class.forName(metaData.getColumnClassName(i + 1));
            if (Clob.class.isAssignableFrom(colTypes[i])) {
                // Clob sloupce se ukládají jako Stringy
                colTypes[i] = String.class;
            } else if (!BINDS.containsKey(colTypes[i]) && Number.class.isAssignableFrom(colTypes[i])) {
                // For example, a Short column is stored and typed as BigDecimal.
                colTypes[i] = BigDecimal.class;
            }
        }
        this.colTypes = colTypes;
        // Rows written here are later read back in the same order by the getters.
        store = new ObjectStore<Object[]>(10000, new RowSerializer(colTypes),
                context.getFileSystem().getTemporaryFileProvider());

        IBindStrategy[] binds = new IBindStrategy[colTypes.length];
        for (int i = 0; i < binds.length; i++) {
            IBindStrategy bind = BINDS.get(colTypes[i]);
            // Numeric classes without their own strategy, such as Short or BigInteger, are read as
            // BigDecimal. The column type is already set to BigDecimal above, so the serializer and
            // the getters use that type.
            if (bind == null && Number.class.isAssignableFrom(colTypes[i])) {
                bind = BINDS.get(BigDecimal.class);
            }
            binds[i] = bind == null ? DEFAULT_BIND : bind;
        }

        // The whole source is read inside the constructor, so its columns must not be read after
        // this call.
        size = loadStore(source, binds);
    }

    private long loadStore(IResultSetIterator rs, IBindStrategy[] binds) throws Exception {
        while (rs.next()) {
            store.write(loadRow(rs, binds));
        }
        // The source is closed only after a complete read; if reading throws, it stays open.
        rs.close();
        // Rewinding switches the store from writing to reading from the first row.
        store.rewind();

        return store.size();
    }

    private Object[] loadRow(IResultSetIterator rs, IBindStrategy[] binds) throws Exception {
        Object[] out = new Object[binds.length];
        for (int i = 0; i < binds.length; i++) {
            // Strategies take 1-based indexes; the row array is 0-based.
            out[i] = binds[i].get(rs, i + 1);
        }
        return out;
    }

    /**
     * Reads the next stored row and advances the position, but only while the position is still
     * below size.
     */
    private void fetchCurrent() throws IOException {
        if (currentPos < size) {
            currentRow = store.read();
            currentPos++;
        }
    }

    /**
     * Shared by all getters: checks that a row has been fetched, checks the 1-based index, checks
     * that the column's stored type fits the requested class, then returns the value or null.
     */
    private Object getValue(int index, Class<?> requiredClass) throws IOException {
        if (currentRow == null) {
            throw new IOException("read before fetch row");
        }
        if (index < 1 || index > currentRow.length) {
            throw new ArrayIndexOutOfBoundsException(index);
        }

        index--;
        // A type check on the column, not the value: getInt on a BigDecimal column passes because
        // BigDecimal is a Number, while getString on that column throws.
        if (!requiredClass.isAssignableFrom(colTypes[index])) {
            throw new ClassCastException(colTypes[index] + " is not " + requiredClass);
        }

        Object val = currentRow[index];
        // Set before the null return, so wasNull() reflects this call even when the value is null.
        wasNull = val == null;
        if (wasNull) {
            return null;
        }

        // A second check on the actual value, in case a deserialized object differs from the
        // declared column type.
        if (!requiredClass.isInstance(val)) {
            throw new ClassCastException(val.getClass() + " is not " + requiredClass);
        }

        return val;
    }

    /**
     * Velikost datové sady.
     */
    public long getSize() {
        return size;
    }

    public void close() throws IOException {
        store.close();
    }

    public Object getObject(int index) throws Exception {
        return getValue(index, Object.class);
    }

    public BigDecimal getBigDecimal(int index) throws IOException {
        return (BigDecimal) getValue(index, BigDecimal.class);
    }

    public boolean getBoolean(int index) throws IOException {
        Boolean v = (Boolean) getValue(index, Boolean.class);
        // Null reads as false, as in JDBC; wasNull() tells it apart.
        return v == null ? false : v;
    }

    public byte[] getBytes(int index) throws IOException {
        return (byte[]) getValue(index, byte[].class);
    }

    public Date getDate(int index) throws IOException {
        return (Date) getValue(index, Date.class);
    }

    public double getDouble(int index) throws IOException {
        Number v = (Number) getValue(index, Number.class);
        // Null reads as 0. Numeric getters take any Number column and narrow it with the Number
        // conversions, so a large long read through getInt is truncated.
        return v == null ? 0 : v.doubleValue();
    }

    public int getInt(int index) throws IOException {
        Number v = (Number) getValue(index, Number.class);
        return v == null ? 0 : v.intValue();
    }

    public long getLong(int index) throws IOException {
        Number v = (Number) getValue(index, Number.class);
        return v == null ? 0 : v.longValue();
    }

    public String getString(int index) throws IOException {
        return (String) getValue(index, String.class);
    }

    /**
     * Returns false once currentPos reaches size; for an empty store that happens on the first
     * call.
     */
    public boolean next() throws IOException {
        fetchCurrent();
        return currentPos < size;
    }

    public boolean wasNull() {
        return wasNull;
    }

    /**
     * Reads one column value from a source cursor at a 1-based index.
     */
    private interface IBindStrategy {
        Object get(IResultSetIterator rs, int index) throws Exception;
    }

    /**
     * Pomocný serializátor
     */
    private static class RowSerializer implements ISerializer<Object[]> {

        private final ISerializer<Object>[] sers;

        /**
         * Serializers are looked up by the remapped column types, so a Clob column uses the String
         * serializer.
         */
        private RowSerializer(Class<?>[] colTypes) {
            sers = new ISerializer[colTypes.length];
            for (int i = 0; i < colTypes.length; i++) {
                sers[i] = SerializerFactory.getSerializer(colTypes[i]);
            }
        }

        /**
         * Columns are written one after another with no separators, so deserialize must read them
         * in exactly the same order and count.
         */
        public void serialize(Object[] object, OutputStream output) throws IOException {
            for (int i = 0; i < sers.length; i++) {
                sers[i].serialize(object[i], output);
            }
        }

        public Object[] deserialize(InputStream input) throws IOException {
            Object[] out = new Object[sers.length];
            for (int i = 0; i < sers.length; i++) {
                out[i] = sers[i].deserialize(input);
            }
            return out;
        }
    }
}
