/*
 * Creates item writers and readers bound to a given file.
 */
package com.garnolor.dqc.io.sorting;

import java.io.File;
import java.io.IOException;

public interface ISortableItemProvider {
  
  public ISortableItemWriter createWriter(File file) throws IOException;
  
  public ISortableItemReader createReader(File file) throws IOException; 
  
}
