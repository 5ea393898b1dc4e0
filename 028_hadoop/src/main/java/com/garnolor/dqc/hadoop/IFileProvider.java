/*
 * Maps a file to the file to use in its place; DEFAULT returns its argument unchanged.
 */
package com.garnolor.dqc.hadoop;

import java.io.File;

public interface IFileProvider {

  public IFileProvider DEFAULT = new IFileProvider() {

    public File getFile(File file) {
      return file;
    }
  };

  public File getFile(File file);
}
