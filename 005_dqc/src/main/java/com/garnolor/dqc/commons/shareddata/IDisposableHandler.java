package com.garnolor.dqc.commons.shareddata;

/**
 * Handler of the data that needs closing or cleanup. Implementers of this interface manage existence of data and therefore
 * create the one and only an instance of {@link IDisposableContext}, register handler and during disposition executes what
 * they need (close file handle, remove temporal file, etc.)
 * 
 * @see IDataHandle
 * @see ISharedDataCache
 */
public interface IDisposableHandler {
	/**
	 * This method needs to be called when an instance of {@link ISharedDataCache} is no longer needed
	 */
	public void dispose() throws Exception;

	/**
	 * Disposes the data once the handles still open on it are closed. By default the data is disposed at once.
	 */
	public default void disposeAfterClose() throws Exception {
		dispose();
	}

}
