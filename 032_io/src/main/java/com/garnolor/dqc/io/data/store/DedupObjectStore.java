/*
 * Turns a plain Comparator into the selective comparator that Sorter takes: select keeps the first
 * of two equal records and returns null for unequal ones. Each IObjectStore method forwards to the
 * sorter, and write also rejects null before the sorter sees it.
 */
package com.garnolor.dqc.io.data.store;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.io.sorting.ISelectiveComparator;
import com.garnolor.dqc.io.sorting.Sorter;

import java.io.IOException;
import java.util.Comparator;

/**
 * Object store returning only unique records according to the
 * comparator. Excessive calls to rewind do NOT trigger new sort.
 *
 * @param <E> the type of the stored records
 */
public class DedupObjectStore<E> implements IObjectStore<E>, IProgresMonitorSupport {

  private final Sorter<E> sorter;


  /**
   * Uses DefaultPerformanceSettings.INSTANCE in place of settings supplied by the caller.
   */
  public DedupObjectStore(int inMemory, int workFiles, Comparator<E> comparator,
      ISerializer<E> serializer, ITemporaryFileProvider tfp) {
    this(inMemory, workFiles, comparator, serializer, DefaultPerformanceSettings.INSTANCE, tfp);
  }

  public DedupObjectStore(int inMemory, int workFiles, Comparator<E> comparator,
      ISerializer<E> serializer,
      IPerformanceSettings ps, ITemporaryFileProvider tfp) {
    sorter = new Sorter<>(inMemory, new DedupComparator<E>(comparator), serializer, workFiles, ps, tfp);
  }


  @Override
  public void close() throws IOException {
    sorter.close();
  }


  @Override
  public E read() throws IOException {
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
  public void write(E obj) throws IOException {
    // Null is refused here with IllegalArgumentException, so the sorter and the comparator never
    // receive it.
    if (obj == null) {
      throw new IllegalArgumentException("Unable to write null into store");
    }
    sorter.write(obj);
  }


  /**
   * Forwards to the sorter, which does the work that the monitor tracks.
   */
  public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
    sorter.initProgressMonitoring(monitor, estimatedTotal);
  }


  /**
   * Ordering is exactly that of the wrapped comparator; only select adds behaviour.
   */
  private static class DedupComparator<E> implements ISelectiveComparator<E> {
    private final Comparator<E> inner;

    private DedupComparator(Comparator<E> inner) {
      this.inner = inner;
    }


    @Override
    public int compare(E o1, E o2) {
      return inner.compare(o1, o2);
    }


    @Override
    public E select(E a, E b) {
      // Equality uses the same comparator as ordering, so records with equal sort keys count as
      // one whatever their other fields hold. a is returned as the kept record, and null marks the
      // records as distinct.
      if (inner.compare(a, b) == 0) {
        return a;
      } else {
        return null;
      }
    }
  }
}
