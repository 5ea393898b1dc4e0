package com.garnolor.dqc.tasks.common.abp.lookups;

/**Exception class used to indicate when a lookup operation failed.*/
public class InvalidLookupException extends RuntimeException {
  private static final long serialVersionUID = -999354888762129011L;

  /**Creates an {@link InvalidLookupException}.
   */
  public InvalidLookupException(String msg) {
    // The cause is explicitly null.
    super(msg, null);
  }
  /**Creates an {@link InvalidLookupException}. 
   */
  public InvalidLookupException(String msg, Throwable t) {
    // The cause is kept so that wrapped I/O or parse failures stay traceable.
    super(msg, t);
  }
  
}
