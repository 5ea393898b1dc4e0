package com.garnolor.dqc.io.sorting;

import java.io.IOException;

/**
 * Shared by item readers and writers.
 */
public interface ICloseable
{ 

  /**
   * Closes this item reader or writer and underlying stream.
   * @throws IOException 
   */
  void close() throws IOException;

}
