/*
 * Lifecycle shared by stores: rewind for reading, reset to empty, close, count.
 */
package com.garnolor.dqc.io.data.store;

import java.io.IOException;

public interface IStore {
  public void rewind() throws IOException;
  public void reset() throws IOException;
  public void close() throws IOException;
  public long size();
}
