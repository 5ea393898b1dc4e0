/*
 * Links together the record indexes that share any key. write stores each non-null key of a record
 * with its index in a sorting store. rewind sorts those entries and keeps only keys that occur
 * under two or more different indexes, in extractDuplicities. It then passes each key's run of
 * indexes to the union structure, which get queries afterwards. Writes must come before rewind,
 * and rewind empties both the sorted store and the duplicate store.
 */
package com.garnolor.dqc.io.data.grouping;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.IStore;
import com.garnolor.dqc.io.data.store.ObjectStore;
import com.garnolor.dqc.io.data.store.SortingObjectStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Comparator;

public class UnionKeyMapper<K> implements IStore {

  private final Comparator<K> keyComparator;
  /**
   * Holds one entry per non-null key per write, ordered by key and then by ascending index, so all
   * entries of one key sit next to each other.
   */
  private final IObjectStore<KeyEntry<K>> keySorter;
  /**
   * A scratch store that extractDuplicities fills with just the entries of keys held by distinct
   * indexes; it is emptied again at the end of rewind.
   */
  private final IObjectStore<KeyEntry<K>> duplStore;
  private final UnionFind uf;

  /**
   * Counts write calls, including calls whose array is null or holds only null keys, so size
   * reports records rather than keys.
   */
  private long count;


  public UnionKeyMapper(Comparator<K> keyComparator, ISerializer<K> keySerializer, IPerformanceSettings ps, ITemporaryFileProvider tfp) {
    this.keyComparator = keyComparator;
    Comparator<KeyEntry<K>> entryComparator = new KeyEntry.KeyEntryComparator<K>(keyComparator);
    ISerializer<KeyEntry<K>> entrySerializer = new KeyEntry.KeyEntrySerializer<K>(keySerializer);
    keySorter = new SortingObjectStore<KeyEntry<K>>(10000, 16, entryComparator, entrySerializer, ps, tfp);
    duplStore = new ObjectStore<KeyEntry<K>>(10000, entrySerializer, tfp);
    uf = new UnionFind(ps, tfp);
  }

  @Override
  public void close() throws IOException {
    keySorter.close();
    duplStore.close();
    uf.close();
  }


  @Override
  public void reset() throws IOException {
    keySorter.reset();
    duplStore.reset();
    uf.reset();
    count = 0;
  }


  @Override
  public void rewind() throws IOException {
    // The extraction clears keySorter, so calling rewind again without new writes adds no unions,
    // while unions already made stay in uf.
    extractDuplicities();
    KeyEntry<K> last = null;
    long root = 0;
    duplStore.rewind();
    // Entries arrive grouped by key. The first entry of a key fetches the root of its index, and
    // each later entry is appended to the root returned by the previous step, which chains every
    // index of that key together.
    for (KeyEntry<K> ke; (ke = duplStore.read()) != null; ) {
      if (last == null || keyComparator.compare(last.key, ke.key) != 0) {
        // new key
        last = ke;
        root = uf.root(ke.index);
      } else {
        root = uf.append(root, ke.index);
      }
    }
    duplStore.reset();

  }


  @Override
  public long size() {
    return count;
  }


  /**
   * Each non-null key becomes a separate entry with the same index, so a record with keys a and b
   * later joins any record holding a or b.
   */
  public void write(K[] keys, long index) throws IOException {
    if (keys != null) {
      for (int i = 0; i < keys.length; i++) {
        if (keys[i] != null) {
          keySorter.write(new KeyEntry<K>(keys[i], index));
        }
      }
    }
    count++;
  }


  public long get(long index) throws IOException {
    return uf.findCheckSingle(index);
  }

  /**
   * Each entry is written once the next entry shows that its key continues under another index,
   * and the last entry of a run is written when the key changes or the input ends. Trace for
   * sorted (a,1),(a,3),(b,2),(c,4),(c,4),(c,7): the output is (a,1),(a,3),(c,4),(c,7), because b
   * has only one entry.
   */
  private void extractDuplicities() throws IOException {
    keySorter.rewind();
    KeyEntry<K> last = null;
    boolean dupl = false;
    for (KeyEntry<K> ke; (ke = keySorter.read()) != null; ) {
      if (last == null || keyComparator.compare(last.key, ke.key) != 0) {
        // new key
        if (last != null && dupl) {
          duplStore.write(last);
        }
        dupl = false;
      } else if (ke.index != last.index) {
        // key match -> establish union
        duplStore.write(last);
        dupl = true;
      }
      last = ke;
    }
    if (last != null && dupl) {
      duplStore.write(last);
    }
    // Clears the sorted entries so that a later rewind only considers keys written after this one.
    keySorter.reset();
  }


  private static class KeyEntry<K> {
    private final K key;
    private final long index;

    public KeyEntry(K key, long index) {
      this.key = key;
      this.index = index;
    }

    @Override
    public int hashCode() {
      return key.hashCode();
    }

    private static class KeyEntryComparator<K> implements Comparator<KeyEntry<K>> {
      private final Comparator<K> keyComparator;

      private KeyEntryComparator(Comparator<K> keyComparator) {
        this.keyComparator = keyComparator;
      }

      @Override
      public int compare(KeyEntry<K> ke1, KeyEntry<K> ke2) {
        int cmp = keyComparator.compare(ke1.key, ke2.key);
        if (cmp == 0 && ke1.index != ke2.index) {
          cmp = ke1.index > ke2.index ? 1 : -1;
        }
        return cmp;
      }
    }

    private static class KeyEntrySerializer<K> implements ISerializer<KeyEntry<K>> {
      private final ISerializer<K> keySerializer;

      private KeyEntrySerializer(ISerializer<K> keySerializer) {
        this.keySerializer = keySerializer;
      }

      @Override
      public void serialize(KeyEntry<K> ke, OutputStream os) throws IOException {
        keySerializer.serialize(ke.key, os);
        Serialize.serializeLong(ke.index, os);
      }

      @Override
      public KeyEntry<K> deserialize(InputStream is) throws IOException {
        K k = keySerializer.deserialize(is);
        long l = Serialize.deserializeLong(is);
        return new KeyEntry<K>(k, l);
      }
    }
  }

}
