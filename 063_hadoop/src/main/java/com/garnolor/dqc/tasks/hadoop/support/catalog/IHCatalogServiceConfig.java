package com.garnolor.dqc.tasks.hadoop.support.catalog;

import com.garnolor.dqc.tasks.hadoop.support.IHadoopServiceConfig;

/**
 * Configuration of the HCatalog service.
 */
public interface IHCatalogServiceConfig extends IHadoopServiceConfig
{
}
