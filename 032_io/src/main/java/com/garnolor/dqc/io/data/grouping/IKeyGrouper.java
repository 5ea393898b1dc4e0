/*
 * A store of group key, order key and data records; read fills slot 0 of each array with the keys
 * and returns the data.
 */
package com.garnolor.dqc.io.data.grouping;

import com.garnolor.dqc.io.data.store.IStore;

import java.io.IOException;

public interface IKeyGrouper<G, O, D> extends IStore {
    void write(G groupKey, O orderKey, D data) throws IOException;
    D read(G[] groupKeys, O[] orderKeys) throws IOException;
}
