package com.garnolor.dqc.tasks.hadoop.io.hbase;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;

/**
 * HBase data info provides information about HBase data.
 */
public class HBaseDataInfo {

	/**
	 * This is the runtime type that selects the parse strategy in HBaseData.
	 */
	protected final RuntimeDataType type;

	public HBaseDataInfo(RuntimeDataType type) {
		this.type = type;
	}

	public RuntimeDataType getType() {
		return type;
	}

}
