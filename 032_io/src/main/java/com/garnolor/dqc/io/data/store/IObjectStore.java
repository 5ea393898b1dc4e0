/*
 * Adds typed sequential write and read to the IStore lifecycle.
 */
package com.garnolor.dqc.io.data.store;

import java.io.IOException;

public interface IObjectStore<E> extends IStore {
  public void write(E obj) throws IOException;
  public E read() throws IOException;
}
