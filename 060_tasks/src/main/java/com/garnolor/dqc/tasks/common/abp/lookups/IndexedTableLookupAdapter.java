/*
 * IndexedTableLookup whose overridden query methods are redirected to a TableLookup built in its
 * constructor. It overrides start and getLookupData so the parent constructor loads no indexed
 * table and the inherited data stays null. containsPrefix and the hooks for creating, typing and
 * disposing indexed data throw IllegalStateException.
 */
package com.garnolor.dqc.tasks.common.abp.lookups;

import com.garnolor.dqc.commons.shareddata.ISharedDataCreator;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.io.storage.IBufferProvider;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.validators.ILookupValidator;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGenerator;

import java.io.IOException;
import java.util.Iterator;
import java.util.ListIterator;

/**
 * Class for providing an {@link IndexedTableLookup} interface for a
 * {@link TableLookup}.
 */
class IndexedTableLookupAdapter extends IndexedTableLookup {
  private final TableLookup tableLookup;

  IndexedTableLookupAdapter(IBufferProvider bufferProvider, boolean useMapped,
      IProcessContext ctx) {
    // The parent constructor runs first and calls the overridden start and getLookupData; neither
    // touches tableLookup, which is still null at that point.
    super(bufferProvider, useMapped, ctx);
    tableLookup = new TableLookup(bufferProvider, useMapped, ctx);
  }
  
  @Override
  public String[] get(String key) {
    return tableLookup.get(key);
  }

  @Override
  public boolean approximativeLookup(boolean exact, String val, int[] out,
      int maxErrors, ILookupValidator validator) {
    try {
      // out[0] gets the matched key index, or -1 when nothing or no single key matched.
      return MatchingLookupAdapter.findSingleMatch(tableLookup, exact, val, out, maxErrors, validator);
    } catch (IOException e) {
      // IOException is rethrown unchecked because the overridden signature declares none.
      throw new WrappingRuntimeException(e);
    }
  }

  @Override
  public boolean containsPrefix(String pref) {
    throw notImpl();
  }

  @Override
  public int getCorrespondingValue(String test) {
    return lookup(test);
  }

  @Override
  public String getStringValue(int val) {
    try {
      final Object o = tableLookup.getKey(val);
      // getKey returns an Object; null stays null and anything else becomes its toString.
      return o==null?null:o.toString();
    } catch (IOException e) {
      throw new WrappingRuntimeException(e);
    }
  }

  @Override
  public int count() {
    return tableLookup.count();
  }

  @Override
  public int keyCount() {
    return tableLookup.keyCount();
  }

  @Override
  public Iterator<String[]> createIterator() {
    // Goes through the overridden listIterator, so iteration starts at row 0 of tableLookup.
    return listIterator(0);
  }

  @Override
  public String[] getColumnNames() {
    return tableLookup.getColumnNames();
  }

  @Override
  public LookupBase.Header getHeader() {
    // Built from the table's column names and the generator config from the table's header.
    return new LookupBase.Header(tableLookup.getColumnNames(), tableLookup.getHeader().getMvgc());
  }

  @Override
  public String[] getIteratorColumnNames() {
    return tableLookup.getIteratorColumnNames();
  }

  @Override
  public String[][] getRows(String key) {
    return tableLookup.getRows(key);
  }

  @Override
  public ListIterator<String[]> listIterator(int loc) {
    return tableLookup.listIterator(loc);
  }

  @Override
  public int lookup(String key) {
    return tableLookup.lookup(key);
  }

  @Override
  public MatchingValueGenerator getMatchingValueGenerator() {
    return tableLookup.getMatchingValueGenerator();
  }

  public void finish() throws Exception {
    //Spoof the LookupBase initialization process.
  }

  @Override
  protected Object getLookupData() {
    //Return null since we do nothing for initialization
    return null;
  }
  
  @Override
  protected void start() {
    //We put this in here to spoof the process in LookupBase.
    //We want to avoid using start since we are redirecting 
    //to a tableLookup.
  }
  
  @Override
  protected Class<?> getLookupDataClass() {
    throw notImpl();
  }

  @Override
  protected ISharedDataCreator.ISharedDataCreatorObject createLookupData() throws Exception {
    throw notImpl();
  }

  @Override
  protected void disposeData() throws Exception {
    throw notImpl();
  }
  /**
   * Builds the exception without throwing it; callers write throw notImpl() so the compiler sees
   * the method end there.
   */
  private static IllegalStateException notImpl() {
    return new IllegalStateException("not implemented");
  }

}
