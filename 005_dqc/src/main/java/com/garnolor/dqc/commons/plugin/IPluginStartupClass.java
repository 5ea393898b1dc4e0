package com.garnolor.dqc.commons.plugin;

public interface IPluginStartupClass {

	/*
	 * The method to call when plugin starts up
	 * This method is called from PluginInfo.start() method
	 * 
	 */
	public void pluginStart(PluginConfiguration cfg);
	
}
