package com.garnolor.dqc.tasks.hadoop.io.hbase;

import com.garnolor.dqc.commons.runtime.RuntimeProperties;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.io.sorting.ICloseable;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.hadoop.io.hbase.read.filters.IHBaseFilter;
import com.garnolor.dqc.tasks.hadoop.support.HadoopConfig;
import com.garnolor.dqc.tasks.hadoop.support.HadoopServiceConfigUtil;
import com.garnolor.dqc.tasks.hadoop.support.hbase.IHBaseServiceConfig;

import java.io.IOException;
import java.util.Iterator;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Delete;
import org.apache.hadoop.hbase.client.Get;
import org.apache.hadoop.hbase.client.HConnection;
import org.apache.hadoop.hbase.client.HConnectionManager;
import org.apache.hadoop.hbase.client.HTableInterface;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.client.ResultScanner;
import org.apache.hadoop.hbase.client.Scan;

/**
 * HBaseClient class.
 *
 * <p>
 * This class encapsulates HBase client and allows to access HBase structures through simple record structures with
 * bindings.
 * </p>
 * <p>
 * The class is not thread-safe.
 * </p>
 */
public class HBaseClient implements ICloseable {

    /**
     * This is the runtime property that sets how many rows each scan fetches per round trip. It is
     * applied through reflection in createScan.
     */
    public static final String PROP_SCAN_PREFETCH_SIZE = "hbase.scan.scanPrefetchSize";
    public static final int DEFAULT_SCAN_PREFETCH_SIZE = 1000;

    /**
     * When this property is unset, the scan keeps the HBase default for block caching.
     */
    public static final String PROP_BLOCK_CACHE = "hbase.scan.blockCache";
    public static final String DEFAULT_BLOCK_CACHE = null;

    private final HBaseClientConfig clientConfig;
    private final Configuration hConf;
    private final HBaseKeyData keyColumn;
    /**
     * The columns and bindings arrays are parallel and both follow the order of
     * format.getColumns(). Index i in one must match index i in the other.
     */
    private final HBaseColumn[] columns;
    private final Binding[] bindings;
    private HTableInterface table;
    private HConnection conn;
    private final IHBaseRecordFormat hFormat;

    /**
     * Creates HBase client with given configuration object and HBase record format definition.
     * <p>
     *
     * @param format defintion of records mapped to HBase data (must be different instance for each job step or thread)
     */
    public HBaseClient(HBaseClientConfig config, IHBaseRecordFormat format) {
        // The constructor only builds metadata and converters. No connection exists until open()
        // is called.
        this.clientConfig = config;
        this.hFormat = format;
        this.hConf = createHBaseConfig(config);
        // The row key is always converted with the default format and never with a per-column
        // format.
        this.keyColumn = new HBaseKeyData(format.getKeyInfo(), config.getDefaultFormat());
        this.columns = createColumns(config, format);
        this.bindings = createColumnBindings(format);
    }

    /**
     * Creates HBase config.
     *
     * @return HBase config
     */
    private static Configuration createHBaseConfig(HBaseClientConfig config) {
        Configuration hConf = HBaseConfiguration.create();

        IHBaseServiceConfig hBaseCfg = config.getHBaseConfig();
        HadoopConfig hadoopConfig = config.getHadoopConfig();
        // Hadoop and HBase service settings are layered onto the defaults from
        // HBaseConfiguration.create().
        HadoopServiceConfigUtil.init(hConf, hadoopConfig, hBaseCfg);
        return hConf;
    }

    /**
     * Creates array of HBase columns.
     *
     * @param format hbase format definition
     * @return array of columns
     */
    private HBaseColumn[] createColumns(HBaseClientConfig config, IHBaseRecordFormat format) {
        HBaseColumnInfo[] fmtColumns = format.getColumns();
        // create instances of helper objects for columns (columnInfo + data format parameters)
        HBaseColumn[] columns = new HBaseColumn[fmtColumns.length];
        for (int i = 0; i < fmtColumns.length; i++) {
            columns[i] = createColumn(config, fmtColumns[i]);
        }
        return columns;
    }

    /**
     * Creates HBase column instance.
     *
     * @param column column info
     * @return HBase column
     */
    private HBaseColumn createColumn(HBaseClientConfig config, HBaseColumnInfo column) {
        // data format parameters
        DataFormatParameters dfp = config.getFormatByName(column.getName());
        // A column without its own entry falls back to the config default, which may itself be
        // null.
        if (dfp == null) {
            // given column didn't have special format parameters, let's use default ones
            dfp = config.getDefaultFormat();
        }

        return new HBaseColumn(column, dfp);
    }

    /**
     * Creates array of column bindings.
     *
     * @param format HBase format definition
     * @return array of bindings
     */
    private Binding[] createColumnBindings(IHBaseRecordFormat format) {
        HBaseColumnInfo[] columns = format.getColumns();
        Binding[] all = new Binding[columns.length];
        for (int i = 0; i < columns.length; i++) {
            // Bindings are looked up by the full column name, the same name used for the
            // per-column format.
            all[i] = format.createBinding(columns[i].getName());
        }
        return all;
    }

    /**
     * Initializes client for given configuration and format.
     *
     * @throws IOException IO problem
     */
    public void open() throws IOException {
        // create connection and HBase table instance
        this.conn = HConnectionManager.createConnection(hConf);
        // open() must run before any read, write or close, because table and conn stay null until
        // then.
        this.table = conn.getTable(clientConfig.getTableName());

        // configure the table only if a table configuration value was found (i.e. write buffer size is >= 0)
        int bufSize = clientConfig.getWriteBufferSize();
        // A negative size leaves the table's flush behaviour untouched. Zero turns off auto-flush
        // but keeps the default buffer size. A positive value also sets the buffer size. Once
        // auto-flush is off, writes are buffered until flush() or stop() is called.
        if (bufSize >= 0) {
            table.setAutoFlush(false);

            // use custom write buffer size if provided
            if (bufSize > 0) {
                table.setWriteBufferSize(bufSize);
            }
        }
    }

    /**
     * Starts reading/writing.
     */
    public void start() throws IOException {
        // call this operation to start connection
        conn.getHTableDescriptor(TableName.valueOf(clientConfig.getTableName()));
    }

    /**
     * Returns true if key is valid.
     *
     * @param key key
     * @return true if valid
     */
    public boolean isValidKey(Object key) {
        // A key counts as invalid when it is null or when it formats to zero bytes.
        return keyColumn.toBytes(key) != null;
    }

    /**
     * Writes given record with key into the table.
     *
     * @param rec record
     * @throws IOException IO problme
     */
    public void put(IHBaseRecord rec)
            throws IOException {
        byte[] key = keyColumn.toBytes(rec.getKey());
        // An empty or null key fails here, before any request reaches HBase.
        AssertUtil.assertNotNull(key, "CODE: key must not be null or empty");
        Put put = createPut(rec, key);
        table.put(put);
    }

    /**
     * Atomically checks if a row/family/qualifier value equals to the expected value. If it does, it adds the put. If
     * the passed value is null, the check is for the lack of column (ie: non-existance)
     *
     * @param rec record
     * @param tstValue condition value to check
     * @param condColumn condition column (tested column)
     * @return true if put was performed, flase otherwise
     * @throws IOException IO problme
     */
    public boolean checkAndPut(IHBaseRecord rec, Object tstValue, HBaseColumn condColumn)
            throws IOException {
        byte[] key = keyColumn.toBytes(rec.getKey());
        AssertUtil.assertNotNull(key, "CODE: key must not be null or empty");
        Put put = createPut(rec, key);

        byte[] bytesFamily = condColumn.getBytesFamily();
        byte[] bytesQualifier = condColumn.getBytesQualifier();
        // A null test value makes the check succeed only when the condition column is absent from
        // the row.
        byte[] bytesValue = (tstValue == null) ? null : condColumn.toBytes(tstValue);

        return table.checkAndPut(key, bytesFamily, bytesQualifier, bytesValue, put);
    }

    /**
     * Creates HBase Put object.
     */
    private Put createPut(IHBaseRecord rec, byte[] key) {
        Put put = new Put(key);
        for (int i = 0; i < columns.length; i++) {
            HBaseColumn ci = columns[i];
            byte[] family = ci.getBytesFamily();
            byte[] qualifier = ci.getBytesQualifier();
            // A null field value becomes a null cell value in the Put.
            put.add(family, qualifier, ci.toBytes(bindings[i].get(rec)));
        }
        return put;
    }

    /**
     * Reads record with given key. If key is not found, returns null.
     *
     * @param rowKey row key in key format
     * @return record or null
     * @throws IOException IO problem
     */
    public IHBaseRecord get(Object rowKey)
            throws IOException {
        // retrieve HBase record
        Get get = createGet(rowKey);

        // A missing row yields an empty Result, and createRecord then returns null.
        Result res = table.get(get);

        return createRecord(res);
    }

    /**
     * Create new record instance and fill it with the given data.
     *
     * @return new record instance
     */
    private IHBaseRecord createRecord(Result res) {
        // Null is returned both for a missing row and for an exhausted or empty result.
        if (res == null || res.isEmpty()) {
            return null;
        }

        IHBaseRecord hRec = hFormat.createNewRecord();
        // The key is parsed back from the stored row bytes with the key format.
        hRec.setKey(keyColumn.fromBytes(res.getRow()));
        for (int i = 0; i < columns.length; i++) {
            HBaseColumn ci = columns[i];
            byte[] family = ci.getBytesFamily();
            byte[] qualifier = ci.getBytesQualifier();
            byte[] value = res.getValue(family, qualifier);
            // A column missing from the row is set to null on the record.
            bindings[i].set(hRec, ci.fromBytes(value));
        }

        return hRec;
    }

    /**
     * Creates get instance to retrieve data from HBase table.
     */
    private Get createGet(Object rowKey) {
        byte[] key = keyColumn.toBytes(rowKey);
        AssertUtil.assertNotNull(key, "CODE: key must not be null or empty");
        Get get = new Get(key);
        for (int i = 0; i < columns.length; i++) {
            HBaseColumn ci = columns[i];
            byte[] family = ci.getBytesFamily();
            byte[] qualifier = ci.getBytesQualifier();
            get.addColumn(family, qualifier);
        }
        return get;
    }

    /**
     * Returns all records in the table.
     *
     * @return iterable instance
     */
    public Iterable<IHBaseRecord> scan()
            throws Exception {
        // Passing null bounds and a null filter means the scan covers the whole table.
        return scan(null, null, null);
    }

    /**
     * Retruns records for the given range.
     *
     * @param startRow range start (inclusive)
     * @param stopRow range end (exclusive)
     * @param filterCfg filter configuration or null
     * @return iterable on records
     */
    public Iterable<IHBaseRecord> scan(Object startRow, Object stopRow, IHBaseFilter filterCfg)
            throws Exception {
        Scan scan = createScan(startRow, stopRow);

        if (filterCfg != null) {
            scan.setFilter(filterCfg.createHBaseFilter());
        }

        // The scanner opens now, not on iteration. Each call to iterator() shares this single
        // scanner, so the returned Iterable can effectively be walked only once.
        final ResultScanner scanner = table.getScanner(scan);

        return new Iterable<IHBaseRecord>() {
            @Override
            public Iterator<IHBaseRecord> iterator() {
                return new Iterator<IHBaseRecord>() {

                    private Iterator<Result> iter = scanner.iterator();

                    @Override
                    public boolean hasNext() {
                        return iter.hasNext();
                    }

                    @Override
                    public IHBaseRecord next() {
                        return createRecord(iter.next());
                    }

                    @Override
                    public void remove() {
                        throw new IllegalStateException("Remove operation is not defined on HBase table scan.");
                    }
                };
            }
        };
    }

    /**
     * Creates HBase scan object.
     *
     * @param startRow start row
     * @param stopRow end row
     * @return HBase scan object
     */
    private Scan createScan(Object startRow, Object stopRow)
            throws Exception {
        Scan scan = new Scan();
        // Set the number of rows that we want to fetch when scanning
        ReflectionUtil.invokeMethod("setCaching", scan.getClass(), scan, new Class[]{Integer.TYPE}, new Object[]{RuntimeProperties.getIntProperty(PROP_SCAN_PREFETCH_SIZE, DEFAULT_SCAN_PREFETCH_SIZE)});

        // Block cache usage during the scan is set only if given by the runtime property
        String blockCache = RuntimeProperties.getProperty(PROP_BLOCK_CACHE, DEFAULT_BLOCK_CACHE);
        if (blockCache != null) {
            // Any value other than "true", ignoring case, disables block caching.
            scan.setCacheBlocks(Boolean.valueOf(blockCache.toLowerCase()));
        }

        if (startRow != null) {
            byte[] bytesStart = keyColumn.toBytes(startRow);
            AssertUtil.assertNotNull(bytesStart, "CODE: start key must not be null or empty");
            scan.setStartRow(bytesStart);
        }

        if (stopRow != null) {
            byte[] bytesStop = keyColumn.toBytes(stopRow);
            AssertUtil.assertNotNull(bytesStop, "CODE: stop key must not be null or empty");
            scan.setStopRow(bytesStop);
        }

        for (HBaseColumn ci : columns) {
            scan.addColumn(ci.getBytesFamily(), ci.getBytesQualifier());
        }
        // Only the newest version of each cell is read, which matches what Get returns by default.
        scan.setMaxVersions(1);

        return scan;
    }

    /**
     * Deletes record with given key.
     *
     * @param rowKey row key
     * @return true if a record was deleted
     * @throws IOException IO problem
     */
    public boolean delete(Object rowKey)
            throws IOException {
        byte[] key = keyColumn.toBytes(rowKey);
        AssertUtil.assertNotNull(key, "CODE: key must not be null or empty");
        // The existence check and the delete are two separate calls, so the boolean result can be
        // stale under concurrent writers.
        if (!table.exists(new Get(key))) {
            return false;
        }
        Delete delete = new Delete(key);
        table.delete(delete);
        return true;
    }

    /**
     * Flushes data.
     *
     * @throws IOException IO problem
     */
    public void flush()
            throws IOException {
        table.flushCommits();
    }

    /**
     * Stop data access.
     *
     * <p>
     * This method is optional. Indicates a successful finish of accessing the data.
     * </p>
     *
     * @throws IOException IO problem
     */
    public void stop()
            throws IOException {
        // Stopping only flushes buffered writes. The connection stays open until close().
        flush();
    }

    /**
     * Closes HBase connection and table.
     *
     * @throws IOException IO problem
     */
    public void close()
            throws IOException {
        // The table is closed before its connection because it was obtained from that connection.
        table.close();
        conn.close();
    }

}
