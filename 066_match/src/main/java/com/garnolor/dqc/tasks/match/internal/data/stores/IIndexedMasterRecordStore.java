package com.garnolor.dqc.tasks.match.internal.data.stores;

/**
 * Marker interface to signal that supports commands that working with indexes as {@code size}, {@code read} ..
 *
 */
public interface IIndexedMasterRecordStore extends IMasterRecordStore {


}
