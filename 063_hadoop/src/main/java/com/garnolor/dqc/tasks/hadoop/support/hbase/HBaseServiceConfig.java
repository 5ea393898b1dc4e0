package com.garnolor.dqc.tasks.hadoop.support.hbase;

import com.garnolor.dqc.tasks.hadoop.support.HadoopServiceConfigBase;

/**
 * {@link IHBaseServiceConfig} implementation.
 */
public class HBaseServiceConfig extends HadoopServiceConfigBase implements IHBaseServiceConfig {
}
