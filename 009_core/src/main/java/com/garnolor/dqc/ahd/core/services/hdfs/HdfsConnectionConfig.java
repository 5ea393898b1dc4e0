/*
 * Adds no members; only joins the shared connection-config base with IHdfsConnectionConfig.
 */
package com.garnolor.dqc.ahd.core.services.hdfs;

import com.garnolor.dqc.ahd.core.services.ConnectionConfigBase;

public class HdfsConnectionConfig extends ConnectionConfigBase implements IHdfsConnectionConfig {
}
