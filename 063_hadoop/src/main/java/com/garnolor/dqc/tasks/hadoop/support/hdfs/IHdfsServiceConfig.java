package com.garnolor.dqc.tasks.hadoop.support.hdfs;

import com.garnolor.dqc.tasks.hadoop.support.IHadoopServiceConfig;

/**
 * Configuration of the HDFS service.
 */
public interface IHdfsServiceConfig extends IHadoopServiceConfig {
}
