package com.garnolor.dqc.tasks.hadoop.support.catalog;

import com.garnolor.dqc.tasks.hadoop.support.HadoopServiceConfigBase;

/**
 * {@link com.garnolor.dqc.tasks.hadoop.support.catalog.IHCatalogServiceConfig} implementation.
 */
public class HCatalogServiceConfig extends HadoopServiceConfigBase implements IHCatalogServiceConfig {
}
