/*
 * Wraps a core unify engine for the API and passes the repository queries and DDL creation
 * straight to it, with arguments, results and any thrown exception unchanged.
 */
package com.garnolor.dqc.api.internal.ext;

import com.garnolor.dqc.api.IAdaptedObject;
import com.garnolor.dqc.api.model.IUnifyEngineApi;
import com.garnolor.dqc.model.elements.steps.IUnifyEngine;

public class UnifyEngineApi implements IUnifyEngineApi, IAdaptedObject {

    private final IUnifyEngine coreObject;

    public UnifyEngineApi(IUnifyEngine coreObject) {
        this.coreObject = coreObject;
    }

    @Override
    public boolean usesDatabaseRepository() {
        return coreObject.usesDatabaseRepository();
    }

    @Override
    public boolean isExtendedRepository() {
        return coreObject.isExtendedRepository();
    }

    @Override
    public String createDatabaseRepositoryDDL(boolean binary, boolean compressed, boolean batchUpdate) throws Exception {
        return coreObject.createDatabaseRepositoryDDL(binary, compressed, batchUpdate);
    }

}
