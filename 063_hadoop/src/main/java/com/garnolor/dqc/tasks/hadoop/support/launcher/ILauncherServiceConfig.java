package com.garnolor.dqc.tasks.hadoop.support.launcher;

import com.garnolor.dqc.tasks.hadoop.support.IHadoopServiceConfig;

/**
 * Configuration of the launcher service.
 */
public interface ILauncherServiceConfig extends IHadoopServiceConfig {
}
