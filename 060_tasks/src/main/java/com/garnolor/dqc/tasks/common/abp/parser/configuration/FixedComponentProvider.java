/*
 * Serves component names from two arrays fixed at construction, with a null argument replaced by
 * an empty array so neither getter returns null.
 */
package com.garnolor.dqc.tasks.common.abp.parser.configuration;

/**
 * Provider of fixed component definition
 */
public class FixedComponentProvider implements IParserComponentDefinitionProvider {
	private final String[] components;
	private final String[] userComponents;

	public FixedComponentProvider(String[] components, String[] userComponents) {
		if(components==null) components=new String[0];
		this.components=components;

		if(userComponents==null) userComponents=new String[0];
		this.userComponents=userComponents;
	}

	/* (non-Javadoc)
	 * @see com.garnolor.dqc.tasks.common.abp.parser.configuration.IParserComponentDefinitionProvider#getComponents()
	 */
	public String[] getComponents() {
		// The stored array itself is returned, so changes a caller makes to it show up in later
		// calls.
		return components;
	}

	/* (non-Javadoc)
	 * @see com.garnolor.dqc.tasks.common.abp.parser.configuration.IParserComponentDefinitionProvider#getUserComponents()
	 */
	public String[] getUserComponents() {
		return userComponents;
	}
}
