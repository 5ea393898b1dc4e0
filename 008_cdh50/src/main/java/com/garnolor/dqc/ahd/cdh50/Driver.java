/*
 * Builds a native-type Hadoop driver that registers HDFS, HBase and HCatalog service providers,
 * each given the same version label.
 */
package com.garnolor.dqc.ahd.cdh50;

import com.garnolor.dqc.ahd.core.DriverType;
import com.garnolor.dqc.ahd.core.HadoopDriverBase;
import com.garnolor.dqc.ahd.impl.hbase.HBaseServiceProvider;
import com.garnolor.dqc.ahd.impl.hcatalog.HCatalogServiceProvider;
import com.garnolor.dqc.ahd.impl.hdfs.HdfsServiceProvider;

public class Driver extends HadoopDriverBase {

	/**
	 * All three providers receive this one label, so changing it relabels each of them.
	 */
	private static final String VERSION = "Cloudera 5.0";

	public Driver(){
		super(DriverType.NATIVE);
		
		registerServiceProvider(new HdfsServiceProvider(VERSION));
		registerServiceProvider(new HBaseServiceProvider(VERSION));
		registerServiceProvider(new HCatalogServiceProvider(VERSION));
		
	}
	
	
}
