/*
 * Shared setup for HBase processors. The constructor resolves the named Hadoop data store, builds
 * the HBase client and the row key binding, and each lifecycle call forwards to that client.
 * Subclasses supply the record format, the client and the value bindings through factory methods
 * that run inside this constructor. The step and filter bases call open, start, stop and close in
 * that order.
 */
package com.garnolor.dqc.tasks.hadoop.io.hbase.runtime;

import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.hadoop.io.hbase.HBaseClient;
import com.garnolor.dqc.tasks.hadoop.io.hbase.HBaseClientConfig;
import com.garnolor.dqc.tasks.hadoop.io.hbase.IBindingPairInstance;
import com.garnolor.dqc.tasks.hadoop.io.hbase.IHBaseRecordFormat;
import com.garnolor.dqc.tasks.hadoop.support.HadoopConfig;
import com.garnolor.dqc.tasks.hadoop.support.IHadoopSupport;
import com.garnolor.dqc.tasks.hadoop.support.hbase.IHBaseServiceConfig;

import java.io.IOException;

/**
 * A base class for an HBase processor (used in writer, filter, reader etc.), which takes care of initializing the HBase client and bindings.
 */
public abstract class HBaseProcessorBase<T extends IHBaseStep> implements IHBaseProcessor {
	protected final T cfg;
	protected final IProcessContext ctx;
	protected final IHBaseRecordFormat hFormat;
	protected final HadoopConfig hadoopConfig;
	protected final IHBaseServiceConfig hBaseConfig;
	protected final HBaseClient hbase;
	protected final Binding rowKeyBinding;
	protected final IBindingPairInstance[] bindings;

	public HBaseProcessorBase(T cfg, IProcessContext ctx) {
		this.cfg = cfg;
		this.ctx = ctx;

		// Built first because createHBaseClient in subclasses reads hFormat. The factory methods
		// run during the super constructor, so subclass fields are not yet assigned at that point.
		hFormat = createHBaseFormat();

		// The Hadoop configuration is looked up by the step's data store name, and the HBase
		// service settings are taken from it.
		IHadoopSupport hadoopSupport = ctx.getModelContext().getContributedSupport(IHadoopSupport.class);
		hadoopConfig = hadoopSupport.getHadoopByName(cfg.getDataStoreName()).getConfiguration();
		hBaseConfig = hadoopConfig.getServiceConfigIfUsed(IHBaseServiceConfig.class);

		// Must follow the hadoopConfig and hBaseConfig assignments, because createConfig copies
		// both into the client configuration.
		hbase = createHBaseClient(createConfig());
		// Binds the row key column read-write in the step's record format. Processors read each
		// record's key through this binding.
		rowKeyBinding = cfg.getRecordFormat().createBinding(cfg.getRowKey(), AccessMode.RW);
		// Runs last, so a createBindings override can use the format, the client and the row key
		// binding.
		bindings = createBindings();
	}


	/**
	 * Creates HBase client.
	 * @param config client configuration
	 * @return HBase client
	 */
	protected abstract HBaseClient createHBaseClient(HBaseClientConfig config);

	/**
	 * Creates HBase format.
	 * @return HBase format
	 */
	protected abstract IHBaseRecordFormat createHBaseFormat();

	/**
	 * Creates bindings.
	 * @return bindings
	 */
	protected abstract IBindingPairInstance[] createBindings();

	/**
	 * Creates a client configuration.
	 * @return the client configuration
	 */
	protected HBaseClientConfig createConfig() {
		// Fills a fresh client configuration with the table name, the step's data format
		// parameters and both configurations. Subclasses may override this to change the settings.
		HBaseClientConfig config = new HBaseClientConfig();
		config.setTableName(cfg.getTableName());
		config.setWriteBufferSize(-1);
		config.setDefaultFormat(cfg.getDataFormatParameters());
		config.setHadoopConfig(hadoopConfig);
		config.setHBaseConfig(hBaseConfig);
		return config;
	}

	/**
	 * Each lifecycle method forwards straight to the HBase client and lets its exceptions
	 * propagate to the caller.
	 */
	@Override
	public void open() throws IOException {
		hbase.open();
	}

	@Override
	public void start() throws IOException {
		hbase.start();
	}

	@Override
	public void stop() throws IOException {
		hbase.stop();
	}

	@Override
	public void close() throws Exception {
		hbase.close();
	}
}
