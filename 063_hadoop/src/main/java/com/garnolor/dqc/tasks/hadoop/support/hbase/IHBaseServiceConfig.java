package com.garnolor.dqc.tasks.hadoop.support.hbase;

import com.garnolor.dqc.tasks.hadoop.support.IHadoopServiceConfig;

/**
 * Configuration of the HBase service.
 */
public interface IHBaseServiceConfig extends IHadoopServiceConfig {
}
