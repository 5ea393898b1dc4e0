package com.garnolor.dqc.addresses.v1.core.model.load;

import org.w3c.dom.Element;

/**
 * Source of input rows for file preparation (a CSV file, a directory, an update file). The
 * interceptor holds the configuration; each read goes through a new instance.
 */
public interface IDataSourceInterceptor {

    /**
     * Reads the configuration of the interceptor element.
     */
    public void init(Element configElement);

    /**
     * Creates a reader of the source; it is opened before and closed after reading.
     */
    public IDataSourceInterceptorInstance newInstance();

    /**
     * Whether the source was modified after the given time (milliseconds since the epoch).
     */
    public boolean hasChangedSince(long time);

    /**
     * One read of a data source.
     */
    public interface IDataSourceInterceptorInstance {

        /**
         * Opens a data source.
         *
         * @throws Exception in case of fatal exception
         */
        public void open() throws Exception;

        /**
         * Closes an opened data source.
         *
         * @throws Exception in case of fatal exception
         */
        public void close() throws Exception;

        /**
         * Returns header (columns names)
         *
         * @return array of column names
         */
        public String[] getColumnNames();

        /**
         * Returns next row from the data source
         *
         * @return next row from the data source. Returns null if the data source has no more data.
         * @throws Exception in case of fatal exception
         */
        public String[] getRow() throws Exception;
    }
}
