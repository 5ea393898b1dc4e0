package com.garnolor.dqc.tasks.common.abp.lookups;

/**
 * Interface containing {@link ILookup}-related constants.
 */
public interface ILookupConstants {
	/**
   * Value returned by lookup when no key is given.
   */
  public static final int NOT_PRESENT = -2;
  /**
   * Value returned by lookup when the key has not been found.
   */
  public static final int NOT_FOUND = -1;
}
