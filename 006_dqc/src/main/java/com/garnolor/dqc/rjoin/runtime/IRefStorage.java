/*
 * Declares the contract of a reference store: builders take records and are then finished or
 * disposed, and a finder creates instances whose find maps storage keys to records and adds the
 * keys it used to a collection the caller supplies. FileRefStorage implements it on a folder on
 * disk.
 */
package com.garnolor.dqc.rjoin.runtime;

import com.garnolor.dqc.commons.shareddata.IDisposableHandler;

import java.util.Collection;

public interface IRefStorage extends IDisposableHandler
{
    public interface IRefBuilder
    {
        void addRecord(RefRecord mr) throws Exception;
        
        void finish() throws Exception;
        
        void dispose() throws Exception;
    }
    
    public interface IRefFinderInstance
    {
        RefRecord[] find(StorageKey[] keys, Collection<String> usedKeys) throws Exception;
        
        void dispose() throws Exception;
    }
    
    public interface IRefFinder
    {
        IRefFinderInstance createInstances() throws Exception;
        
        void dispose() throws Exception;
    }
    
    IRefFinder getFinder() throws Exception;
    
    IRefBuilder getBuilder(boolean incremental) throws Exception;
}
