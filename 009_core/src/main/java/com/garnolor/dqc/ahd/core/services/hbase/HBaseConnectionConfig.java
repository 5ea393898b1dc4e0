package com.garnolor.dqc.ahd.core.services.hbase;

import com.garnolor.dqc.ahd.core.services.ConnectionConfigBase;

/**
 * Base implementation of {@link IHBaseConnectionConfig}.
 */
public class HBaseConnectionConfig extends ConnectionConfigBase implements IHBaseConnectionConfig {
}
