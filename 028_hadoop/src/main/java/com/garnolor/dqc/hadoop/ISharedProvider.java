package com.garnolor.dqc.hadoop;

import java.io.File;

/**
 * Maps local files to their path in the shared location.
 */
public interface ISharedProvider {

  /**
   * Returns location of the given file or directory within the shared location.
   * 
   * @param original
   *          The original source file
   * @return The hadoop shared location
   */
  public String getShared(final File original);
}
