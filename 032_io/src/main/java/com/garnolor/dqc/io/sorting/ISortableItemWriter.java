package com.garnolor.dqc.io.sorting;

import java.io.IOException;

/**
 * Writes items for later reading.
 */
public interface ISortableItemWriter extends ICloseable {

  /**
   * Serializes the value to the stream.
   * @param value serializable item
   * @throws IOException
   */
  void putItem(Object value) throws IOException; 

}
