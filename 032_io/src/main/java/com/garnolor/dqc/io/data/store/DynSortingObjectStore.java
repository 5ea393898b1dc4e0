/*
 * Exposes a DynSorter through the raw, untyped IObjectStore interface, with every call forwarding
 * to the sorter. The sorter is built from the memory manager, object size counter, in-memory
 * limit, comparator, serializer and work-file count. The constructor is package-private, so
 * instances can only be created from within this package.
 */
package com.garnolor.dqc.io.data.store;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.memory.IMemoryManager;
import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.IObjectSizeCounter;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.io.sorting.DynSorter;

import java.io.IOException;
import java.util.Comparator;

public class DynSortingObjectStore implements IObjectStore, IProgresMonitorSupport {

  private final DynSorter sorter;

  /**
   * DynSorter takes these arguments in a different order: comparator and serializer come before
   * workFiles.
   */
  DynSortingObjectStore(IMemoryManager memManager, IObjectSizeCounter osc, int inMemory, int workFiles, Comparator comparator,
      ISerializer serializer, ITemporaryFileProvider tfp) {
    this.sorter = new DynSorter(memManager, osc, inMemory, comparator, serializer, workFiles, tfp);
  }

  @Override
  public void close() throws IOException {
    sorter.close();
  }

  @Override
  public Object read() throws IOException {
    return sorter.read();
  }

  @Override
  public void reset() throws IOException {
    sorter.reset();
  }

  @Override
  public void rewind() throws IOException {
    sorter.rewind();
  }

  @Override
  public long size() {
    return sorter.size();
  }

  @Override
  public void write(Object obj) throws IOException {
    // Null is refused before it reaches the sorter, matching the other object stores.
    if (obj == null) {
      throw new IllegalArgumentException("Unable to write null into store");
    }
    sorter.write(obj);
  }

  public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
    sorter.initProgressMonitoring(monitor, estimatedTotal);
  }

}
