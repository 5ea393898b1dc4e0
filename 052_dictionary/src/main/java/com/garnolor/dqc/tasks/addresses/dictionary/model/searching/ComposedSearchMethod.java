/*
 * A search method definition that groups other definitions in an array and validates each of them
 * in turn under an indexed path.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.searching;

import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.addresses.dictionary.DictionaryLookupIdentifier;

public class ComposedSearchMethod extends SearchMethodDefinitionBase {

  private ISearchMethodDefinition[] methods = new ISearchMethodDefinition[0];

  @Required
  public ISearchMethodDefinition[] getMethods() {
    return methods;
  }

  public void setMethods(ISearchMethodDefinition[] methods) {
    // A null argument is replaced by an empty array, so the field is never null and validate can
    // loop without a check.
    if (methods == null) {
      methods = new ISearchMethodDefinition[0];
    }
    this.methods = methods;
  }

  @Override
  public void validate(DictionaryLookupIdentifier step, IValidationContext ctx, PathContext path) {
    for (int i = 0; i < methods.length; i++) {
      // Each child gets the parent path extended by its array index, e.g. the third child reports
      // under index 2.
      methods[i].validate(step, ctx, path.addIndex(i));
    }
  }
}
