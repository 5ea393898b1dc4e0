package com.garnolor.dqc.ahd.core.services.hbase;

import com.garnolor.dqc.ahd.core.services.IConnectionConfig;

/**
 * Interface extending base {@link IConnectionConfig} interface for HBase connections.
 */
public interface IHBaseConnectionConfig extends IConnectionConfig {
}
