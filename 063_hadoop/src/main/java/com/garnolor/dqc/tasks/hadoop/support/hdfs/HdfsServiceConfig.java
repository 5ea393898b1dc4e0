package com.garnolor.dqc.tasks.hadoop.support.hdfs;

import com.garnolor.dqc.tasks.hadoop.support.HadoopServiceConfigBase;

/**
 * {@link IHdfsServiceConfig} implementation.
 */
public class HdfsServiceConfig extends HadoopServiceConfigBase implements IHdfsServiceConfig {
}
