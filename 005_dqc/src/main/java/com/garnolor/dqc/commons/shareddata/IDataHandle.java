package com.garnolor.dqc.commons.shareddata;

/**
 * Handle of shared data; data can be retrieved through this object. When this object is no longer needed, a user should
 * call {@link #dispose()} which removes internal reference from an instance of {@link ISharedDataCache}.
 * <p>
 * ATTENTION: null is also valid value, therefore user needs to check whether {@link #getData()} result or hold the data.
 */
public interface IDataHandle extends IDisposableHandler {
	/**
	 * Returns data holds in this guard
	 * 
	 * @return data held by this handle
	 */
	public Object getData();

}
