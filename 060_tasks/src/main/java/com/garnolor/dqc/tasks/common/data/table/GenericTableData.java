/*
 * Reads back a table written by GenericTableBuilder from a CIF section reader. The constructor
 * loads the single type-0 header, resolves the data and lookup strategies named in it, and creates
 * one record fetcher and up to two key finders, one for ordinary lookup and one for string lookup.
 * createInstance returns a LookupInstance that joins finder and fetcher. It resolves a key to an
 * entry index, then fetches that entry's records, and keeps the last successful seek as a
 * one-entry cache. Header writes and reads the same field order that ties the sections together.
 */
package com.garnolor.dqc.tasks.common.data.table;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.io.ciffile.ICifSection;
import com.garnolor.dqc.io.ciffile.ICifSectionReader;
import com.garnolor.dqc.io.storage.IBuffer;
import com.garnolor.dqc.io.stream.BufferInputStream;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGenerator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.ListIterator;

public class GenericTableData<K, R>
{
  /**
   * These levels act as bit flags: 1 for the data section, 2 for the lookup sections, and 3 for
   * both.
   */
  public static final int ML_DATA_MAPPED = 1;
  public static final int ML_INDEX_MAPPED = 2;
  public static final int ML_ALL_MAPPED = 3;
  /**
   * Matches the section type the builder uses when appending the header.
   */
  static final int CIF_SECTION_TYPE = 0;
  private final Header<K, R> header;
  private IDataStrategy.IFetcher<K, R> fetcher;
  private ILookupStrategy.IFinder<K> finder;
  private ILookupStrategy.IFinder<K> stringFinder;

  public GenericTableData(ISerializer<K> keySerializer, ISerializer<R> recSerializer, ICifSectionReader reader) throws IOException
  {
    this.header = loadHeader(reader);
    // Each string-lookup strategy is assigned to stringFinder and each other strategy to finder,
    // so if there are several of one kind, the last one wins.
    for (int i = 0; i < this.header.lookupStrategies.length; i++) {
      if (this.header.lookupStrategies[i].isStringLookup())
        this.stringFinder = header.lookupStrategies[i].createFinder(keySerializer, getSectionBuffer(reader, this.header.lookupSectionIds[i]));
      else {
        this.finder = header.lookupStrategies[i].createFinder(keySerializer, getSectionBuffer(reader, this.header.lookupSectionIds[i]));
      }
    }

    // Without a non-string lookup, exact lookups go through the string finder instead.
    if (this.finder == null) {
      this.finder = this.stringFinder;
    }
    this.fetcher = header.dataStrategy.createFetcher(keySerializer, recSerializer, getSectionBuffer(reader, this.header.dataSectionId));
  }

  /**
   * Example: fetcher mapped, finder mapped and stringFinder null gives 1 + 2 = 3, ML_ALL_MAPPED;
   * if the string finder is not mapped, only 1 is returned.
   */
  public int getMemoryMappingLevel() {
    int out = 0;
    if (this.fetcher.isMemoryMapped())
      out++;
    if ((this.finder.isMemoryMapped()) && ((this.stringFinder == null) || (this.stringFinder.isMemoryMapped())))
      out += 2;
    return out;
  }

  public ILookupInstance<K, R, Object[]> createInstance() {
    return new LookupInstance(this.fetcher, this.finder, this.stringFinder);
  }

  public Header<K, R> getHeader() {
    return header;
  }

  private static IBuffer getSectionBuffer(ICifSectionReader reader, int id)
  {
    return reader.getSection(id).getReadStorage();
  }

  /**
   * Throws unless the reader holds exactly one header section.
   */
  private static <K, R> Header<K, R> loadHeader(ICifSectionReader reader) throws IOException
  {
    ICifSection[] secs = reader.getSectionsOfType(CIF_SECTION_TYPE);
    if (secs.length != 1) throw new IllegalStateException("strange number of lookup header sections: " + secs.length);
    InputStream is = new BufferInputStream(secs[0].getReadStorage());
    Header hdr = new Header(is);
    is.close();
    return hdr;
  }

  private static class LookupInstance<K, R>
    implements ILookupInstance<K, R, Object[]>
  {
    /**
     * Sentinel results: index -1 means the key was not found, and -2 means a null key was asked
     * for.
     */
    private final ISeekInfo<K, R> FS_INSTANCE = new GenericTableData.LookupInstance.FakeSeek(-1);
    private final ISeekInfo<K, R> FS_NULLKEY = new GenericTableData.LookupInstance.FakeSeek(-2);
    private final IDataStrategy.IFetcherInstance<K, R> fetcherInstance;
    private final ILookupStrategy.IFinderInstance<K> finderInstance;
    private final IStringLookupFinder<K, R> stringInstance;
    /**
     * Last successful seek; failed lookups are never cached.
     */
    private ISeekInfo<K, R> cachedSeek = null;

    private LookupInstance(IDataStrategy.IFetcher<K, R> fetcher, ILookupStrategy.IFinder<K> finder, ILookupStrategy.IFinder<K> stringFinder) {
      this.fetcherInstance = fetcher.createInstance();
      if (finder == null)
        this.finderInstance = null;
      else {
        this.finderInstance = finder.createInstance();
      }
      // A finder instance that already supports string lookup doubles as the string instance, so
      // the separate string finder is used only when it does not.
      if ((this.finderInstance instanceof IStringLookupFinder)) {
        this.stringInstance = ((IStringLookupFinder)this.finderInstance);
        this.stringInstance.setFetcher(this.fetcherInstance);
      } else if (stringFinder != null) {
        this.stringInstance = ((IStringLookupFinder)stringFinder.createInstance());
        this.stringInstance.setFetcher(this.fetcherInstance);
      } else {
        this.stringInstance = null;
      }
    }

    public ListIterator<Object[]> getIterator(int pos) throws IOException
    {
      return this.fetcherInstance.getListIterator(pos);
    }

    /**
     * A non-negative maxErrors asks the string finder for a fuzzy match; a negative value does an
     * exact lookup that reports the key as its own match and returns the number of records found,
     * or 0 if the key is missing.
     */
    public int findApproximative(K key, int maxErrors, boolean allowShift, IStringLookupFinder.IClient client) throws IOException
    {
      if (maxErrors >= 0) {
        if (this.stringInstance == null) throw new IllegalStateException("Approximative searching is not allowed");
        return this.stringInstance.findApproximative(key, maxErrors, allowShift, client);
      }
      int index = this.finderInstance.find(key);
      if (index == -1) return 0;
      ISeekInfo si = this.fetcherInstance.seek(key, index);
      if (si == null) return 0;
      if (client != null) {
        client.accept(key, index, key, si.getRecords(), 0);
      }
      return si.getRecordsCount();
    }

    public ISeekInfo<K, R> seek(K key) throws IOException {
      if (key == null) return this.FS_NULLKEY;
      // The cache is hit only when the key is equal to the last found key, so repeating the same
      // lookup skips both the finder and the fetcher.
      if ((this.cachedSeek != null) && (key.equals(this.cachedSeek.getKey())))
        return this.cachedSeek;
      int index = this.finderInstance.find(key);
      if (index == -1) return this.FS_INSTANCE;
      ISeekInfo si = this.fetcherInstance.seek(key, index);
      if (si == null) return this.FS_INSTANCE;
      this.cachedSeek = si;
      return si;
    }

    /**
     * Looks up directly by entry index and shares the cache with seek(K), which is compared here
     * by index.
     */
    public ISeekInfo<K, R> seek(int index) throws IOException {
      if ((this.cachedSeek != null) && (index == this.cachedSeek.getIndex()))
        return this.cachedSeek;
      ISeekInfo si = this.fetcherInstance.seek(index);
      if (si == null) return this.FS_INSTANCE;
      this.cachedSeek = si;
      return si;
    }

    public MatchingValueGenerator getMatchingValueGenerator()
    {
      return null;
    }

    /**
     * Empty result with a fixed index, no key or records, and a zero count.
     */
    private static class FakeSeek<K, R> implements ISeekInfo<K, R> {
      private final int idx;

      private FakeSeek(int idx) {
        this.idx = idx;
      }

      public int getIndex() {
        return this.idx;
      }

      public K getKey() {
        return null;
      }

      public R[] getRecords() {
        return null;
      }

      public int getRecordsCount() {
        return 0;
      }

      public Iterator<R> getRecordIterator() throws IOException {
        return Collections.<R>emptyList().iterator();
      }
    }
  }

  /**
   * Ties the sections together: strategy ids, the data section index, one lookup section index per
   * strategy, and the key and record totals.
   */
  public static class Header<K, R> {
    private final IDataStrategy<K, R> dataStrategy;
    private final ILookupStrategy<K>[] lookupStrategies;
    private final int dataSectionId;
    private final int[] lookupSectionIds;
    private final int numKeys;
    private final int numRecords;

    Header(IDataStrategy<K, R> dataStrategy, ILookupStrategy<K>[] lookupStrategies, int dataSectionId, int[] lookupSectionIds, int numKeys, int numRecords)
    {
      this.dataStrategy = dataStrategy;
      this.lookupStrategies = lookupStrategies;
      this.dataSectionId = dataSectionId;
      this.lookupSectionIds = lookupSectionIds;
      this.numKeys = numKeys;
      this.numRecords = numRecords;
    }

    /**
     * Reads fields in the order save writes them; the lookup count read here also sizes the
     * section id array, and strategies are resolved from their ids.
     */
    private Header(InputStream is) throws IOException {
      this.dataStrategy = StrategyUtil.getDataStrategy(Serialize.deserializeString(is));
      int num = (int)Serialize.deserializeLong(is);
      this.lookupStrategies = new ILookupStrategy[num];
      for (int i = 0; i < num; i++) {
        this.lookupStrategies[i] = StrategyUtil.getLookupStrategy(Serialize.deserializeString(is));
      }
      this.dataSectionId = ((int)Serialize.deserializeLong(is));
      this.lookupSectionIds = new int[num];
      for (int i = 0; i < num; i++) {
        this.lookupSectionIds[i] = ((int)Serialize.deserializeLong(is));
      }
      this.numKeys = ((int)Serialize.deserializeLong(is));
      this.numRecords = ((int)Serialize.deserializeLong(is));
    }

    /**
     * The number of lookup section ids written equals the strategy count only because the builder
     * sizes that array from its lookup builders.
     */
    void save(OutputStream os) throws IOException {
      Serialize.serializeString(this.dataStrategy.getId(), os);
      Serialize.serializeLong(this.lookupStrategies.length, os);
      for (int i = 0; i < this.lookupStrategies.length; i++) {
        Serialize.serializeString(this.lookupStrategies[i].getId(), os);
      }
      Serialize.serializeLong(this.dataSectionId, os);
      for (int i = 0; i < this.lookupSectionIds.length; i++) {
        Serialize.serializeLong(this.lookupSectionIds[i], os);
      }
      Serialize.serializeLong(this.numKeys, os);
      Serialize.serializeLong(this.numRecords, os);
    }

    public int getNumKeys() {
      return this.numKeys;
    }

    public int getNumRecords() {
      return this.numRecords;
    }
  }
}
