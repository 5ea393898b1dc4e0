package com.garnolor.dqc.tasks.match.internal.data.stores;

/**
 * Marker interface that implementations are present only in memory without any support for file backup
 *
 */
public interface IMasterRecordMemoryStore extends IMasterRecordStore {


}
