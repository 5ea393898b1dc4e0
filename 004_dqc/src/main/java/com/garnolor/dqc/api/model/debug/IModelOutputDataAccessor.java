/*
 * Gives access to the records produced by a debug model run through an IRecordIteratorApi.
 */
package com.garnolor.dqc.api.model.debug;

public interface IModelOutputDataAccessor {

    long apiId = 1205L;

    void size();

    IRecordIteratorApi getDataIterator();
}
