package com.garnolor.dqc.hadoop;

/**
 * Maps files between local and shared locations, combining {@link IFileProvider} and
 * {@link ISharedProvider}.
 */
public interface IFileSyncContext extends IFileProvider, ISharedProvider {

}
