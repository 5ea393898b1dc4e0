package com.garnolor.dqc.jms.message.client;

import java.util.Properties;

/**
 * Default implementation of configuration 
 *
 */
public class JmsConfigImpl implements IJmsConfig {

	/**
	 * Properties are kept as given, not copied; getConfigProperties returns this same instance.
	 */
	private Properties contextProperties = null;

	/**
	 * @param properties
	 */
	public JmsConfigImpl(Properties properties) {
		contextProperties = properties;
	}

	/**
	 * @param propertiesStrategy
	 * @throws Exception 
	 */
	public JmsConfigImpl(IConfigPropertiesStrategy propertiesStrategy) throws Exception {
		// Any exception from the strategy propagates out of the constructor.
		contextProperties = propertiesStrategy.getProperties();
	}

	@Override
	public Properties getConfigProperties() {
		return contextProperties;
	}

	/**
	 * Extension point for encapsulating access for property management (from files etc.)
	 *
	 */
	public interface IConfigPropertiesStrategy {
		
		public Properties getProperties() throws Exception;
	}
}
