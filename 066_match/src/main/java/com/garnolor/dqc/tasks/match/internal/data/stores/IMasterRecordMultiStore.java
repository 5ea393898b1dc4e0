package com.garnolor.dqc.tasks.match.internal.data.stores;

/**
 * Additional methods when more that one underlying storage is used
 *
 */
public interface IMasterRecordMultiStore extends IMasterRecordStore {

    /**
     * Gets store with defined index
     *
     * @param index store index
     * @return appropriate store
     */
    IMasterRecordStore getMasterRecordStore(int index);

    /**
     * Gets last store index which have easy access
     *
     * @return index of {@link IMasterRecordStore}
     */
    int getLastMasterRecordStoreIndex();

}
