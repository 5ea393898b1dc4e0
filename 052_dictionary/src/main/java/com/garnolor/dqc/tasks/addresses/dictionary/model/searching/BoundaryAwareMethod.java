/*
 * A search method definition holding two flags that say whether a match must sit on a boundary at
 * its start and at its end. Both flags are true by default.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.searching;

import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.addresses.dictionary.DictionaryLookupIdentifier;

public class BoundaryAwareMethod extends SearchMethodDefinitionBase {

  private boolean requireBeginBoundary = true;

  private boolean requireEndBoundary = true;

  public boolean isRequireBeginBoundary() {
    return requireBeginBoundary;
  }

  public void setRequireBeginBoundary(boolean requireBeginBoundary) {
    this.requireBeginBoundary = requireBeginBoundary;
  }

  public boolean isRequireEndBoundary() {
    return requireEndBoundary;
  }

  public void setRequireEndBoundary(boolean requireEndBoundary) {
    this.requireEndBoundary = requireEndBoundary;
  }

  /**
   * Adds no messages, so every combination of the two flags is accepted for any step.
   */
  @Override
  public void validate(DictionaryLookupIdentifier step, IValidationContext ctx, PathContext path) {

  }

}
