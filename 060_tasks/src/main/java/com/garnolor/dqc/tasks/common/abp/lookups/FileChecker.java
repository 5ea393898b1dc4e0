package com.garnolor.dqc.tasks.common.abp.lookups;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.local.IFileSystem;

import java.io.IOException;

/**Helper class for noting a file and whether its timestamp or size has changed.*/
public class FileChecker {
  private final IFileSystem fs;
  /**The file for this object to check.*/
  private final Path file;
  /**The current resource. */
  private IResource current;
  
  /**
   * A value of -1 marks that no file is recorded; it is reset together with current.
   */
  private long currentTime = -1;
  
  private long currentSize = -1;
  /**Create a FileChecker checking the file named by {@code file} in {@code fs}.  This does not do any filesystem operations.*/
  public FileChecker(IFileSystem fs, Path file) {
    this.fs = fs;
    this.file = file;
  }
  /**
   * Determine whether the file is newly existing, has disappeared, or its
   * timestamp or size has changed, additionally changing the contained {@link IResource}. 
   * 
   * @return true if the stored {@link IResource} changed and needs to be 
   *         refreshed.  Also sets {@link FileChecker#currentTime} as needed.
   */
  public boolean isChanged() {
    return checkCurrent();
  }
  
  /**@return The contained {@link IResource}. */
  public IResource getResource() {
    return current;
  }
 
  private boolean checkCurrent() {
    try {
      // The resource is fetched again on every check, so a replaced file is detected.
      final IResource res = fs.getResource(file);
      if (res.isFile()) {
        final long lastModified = res.lastModified();
        final long size = res.getSize();
        // The file counts as unchanged only when it was already known and both the timestamp and
        // the size match.
        if (current != null && currentTime == lastModified && currentSize == size) {
          return false;
        }
        current = res;
        currentTime = lastModified;
        currentSize = size;
        return true;
      }
    } catch (ResourcePathException | IOException exc) {
      // an unavailable file is treated as missing
    }
    // A file that is missing, not a regular file, or unreadable reports a change only if one was
    // known before. A file that stays missing reports false.
    final boolean out = current != null;
    current = null;
    currentTime = -1;
    currentSize = -1;
    return out;
  }
  
}
