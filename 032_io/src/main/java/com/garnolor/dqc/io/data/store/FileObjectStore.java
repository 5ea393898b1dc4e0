/*
 * Serializes objects one after another into a buffered temporary stream file and reads them back
 * in write order after rewind. A write count keeps reads from going past the last record.
 */
package com.garnolor.dqc.io.data.store;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.serialize.ISerializer;

import java.io.IOException;
import java.io.InputStream;

/**
 * File-based object store.
 * 
 *
 * @param <E>
 */
public class FileObjectStore<E> implements IObjectStore<E> {

  private static final int BUF_SIZE = 1024 * 1024;
  private final ISerializer<E> serializer;
  private final AbstractStreamFile file;

  private InputStream is = null;

  private long count = 0;
  private long index;


  public FileObjectStore(ISerializer<E> serializer, ITemporaryFileProvider tfp) throws IOException {
    this(serializer, tfp, 0);
  }


  public FileObjectStore(ISerializer<E> serializer, ITemporaryFileProvider tfp, long maxPartSize) throws IOException {
    this(serializer, 0, tfp, maxPartSize);
  }
  

  public FileObjectStore(ISerializer<E> serializer, int bufSize, ITemporaryFileProvider tfp, long maxPartSize) throws IOException {
    this.serializer = serializer;
    // A non-positive buffer size falls back to BUF_SIZE. A positive maxPartSize selects the
    // partitioned stream file; otherwise a single file is used.
    if (bufSize <= 0) {
      bufSize = BUF_SIZE;
    }
    if (maxPartSize > 0) {
      file = new PartitionedStreamFile(tfp, bufSize, maxPartSize);
    } else {
      file = new SimpleStreamFile(tfp, bufSize);
    }
    
    // Prepares the file for writing before the first write call.
    file.reset();
  }


  @Override
  public void write(E obj) throws IOException {
    if (obj == null) {
      throw new IllegalArgumentException("Unable to write null into store");
    }
    // The file is itself the OutputStream, so serialized bytes go into its buffer first.
    serializer.serialize(obj, file);
    count++;
  }


  @Override
  public E read() throws IOException {
    if (is == null) {
      throw new IllegalStateException("Read before rewind");
    }
    // Reading stops at count rather than at the end of the stream, so the deserializer never reads
    // past the last written record, and read returns null from then on.
    if (index >= count) {
      return null;
    }
    index++;
    return serializer.deserialize(is);
  }


  @Override
  public void close() throws IOException {
    closeRead();
    file.dispose();
  }


  @Override
  public void reset() throws IOException {
    // Any open reader is closed first, so read throws until rewind supplies a new stream.
    closeRead();
    file.reset();
    count = 0;
  }


  @Override
  public void rewind() throws IOException {
    is = file.getInputStream();
    index = 0;
  }


  @Override
  public long size() {
    return count;
  }


  private void closeRead() throws IOException {
    if (is != null) {
      is.close();
      is = null;
    }
  }

}
