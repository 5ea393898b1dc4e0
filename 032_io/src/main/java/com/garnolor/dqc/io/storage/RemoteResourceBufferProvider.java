/*
 * Supplies buffers for an IResource, using the path and length read at construction as the base
 * provider's id and length. Both getBuffer and getMMBuffer open a new stream: a seekable one
 * becomes a SeekableStreamBuffer, and any other is closed and the work goes to
 * ResourceBufferProvider. IOException is rethrown as RuntimeException.
 */
package com.garnolor.dqc.io.storage;

import com.garnolor.dqc.commons.io.SeekableInputStream;
import com.garnolor.dqc.resources.IResource;

import java.io.IOException;
import java.io.InputStream;

public class RemoteResourceBufferProvider extends BufferProvideBase {
  private final IResource res;

  public RemoteResourceBufferProvider(IResource res) {
    this(safeGet(res::getCanonicalPath), safeGet(res::length), res);
  }

  protected RemoteResourceBufferProvider(String id, long length, IResource res) {
    super(id, length);
    this.res = res;
  }

  @Override
  public IBufferBase getBuffer() {
    return createBuffer();
  }

  @Override
  public IBufferBase getMMBuffer() {
    return createBuffer();
  }

  private IBufferBase createBuffer() {
    try {
      InputStream is = res.getInputStream();
      if (is instanceof SeekableInputStream) {
        return new SeekableStreamBuffer((SeekableInputStream)is, res.length());
      } else {
        // This stream is not used further, so it is closed before the work passes to
        // ResourceBufferProvider.
        is.close();
        return new ResourceBufferProvider(res, false).getBuffer();
      }
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }
}
