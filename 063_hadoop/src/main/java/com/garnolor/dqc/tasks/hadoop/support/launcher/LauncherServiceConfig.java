package com.garnolor.dqc.tasks.hadoop.support.launcher;

import com.garnolor.dqc.tasks.hadoop.support.HadoopServiceConfigBase;

/**
 * {@link ILauncherServiceConfig} implementation.
 */
public class LauncherServiceConfig extends HadoopServiceConfigBase implements ILauncherServiceConfig {
}
