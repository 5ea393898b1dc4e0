package com.garnolor.dqc.io.sorting;

import java.io.IOException;

/**
 * Reads items written by the matching writer.
 */
public interface ISortableItemReader extends ICloseable
{

  /**
   * Reads the next item.
   * @throws IOException 
   */
  Object getItem() throws IOException;

}
