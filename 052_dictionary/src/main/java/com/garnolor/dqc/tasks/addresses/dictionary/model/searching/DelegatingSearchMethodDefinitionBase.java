/*
 * Abstract base for a definition that wraps another definition, fixed at construction, and
 * forwards validation to it.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.searching;

import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.addresses.dictionary.DictionaryLookupIdentifier;

public abstract class DelegatingSearchMethodDefinitionBase extends SearchMethodDefinitionBase {

  protected final ISearchMethodDefinition method;

  public DelegatingSearchMethodDefinitionBase(ISearchMethodDefinition method) {
    this.method = method;
  }

  public ISearchMethodDefinition getMethod() {
    return method;
  }

  @Override
  public void validate(DictionaryLookupIdentifier step, IValidationContext ctx, PathContext path) {
    // The path is passed on unchanged, so the wrapped method's messages appear as the wrapper's
    // own.
    method.validate(step, ctx, path);
  }
}
