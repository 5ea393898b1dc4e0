package com.garnolor.dqc.tasks.common.abp.parser.configuration;

/**
 * Interface to retrieve fixed component names
 * 
 */
public interface IParserComponentDefinitionProvider {
	/**
	 * @return array of component names
	 */
	public String[] getComponents();
	/**
	 * @return array of user component names
	 */
	public String[] getUserComponents();
}
