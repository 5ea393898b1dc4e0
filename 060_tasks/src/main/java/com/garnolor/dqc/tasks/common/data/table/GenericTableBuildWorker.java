/*
 * Builds one lookup table from unordered key/record pairs. Pairs passed to addEntry are spilled
 * into a sorting object store ordered by key alone. A later build call reads them back in key
 * order and folds each run of equal keys into one record array, which it hands to a
 * GenericTableBuilder that writes the data and lookup sections. The worker keeps running key and
 * record totals that build(File, String) also stores in the file's application metadata. dispose
 * releases the sorter and may be called more than once.
 */
package com.garnolor.dqc.tasks.common.data.table;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.compare.IEqualityComparator;
import com.garnolor.dqc.io.ciffile.CifFileMetadata;
import com.garnolor.dqc.io.ciffile.CifFileWriter;
import com.garnolor.dqc.io.ciffile.ICifSectionWriter;
import com.garnolor.dqc.io.ciffile.Metadata;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.SortingObjectStore;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.storage.RafStorage;
import com.garnolor.dqc.tasks.common.data.BuilderUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Comparator;

public class GenericTableBuildWorker<K, R> {
  private final Comparator<K> keyComparator;
  private final IEqualityComparator<R> recEquals;
  private final IDataStrategy<K, R> dataStrategy;
  /**
   * Passed unchanged to each GenericTableBuilder this worker creates; one lookup section is
   * produced per element.
   */
  private final ILookupStrategy<K>[] lookupStrategies;
  private final ISerializer<K> keySerializer;
  private final ISerializer<R> recSerializer;
  private final boolean compress;
  private final IPerformanceSettings ps;
  private final ITemporaryFileProvider tfp;
  /**
   * Holds every added entry until build reads it back in key order; it is created once in the
   * constructor and shared by all build calls.
   */
  private final IObjectStore sorter;
  /**
   * Incremented once per distinct key group handed to the builder, so it is only meaningful after
   * build has run.
   */
  private int numKeys = 0;
  private int numRecs = 0;
  private boolean disposed = false;

  /**
   * Overload with no record equality comparator, so duplicate records under one key are all kept.
   */
  public GenericTableBuildWorker(Comparator<K> keyComparator, IDataStrategy<K, R> dataStrategy,
      ILookupStrategy<K>[] lookupStrategies, ISerializer<K> keySerializer, ISerializer<R> recSerializer, boolean compress, IPerformanceSettings ps, ITemporaryFileProvider tfp) {
    this(keyComparator, null, dataStrategy, lookupStrategies, keySerializer, recSerializer, compress, ps, tfp);
  }

  /**
   * Overload that turns compression off.
   */
  public GenericTableBuildWorker(Comparator<K> keyComparator, IEqualityComparator<R> recEquals,
      IDataStrategy<K, R> dataStrategy, ILookupStrategy<K>[] lookupStrategies, ISerializer<K> keySerializer, ISerializer<R> recSerializer, IPerformanceSettings ps, ITemporaryFileProvider tfp) {
    this(keyComparator, recEquals, dataStrategy, lookupStrategies, keySerializer, recSerializer, false, ps, tfp);
  }

  public GenericTableBuildWorker(Comparator<K> keyComparator, IEqualityComparator<R> recEquals,
      IDataStrategy<K, R> dataStrategy, ILookupStrategy<K>[] lookupStrategies, ISerializer<K> keySerializer, ISerializer<R> recSerializer, boolean compress, IPerformanceSettings ps, ITemporaryFileProvider tfp) {
    this.keyComparator = keyComparator;
    this.recEquals = recEquals;
    this.dataStrategy = dataStrategy;
    this.lookupStrategies = lookupStrategies;
    this.keySerializer = keySerializer;
    this.recSerializer = recSerializer;
    this.compress = compress;
    this.ps = ps;
    this.tfp = tfp;
    // Sorting compares only the keys, so records that share a key come back in an order the
    // comparator does not define.
    this.sorter = new SortingObjectStore(10000, 16, new EntryComparator<K, R>(keyComparator),
        new EntrySerializer<K, R>(keySerializer, recSerializer), ps, tfp);
  }

  /**
   * Only buffers the pair; nothing reaches the output until build is called.
   */
  public void addEntry(Object key, Object rec) throws IOException {
    AssertUtil.assertNotNull(key, "key must not be null");
    AssertUtil.assertNotNull(rec, "record must not be empty");
    this.sorter.write(new Entry<>(key, rec));
  }

  /**
   * Opens a random-access storage on the file, writes the table through a CIF writer with the
   * given signature, then records the signature and counts before flushing and closing.
   */
  public void build(File file, String sig) throws IOException {
    IRWStorage storage = new RafStorage(file);
    storage.open();
    CifFileWriter cfw = new CifFileWriter(storage, sig);
    this.build(cfw);
    CifFileMetadata cfm = cfw.getMetadata();
    Metadata am = cfm.getAppMetadata();
    // Must run after build, because numKeys and numRecs are only filled in while entries are
    // grouped.
    BuilderUtil.populateAppMetadata(am, sig, this.numKeys, this.numRecs);
    cfw.flush();
    storage.close();
  }

  /**
   * Rewinds the sorter so reading starts at the smallest key, and creates a fresh builder for this
   * writer.
   */
  public void build(ICifSectionWriter writer) throws IOException {
    this.sorter.rewind();
    GenericTableBuilder<K, R> builder = new GenericTableBuilder<K, R>(this.dataStrategy, this.lookupStrategies,
        this.keySerializer, this.recSerializer, this.compress, writer, this.ps, this.tfp);

    try {
      Entry<K, R> last = null;
      RecordSet recs = new RecordSet();
      while (true) {
        Entry<K, R> entry = (Entry<K, R>) this.sorter.read();
        // A group is closed when the key changes or input ends; for keys A, A, B the loop adds
        // both A records, flushes [A: 2 records] on seeing B, and flushes [B: 1 record] on the
        // null end marker.
        if (last == null || entry == null || keyComparator.compare(entry.key, last.key) != 0) {
          if (last != null) {
            // toArray returns Object[], and the unchecked cast holds because R is erased inside
            // this class.
            builder.addEntry(last.key, (R[]) recs.toArray());
            this.numKeys++;
            this.numRecs += recs.size();
            recs.clear();
          }
          // With no entries at all the first read is null, so nothing is flushed and the builder
          // is finished empty.
          if (entry == null) {
            break;
          }
          last = entry;
        }
        recs.add(entry.rec);
      }
      // Resets the sorter once every entry has been consumed and before the table is finished.
      this.sorter.reset();
      builder.finish();
    } finally {
      // The builder's resources are released even if grouping or finish throws.
      builder.dispose();
    }
  }

  /**
   * The disposed flag makes repeated calls close the sorter only once.
   */
  public void dispose() throws IOException {
    if (!this.disposed) {
      this.sorter.close();
      this.disposed = true;
    }
  }

  public int getNumKeys() {
    return this.numKeys;
  }

  public int getNumRecs() {
    return this.numRecs;
  }

  /**
   * Reusable buffer for the records of the current key; it grows but never shrinks across groups.
   */
  private class RecordSet {
    private R[] data = (R[]) new Object[100];
    private int count = 0;

    private void add(R obj) {
      // With a record comparator, each add scans the current group linearly and drops a record
      // equal to one already held.
      if (recEquals != null) {
        for (int i = 0; i < this.count; i++) {
          if (recEquals.isEqual(obj, this.data[i])) {
            return;
          }
        }
      }
      if (this.count >= this.data.length) {
        R[] x = this.data;
        // Grows by a third when full, for example 100 slots become 133.
        this.data = (R[]) new Object[this.count * 4 / 3];
        System.arraycopy(x, 0, this.data, 0, this.count);
      }
      this.data[this.count++] = obj;
    }

    /**
     * Only resets the count, so the array is kept for the next key group.
     */
    private void clear() {
      this.count = 0;
    }

    private int size() {
      return this.count;
    }

    /**
     * Copies exactly count elements, so the caller gets an array it can keep after clear.
     */
    private Object[] toArray() {
      Object[] out = new Object[this.count];
      System.arraycopy(this.data, 0, out, 0, this.count);
      return out;
    }
  }

  private static class Entry<K, R> {
    private final K key;
    private final R rec;

    private Entry(K key, R rec) {
      this.key = key;
      this.rec = rec;
    }
  }

  private static class EntryComparator<K, R> implements Comparator<Entry<K, R>> {
    private final Comparator<K> keyComparator;

    private EntryComparator(Comparator<K> keyComparator) {
      this.keyComparator = keyComparator;
    }

    public int compare(Entry<K, R> e1, Entry<K, R> e2) {
      return this.keyComparator.compare(e1.key, e2.key);
    }
  }

  /**
   * Writes the key then the record, and reads them back in that same order, so both serializers
   * must consume exactly what they wrote.
   */
  private static class EntrySerializer<K, R> implements ISerializer<Entry<K, R>> {
    private final ISerializer<K> keySerializer;
    private final ISerializer<R> recSerializer;

    private EntrySerializer(ISerializer<K> keySerializer, ISerializer<R> recSerializer) {
      this.keySerializer = keySerializer;
      this.recSerializer = recSerializer;
    }

    public void serialize(Entry<K, R> e, OutputStream output) throws IOException {
      this.keySerializer.serialize(e.key, output);
      this.recSerializer.serialize(e.rec, output);
    }

    public Entry<K, R> deserialize(InputStream input) throws IOException {
      K key = this.keySerializer.deserialize(input);
      R rec = this.recSerializer.deserialize(input);
      return new Entry<K, R>(key, rec);
    }
  }
}
