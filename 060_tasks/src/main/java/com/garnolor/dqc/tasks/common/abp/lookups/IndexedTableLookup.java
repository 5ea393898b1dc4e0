/*
 * Lookup whose queries delegate to an IndexedTableData held in a final field. The constructor runs
 * start and then takes the data from getLookupData, so the query methods rely on that data being
 * set. createLookupData builds the table from the inherited file and mapping flag,
 * getLookupDataClass names its type, and disposeData closes it. getIteratorColumnNames puts a
 * primary-key column name in front of the data's column names.
 */
package com.garnolor.dqc.tasks.common.abp.lookups;

import com.garnolor.dqc.commons.shareddata.ISharedDataCreator;
import com.garnolor.dqc.io.storage.IBufferProvider;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.validators.ILookupValidator;
import com.garnolor.dqc.tasks.common.data.indexedTable.IndexedTableData;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGenerator;

import java.util.Iterator;
import java.util.ListIterator;

/**
 * Lookup backed by {@link IndexedTableData}.
 */
public class IndexedTableLookup extends PriorLookupBase implements ILookup {
  public static final String CIFID = "IDXTAB";

  private final IndexedTableData data;
  
  //Package-private constructor; starts the lookup and obtains its data
  IndexedTableLookup(IBufferProvider bufferProvider, boolean useMapped,
      IProcessContext ctx) {
    super(bufferProvider, useMapped, ctx);
    // start must run before getLookupData, which supplies the data; the cast relies on the shared
    // data being the IndexedTableData type that getLookupDataClass names.
    start();
    data = (IndexedTableData) getLookupData();
  }

  /**
   * Returns only the first of the key's rows, or null when getRows returns null.
   */
  public String[] get(String key) {
    final String[][] rows = getRows(key);
    if (rows == null)
      return null;
    return rows[0];
  }

  public boolean approximativeLookup(boolean exact, String val, int[] out,
      int maxErrors, ILookupValidator validator) {
    return data.approximativeLookup(exact, val, out, maxErrors, validator);
  }

  public boolean containsPrefix(String pref) {
    return data.containsPrefix(pref);
  }

  public int getCorrespondingValue(String test) {
    return data.getCorrespondingValue(test);
  }

  public String getStringValue(int val) {
    return data.getStringValue(val);
  }

  @Override
  public String[] getColumnNames() {
    // data is set once in the constructor and is null only when getLookupData gave null, which is
    // reported here as not started.
    if(data == null)
      throw new IllegalStateException("not started.");
    return data.getColumnNames();
  }

  @Override
  public String[] getIteratorColumnNames() {
    final String[] dcn = getColumnNames();
    // One extra slot in front: with data columns [A, B] the result is [primary key name, A, B],
    // the first name coming from getResource("primaryKey").
    final String[] out = new String[dcn.length+1];
    out[0] = getResource("primaryKey");
    System.arraycopy(dcn, 0, out, 1, dcn.length);
    return out;
  }
  
  public LookupBase.Header getHeader() {
    return new LookupBase.Header(data.getColumnNames(), data.getHeader().getLookupHeader().getMatchingValueGenerator());
  }
  
  @Override
  public ListIterator<String[]> listIterator(int loc) {
    return data.createIterator(loc);
  }

  @Override
  public Iterator<String[]> createIterator() {
    return listIterator(0);
  }

  @Override
  public String[][] getRows(String key) {
    return data.getRows(key);
  }

  @Override
  public int count() {
    return data.getCount();
  }

  @Override
  public int keyCount() {
    return data.getKeyCount();
  }

  @Override
  public int lookup(String key) {
    return data.lookup(key);
  }
  
  @Override
  public MatchingValueGenerator getMatchingValueGenerator() {
    return data.getStringLookupData().getMatchingValueGenerator();
  }

  @Override
  protected ISharedDataCreator.ISharedDataCreatorObject createLookupData() throws Exception {
    // Wraps a table newly built from the inherited f and useMapped in a LookupObject for the
    // shared-data mechanism.
    return new LookupBase.LookupObject(IndexedTableData.createIndexedTable(f, useMapped));  
  }
  
  @Override
  protected Class<?> getLookupDataClass() {
    return IndexedTableData.class;
  }

  @Override
  protected void disposeData() throws Exception {
    data.close();
  }
}
