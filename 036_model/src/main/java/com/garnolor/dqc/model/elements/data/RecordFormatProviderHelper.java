package com.garnolor.dqc.model.elements.data;

import com.garnolor.dqc.commons.util.TypedList;

/**
 * Default listener handling for <code>IRecordFormatProvider</code> implementations.
 * This class should be used by components that want to implement
 * <code>IRecordFormatProvider</code> interface with default functionality.
 */
public class RecordFormatProviderHelper {
  private final TypedList list;
  private boolean eventPending;

  public RecordFormatProviderHelper() {
    this.list = new TypedList(IRecordFormatListener.class, false);
    this.eventPending = false;
  }

  public void addRecordFormatListener(IRecordFormatListener listener) {
    list.add(listener);
  }

  public void removeRecordFormatListener(IRecordFormatListener listener) {
    list.remove(listener);
  }

  public void fireRecordFormatChanged(IRecordFormat oldValue, IRecordFormat newValue) {
    // the fire itself is not synchronized, but nested fires
    // (issued from within listener code) are not forwarded
    synchronized(this) {
      // A fire issued from inside a listener while one is running is dropped, so listeners never
      // see nested events.
      if (eventPending) return;
      eventPending = true;
    }
    try {
      // Iterates over an array snapshot, so listeners may add or remove themselves during the
      // callback.
      IRecordFormatListener[] ll = (IRecordFormatListener[])list.toArray();
      for (int i=0; i<ll.length; i++)
        ll[i].recordFormatChanged(oldValue, newValue);
    } finally {
      // Cleared in finally so a throwing listener does not block every later fire.
      synchronized(this) {
        eventPending = false;
      }
    }
  }
}
