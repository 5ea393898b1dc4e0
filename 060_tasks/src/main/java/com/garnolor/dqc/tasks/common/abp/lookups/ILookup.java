package com.garnolor.dqc.tasks.common.abp.lookups;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGenerator;

import java.util.Iterator;
import java.util.ListIterator;

/**Interface for ABP lookups, containing key-value pairs.*/
public interface ILookup {
  /**Indicates whether mapped memory is used for this table.*/
  boolean isMapped();
  
  /**Returns the names of the stored column.
   * 
   * @return The column names for this {@link ILookup}. */
  String[] getColumnNames();
  /**Returns the names of the stored columns as returned by the 
   * iterator.
   * 
   * @return The column names for iteration of this {@link ILookup}. */
  String[] getIteratorColumnNames();
  /**Create an iterator over all of the rows of this {@link ILookup}.
   * 
   * @return see method description */
  Iterator<String[]> createIterator();
  
  /**Create an iterator beginning from a given index.
   * 
   * @param loc The index to begin from
   * 
   * @return see method description */
  ListIterator<String[]> listIterator(int loc);
  
  /**Returns the number of rows in this {@link ILookup}.
   * 
   * @return see method description */
  int count();
  /**Return the number of available keys in this ILookup.
   * 
   * @return The number of keys in this {@link ILookup}.
   *        */
  int keyCount();
  
  /**
   * Returns all rows for the particular key.
   * 
   * @param key
   *          the given key
   * @return all rows mapped to given key
   */
  String[][] getRows(String key);
  
  /**
   * Looks up the given key.
   *
   * @param key
   *          searched key
   * @return result of the lookup, {@value ILookupConstants#NOT_PRESENT} or
   *          {@value ILookupConstants#NOT_FOUND} when there is no match.
   */

  int lookup(String key);
  
  /**Obtain the type assigned to the keys of this {@link ILookup}.
   * 
   * @return see method description */
  RuntimeDataType getKeyType();

  /**Exposes the {@link IRecordFormat} used for this {@link ILookup}.
   * 
   * @return see method description */
  IRecordFormat getRecordFormat();
  /**@return The {@link MatchingValueGenerator} to use for this {@link ILookup}, if any. */
  MatchingValueGenerator getMatchingValueGenerator();
}
