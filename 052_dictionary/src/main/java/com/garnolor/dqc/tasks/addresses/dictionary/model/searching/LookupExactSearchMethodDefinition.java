/*
 * A search method definition with no settings, and its validation adds no messages, so any step
 * using it passes this check.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.searching;

import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.addresses.dictionary.DictionaryLookupIdentifier;

public class LookupExactSearchMethodDefinition extends SearchMethodDefinitionBase {

  @Override
  public void validate(DictionaryLookupIdentifier step, IValidationContext ctx, PathContext path) {

  }
}
