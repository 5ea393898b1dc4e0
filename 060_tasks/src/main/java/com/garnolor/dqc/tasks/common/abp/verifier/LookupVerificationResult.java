/*
 * Immutable outcome of a lookup match: the lookup used, the input searched, the dictionary value
 * it matched and the number of edits needed.
 */
package com.garnolor.dqc.tasks.common.abp.verifier;

import com.garnolor.dqc.tasks.common.abp.lookups.TableLookup;

/**
 * Information created as result of {@link TableLookup} usage.
 */

public class LookupVerificationResult implements IVerificationResult
{
  private final TableLookup lookup;

  private final String searchedValue;
  private final String matchedValue;
  /**
   * Summed over all words for single-word approximate matches; otherwise it is the distance of the
   * one multiword match.
   */
  private final int errors;

  /**
   * Used for exact matches, so the error count is zero.
   */
  public LookupVerificationResult(TableLookup lookup, String searchedValue, String matchedValue) {
    this(lookup, searchedValue, matchedValue, 0);
  }

  public LookupVerificationResult(TableLookup lookup, String searchedValue, String matchedValue, int errors) {
    this.lookup = lookup;
    this.searchedValue = searchedValue;
    this.matchedValue = matchedValue;
    this.errors = errors;
  }

  public TableLookup getLookup() {
    return lookup;
  }

  public String getSearchedValue() {
    return searchedValue;
  }

  public String getMatchedValue() {
    return matchedValue;
  }

  public int getErrors() {
    return errors;
  }
}
