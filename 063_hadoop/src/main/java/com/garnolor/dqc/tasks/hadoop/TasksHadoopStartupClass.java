/*
 * Registers this plugin's Hadoop pieces when the plugin starts: a validator for values marked with
 * the HadoopCluster annotation, and the HDFS resource provider type. After this, ValidationUtils
 * and ResourceProviderFactory both know about them.
 */
package com.garnolor.dqc.tasks.hadoop;

import com.garnolor.dqc.commons.annotations.HadoopCluster;
import com.garnolor.dqc.commons.plugin.IPluginStartupClass;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.model.validation.ValidationUtils;
import com.garnolor.dqc.resources.impl.ResourceProviderFactory;
import com.garnolor.dqc.tasks.hadoop.resource.HdfsResourceProvider;
import com.garnolor.dqc.tasks.hadoop.validation.HadoopClusterValidator;

/**
 * Tasks Hadoop plugin
 */
public class TasksHadoopStartupClass implements IPluginStartupClass {

	public void pluginStart(PluginConfiguration config) {
		ValidationUtils.registerValidator(HadoopCluster.class, new HadoopClusterValidator());
		
		// The provider is registered by its Type class, not by an instance.
		ResourceProviderFactory.helpRegisterResourceProvider(HdfsResourceProvider.Type.class);
	}
}
