/*
 * Key-value object storage with explicit disposal that also produces shared data handles from an
 * ISharedDataCreator; keys may be any object.
 */
package com.garnolor.dqc.model.environment;

import com.garnolor.dqc.commons.shareddata.IDataHandle;
import com.garnolor.dqc.commons.shareddata.ISharedDataCreator;

public interface IObjectStorageContext {
    Object get(Object key);
    Object put(Object key, Object obj);
    void remove(Object key);
    void dispose() throws Exception;

    IDataHandle getSharedData(ISharedDataCreator creator) throws Exception;
}
