/*
 * Base configuration for HBase filter and scan steps: keeps the row key column, data store name,
 * table name and data format parameters behind the IHBaseFilterStepConfig getters. It reports the
 * record format of its input as its own and extends the inherited validation with a data store
 * check. It derives from FilterStepConfigBase, and dataFormatParameters has no setter here, so
 * subclasses assign it.
 */
package com.garnolor.dqc.tasks.hadoop.io.hbase;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.HadoopCluster;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.hadoop.io.hbase.runtime.IHBaseFilterStepConfig;
import com.garnolor.dqc.tasks.hadoop.validation.HBaseDataStoreValidator;

/**
 * {@link HBaseFilterStepConfigBase} class.
 *
 * <p>This class is base class for HBase filter and scan steps. </p>
 */
public abstract class HBaseFilterStepConfigBase extends FilterStepConfigBase implements IHBaseFilterStepConfig {
	
	/**
	 * Name of the record column whose value becomes the HBase row key; its getter is marked
	 * required and as a column reference.
	 */
	private String rowKey;
	/**
	 * Stays null until set; validateStep passes the current value, null or not, to
	 * HBaseDataStoreValidator.
	 */
	private String dataStoreName = null;
	
	/** HBase specific parameters. */
	private String tableName;
	/**
	 * Protected so subclasses can assign it, since only a getter is declared here.
	 */
	protected DataFormatParameters dataFormatParameters;
	
	/**
	 * Creates HBaseFilterStepConfigBase instance.
	 * 
	 * @param moduleNames module names
	 */
	public HBaseFilterStepConfigBase(String moduleNames) {
		// Module names are forwarded unchanged to FilterStepConfigBase.
		super(moduleNames);
	}
	
	/**
	 * @see com.garnolor.dqc.tasks.hadoop.io.hbase.runtime.IHBaseFilterStepConfig#getRowKey()
	 */
	@Override
	@Required
	@Column
	@PropertyCategory(value = "propertyCategory.parameters", priority = 15)
	@DisplayPriority(priority = 30)
	public String getRowKey() {
		return rowKey;
	}
	
	public void setRowKey(String rowKey) {
		this.rowKey = rowKey;
	}
	
	/**
	 * @see com.garnolor.dqc.tasks.hadoop.io.hbase.runtime.IHBaseFilterStepConfig#getDataStoreName()
	 */
	@Override
	@Required
	@HadoopCluster
	@PropertyCategory(value = "propertyCategory.parameters", priority = 15)
	@DisplayPriority(priority = 0)
	@DisplayName("label.hbase.property.dataStoreName")
	public String getDataStoreName() {
		return dataStoreName;
	}
	
	/**
	 * Sets name of data store.
	 * 
	 * @param dataStoreName	input data store name
	 */
	public void setDataStoreName(String dataStoreName) {
		this.dataStoreName = dataStoreName;
	}
	
	/**
	 * @see com.garnolor.dqc.tasks.hadoop.io.hbase.runtime.IHBaseFilterStepConfig#getTableName()
	 */
	@Override
	@Required
	@PropertyCategory(value = "propertyCategory.parameters", priority = 15)
	@DisplayPriority(priority = 20)
	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	@Override
	public DataFormatParameters getDataFormatParameters() {
		return dataFormatParameters;
	}

	/**
	 * Delegates to the inherited in reference, so this step reports exactly the record format of
	 * its input rather than keeping one of its own.
	 */
	@Override
	public IRecordFormat getRecordFormat() {
		return in.getRecordFormat();
	}

	@Override
	protected void validateStep(IValidationContext ctx) {
		// Runs the inherited checks first, so those results come before the data store check.
		super.validateStep(ctx);
		
		// A fresh PathContext is used, so the data store error path starts at the dataStoreName
		// property; null goes in as the validator's second argument.
		PathContext path = new PathContext();
		// validate datastore
		HBaseDataStoreValidator.validate(dataStoreName, null, "dataStoreName", ctx, path.addProperty("dataStoreName"));
	}
	
}
