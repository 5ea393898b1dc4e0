/*
 * Adds nothing to IConnectionConfig; it only gives this service a distinct config type.
 */
package com.garnolor.dqc.ahd.core.services.hdfs;

import com.garnolor.dqc.ahd.core.services.IConnectionConfig;

public interface IHdfsConnectionConfig extends IConnectionConfig {
}
