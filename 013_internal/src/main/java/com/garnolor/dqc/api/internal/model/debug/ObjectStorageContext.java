/*
 * Owns a DefaultObjectStorageContext for the debug runner, exposing it through getCoreContext and
 * disposing of it on request.
 */
package com.garnolor.dqc.api.internal.model.debug;

import com.garnolor.dqc.api.model.debug.IObjectStorageContextApi;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.model.environment.IObjectStorageContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultObjectStorageContext;

public class ObjectStorageContext implements IObjectStorageContextApi {
    private final IObjectStorageContext coreContext;

    public ObjectStorageContext() {
        coreContext = new DefaultObjectStorageContext();
    }

    public void dispose() {
        try {
            coreContext.dispose();
        } catch (Throwable t) {
            // Any throwable, checked or not, is rethrown as an unchecked WrappingRuntimeException,
            // so dispose declares no exceptions.
            throw new WrappingRuntimeException(t);
        }
    }

    public IObjectStorageContext getCoreContext() {
        return coreContext;
    }
}
