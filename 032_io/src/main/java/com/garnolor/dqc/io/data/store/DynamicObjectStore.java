package com.garnolor.dqc.io.data.store;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.memory.BaseMemoryClient;
import com.garnolor.dqc.commons.memory.IMemoryManager;
import com.garnolor.dqc.commons.memory.IMemoryReporter;
import com.garnolor.dqc.commons.serialize.IObjectSizeCounter;
import com.garnolor.dqc.commons.serialize.ISerializer;

import java.io.IOException;

/**
 * Stores objects into memory store while the Memory Manager (MM) grants
 * memory for them; further objects go to a file store.
 */
public class DynamicObjectStore implements IObjectStore {

  /**
   * Memory grant may change at any time through setMemorySize; records already placed in memory
   * stay there.
   */
  private final IMemoryManager manager;
  private final IObjectSizeCounter osc;
  private final ISerializer serializer;
  private final ITemporaryFileProvider tfp;

  private BaseMemoryClient memClient;
  private IMemoryReporter memReporter;

  private long actualSize;
  private long totalMemory;

  private IObjectStore memStore;
  private IObjectStore fileStore;
  private int inMemory;
  private long count;
  private long index;

  public DynamicObjectStore(IMemoryManager manager, IObjectSizeCounter osc, ISerializer serializer, ITemporaryFileProvider tfp) {
    this.manager = manager;
    this.osc = osc;
    this.serializer = serializer;
    this.tfp = tfp;
    actualSize = 0;
    totalMemory = 0;
    inMemory = 0;
    count = 0;
    index = 0;
    memStore = new MemoryObjectStore();
    memClient = new BaseMemoryClient("DynamicObjectStore") {
      public void setMemorySize(long size) {
        setTotalMemory(size);
      }
    };
    memReporter = manager.register(memClient);
  }

  // MM is managing available memory. So:
  // actualSize can be same or lower than totalMemory
  // totalMemory can change - stored object can be too big or too small 
  // for new totalMemory
  private void setTotalMemory(long size) {
    totalMemory = size;
    // actualSize exceeding the new grant is only reported, nothing is moved to file.
    if (actualSize > totalMemory) {
      System.err.println("This should not happen => class must use setMinMemory(long)");
    }
  }

  @Override
  public void close() throws IOException {

    manager.unregister(memClient);
    memStore.close();
    if (fileStore != null) {
      fileStore.close();
    }
  }

  @Override
  public Object read() throws IOException {
    if (index >= count) {
      return null;
    }
    index++;
    // Records in memory are always the first inMemory ones written, because after the first file
    // write every later record goes to the file as well; reads therefore take memory first,
    // then the file.
    if (index <= inMemory) {
      Object o = memStore.read();
      long size = osc.getObjectSize(o);
      memReporter.reportAccess(size);
      return o;
    } else {
      return fileStore.read();
    }
  }

  @Override
  public void reset() throws IOException {
    memStore.reset();
    if (fileStore != null) {
      // The file store holds data only when some records overflowed memory.
      if (count > inMemory) {
        fileStore.reset();
      }
    }
    memReporter.decreaseUsage(actualSize);
    // Keeps half of the current grant as a floor for the next fill, so the manager does not shrink
    // the store to nothing between uses.
    memClient.setMinMemory(totalMemory / 2);
    count = 0;
    inMemory = 0;
    actualSize = 0;
  }

  @Override
  public void rewind() throws IOException {
    memStore.rewind();
    if (fileStore != null) {
      if (count > inMemory) {
        fileStore.rewind();
      }
    }
    index = 0;
  }

  @Override
  public long size() {
    return count;
  }

  @Override
  public void write(Object obj) throws IOException {
    if (obj == null) {
      throw new IllegalArgumentException("Unable to write null into store");
    }
    long objSize = osc.getObjectSize(obj);

    // Strict less-than: a record that exactly fills the grant goes to file.
    if (count == inMemory && actualSize + objSize < totalMemory) {
      memStore.write(obj);
      actualSize += objSize;
      inMemory++;
      memReporter.increaseUsage(objSize);
    } else {
      if (fileStore == null) {
        fileStore = new FileObjectStore(serializer, tfp);
        // Once spilling starts, the memory already used is pinned as the minimum so those records
        // cannot lose their grant.
        memClient.setMinMemory(actualSize);
      }
      fileStore.write(obj);
      // Signals the manager that memory was insufficient for this record.
      memReporter.reportFull(objSize);
    }
    count++;
  }

}
