package com.garnolor.dqc.commons.shareddata;

import java.util.Map;

/**
 * Creator of shared data
 * 
 * @see ISharedDataCache
 * @see IDataHandle
 */
public interface ISharedDataCreator {

	/**
	 * Returns unique identification of shared data
	 * 
	 * @return id of data
	 */
	public Object getId();

	/**
	 * Returns parameters of shared data
	 * 
	 * @return parameters of data
	 */
	public Map getParameters();

	/**
	 * Holder of the shared data
	 * 
	 */
	public interface ISharedDataCreatorObject {
		/**
		 * Return object holded
		 * 
		 * @return object holded
		 */
		public Object getData();

	}

	/**
	 * Creates new shared data object
	 * 
	 * @return shared data object
	 * @throw if any exception happens
	 */
	public ISharedDataCreatorObject createData() throws Exception;

	/**
	 * Disposes created shared data object
	 * 
	 * @param object object to dispose
	 * @throw if any exception happens
	 */
	public void dispose(ISharedDataCreatorObject object) throws Exception;

}
