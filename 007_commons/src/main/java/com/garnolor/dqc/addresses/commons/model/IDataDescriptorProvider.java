/*
 * Returns the data descriptor to use for a given resource interface class.
 */
package com.garnolor.dqc.addresses.commons.model;

public interface IDataDescriptorProvider {
	
	public IDataDescriptor getDataDescriptor(Class resourceInterfaceClass);
}
