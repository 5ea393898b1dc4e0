package com.garnolor.dqc.tasks.hadoop.io.hbase;

import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.hadoop.support.HadoopConfig;
import com.garnolor.dqc.tasks.hadoop.support.hbase.IHBaseServiceConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * HBase client configuration.
 */
public class HBaseClientConfig {

    private HadoopConfig hadoopConfig;
    private IHBaseServiceConfig hBaseConfig;
    private String tableName;
    /**
     * The default is 0, which turns off auto-flush while keeping the default buffer size.
     */
    private int writeBufferSize;
    private DataFormatParameters defaultFormat;
    /**
     * A missing name maps to null, which HBaseClient reads as "use the default format".
     */
    private Map<String, DataFormatParameters> formatByName = new HashMap<String, DataFormatParameters>();

    /**
     * Sets Hadoop config.
     *
     * @param hadoopConfig hadoop configuration or null
     */
    public void setHadoopConfig(HadoopConfig hadoopConfig) {
        this.hadoopConfig = hadoopConfig;
    }

    /**
     * Gets Hadoop configuration
     *
     * @return hadoop config
     */
    public HadoopConfig getHadoopConfig() {
        return hadoopConfig;
    }

    /**
     * Returns connection parameters of HBase.
     *
     * @return HBase configuration
     */
    public IHBaseServiceConfig getHBaseConfig() {
        return hBaseConfig;
    }

    /**
     * Sets connection parameters of HBase.
     *
     * @param hbaseConfig HBase configuration
     */
    public void setHBaseConfig(IHBaseServiceConfig hbaseConfig) {
        this.hBaseConfig = hbaseConfig;
    }

    /**
     * Gets name of the table for given config.
     *
     * @return table name
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * Sets name of HBase table for config.
     *
     * <p>
     * A client associated with this configuration can only access this one table.
     * </p>
     *
     * @param tableName table name
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * Gets write buffer size (used to configure the client for bulk writes).
     *
     * @return write buffer size in bytes
     */
    public int getWriteBufferSize() {
        return writeBufferSize;
    }

    /**
     * Sets write buffer size.
     *
     * <p>
     * If > 0 -> buffer size, if 0 -> use default value, < 0 -> do not modify.
     * </p>
     *
     * @param writeBufferSize write buffer size in bytes
     */
    public void setWriteBufferSize(int writeBufferSize) {
        this.writeBufferSize = writeBufferSize;
    }

    /**
     * Returns default parameters of parsing format.
     *
     * @return default format parameters
     */
    public DataFormatParameters getDefaultFormat() {
        return defaultFormat;
    }

    /**
     * Sets default parameters of parsing format.
     *
     * @param defaultFormat format parameters
     */
    public void setDefaultFormat(DataFormatParameters defaultFormat) {
        this.defaultFormat = defaultFormat;
    }

    /**
     * Returns parameters of parsing format associated with given column name.
     *
     * <p>
     * Null is returned for default format or not associated column.
     * </p>
     *
     * @param name attribute name
     * @return parse format parameters or null for default format
     */
    public DataFormatParameters getFormatByName(String name) {
        return formatByName.get(name);
    }

    /**
     * Associates parsing parameters with an attribute.
     *
     * @param column attribute name
     * @param dfp parse parameters
     */
    public void addFormat(String column, DataFormatParameters dfp) {
        // Adding a format for the same column again replaces the earlier entry.
        formatByName.put(column, dfp);
    }

}
