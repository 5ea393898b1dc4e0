/*
 * Lookup with no rows, keys or columns, shared through the single INSTANCE. Every query answers as
 * if nothing is stored, and every iterator it hands out is one shared stateless EmptyIterator.
 */
package com.garnolor.dqc.tasks.common.abp.lookups;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.elements.data.EmptyRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.tasks.common.abp.validators.ILookupValidator;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGenerator;

import java.util.Iterator;
import java.util.ListIterator;

/**Used internally to implement an empty {@link ILookup}. Do not use.*/
class EmptyLookup implements ILookup {
  /**A single, empty lookup.*/
  static final EmptyLookup INSTANCE = new EmptyLookup();
  
  /**An empty name array*/
  private static final String[] NONAMES = new String[0];
  
  @Override
  public boolean isMapped() {//Lie.  We do not need a mapped implementation of an empty lookup.
    return false;
  }

  @Override
  public int count() {
    return 0;
  }

  @Override
  public int keyCount() {
    return 0;
  }

  @Override
  public Iterator<String[]> createIterator() {
    return listIterator(0);
  }

  @Override
  public String[] getColumnNames() {
    return NONAMES;
  }

  @Override
  public String[] getIteratorColumnNames() {
    return NONAMES;
  }

  @Override
  public String[][] getRows(String key) {
    // Returns null rather than an empty array, so callers must check for null.
    return null;
  }

  @Override
  public ListIterator<String[]> listIterator(int loc) {
    // The location is ignored; every position yields the same exhausted iterator.
    return EmptyIterator.INSTANCE;
  }
  
  @Override
  public int lookup(String val) {
    // A null key yields NOT_PRESENT (-2) and any other key NOT_FOUND (-1), so callers can tell a
    // missing key from a failed search.
    return val==null ? ILookupConstants.NOT_PRESENT : ILookupConstants.NOT_FOUND;
  }
  @Override
  public RuntimeDataType getKeyType() {
    return RuntimeDataType.NULL;
  }
  
  @Override
  public IRecordFormat getRecordFormat() {
    return EmptyRecordFormat.INSTANCE;
  }

  /**
   * Same answer as lookup: "abc" gives NOT_FOUND, null gives NOT_PRESENT.
   */
  public int getCorrespondingValue(String test) {
    return lookup(test);
  }

  public String getStringValue(int val) {
    return null;
  }

  public boolean containsPrefix(String prefix) {
    return false;
  }

  /**
   * Never reports a match and leaves out untouched.
   */
  public boolean approximativeLookup(boolean exact, String val, int[] out, int maxErrors,
      ILookupValidator validator) {
    return false;
  }

  @Override
  public MatchingValueGenerator getMatchingValueGenerator() {
    return null;
  }

  private static class EmptyIterator implements ListIterator<String[]>{
    private static final ListIterator<String[]> INSTANCE = new EmptyIterator();

    /**
     * add, remove and set do nothing, so the shared instance stays empty.
     */
    @Override
    public void add(String[] e) {}

    @Override
    public boolean hasNext() {
      return false;
    }

    @Override
    public boolean hasPrevious() {
      return false;
    }

    @Override
    public String[] next() {
      // Returns null if called, although hasNext is always false.
      return null;
    }

    @Override
    public int nextIndex() {
      return 0;
    }

    @Override
    public String[] previous() {
      return null;
    }

    @Override
    public int previousIndex() {
      // previousIndex -1 together with nextIndex 0 are the ListIterator values for a cursor at the
      // start of an empty list.
      return -1;
    }

    @Override
    public void remove() {}

    @Override
    public void set(String[] e) {}
    
  }

}
