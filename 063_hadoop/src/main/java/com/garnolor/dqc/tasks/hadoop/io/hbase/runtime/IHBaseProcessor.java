package com.garnolor.dqc.tasks.hadoop.io.hbase.runtime;

/**
 * Base interface for all types of HBase processors.
 */
public interface IHBaseProcessor {
	/**
	 * Initializes all the processor's resources.
	 */
	void open() throws Exception;
	/**
	 * Starts the processing. This would typically start the main iteration over the processed records.
	 */
	void start() throws Exception;

	/**
	 * Stops the processing. This should start closing all resources opened by the processor.
	 */
	void stop() throws Exception;
	/**
	 * Closes all opened resources and closes the connections to Hadoop and HBase.
	 * Note that existence of this method does not imply that the common resources should be closed when a single processor's resources are closed. This 'close' only closes the resources for a single processor instance (e.g. a filter step batch).
	 */
	void close() throws Exception;
}
