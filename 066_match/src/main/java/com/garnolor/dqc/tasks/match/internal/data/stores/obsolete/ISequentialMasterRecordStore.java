/*
 * Adds no methods to IMasterRecordStore; it only gives that interface a separate type.
 */
package com.garnolor.dqc.tasks.match.internal.data.stores.obsolete;

import com.garnolor.dqc.tasks.match.internal.data.stores.IMasterRecordStore;

public interface ISequentialMasterRecordStore extends IMasterRecordStore {
}
