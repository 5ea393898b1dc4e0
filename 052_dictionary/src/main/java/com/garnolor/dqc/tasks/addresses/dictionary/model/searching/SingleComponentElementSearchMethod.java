/*
 * A search method definition that is valid only when every element of the step's input layout is
 * mapped to a component. Otherwise it reports one error against the inputSearchMethod property.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.searching;

import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.addresses.dictionary.DictionaryLookupIdentifier;
import com.garnolor.dqc.tasks.addresses.dictionary.InputElement;

public class SingleComponentElementSearchMethod extends SearchMethodDefinitionBase {

  @Override
  public void validate(DictionaryLookupIdentifier step, IValidationContext ctx, PathContext path) {
    InputElement[] elements = step.getInputLayout().getElements();
    boolean singleComponentAnalysis = true;
    // The flag only ever turns false, so a single unmapped element is enough to fail, and an empty
    // layout passes.
    for (int i = 0; i < elements.length; i++) {
      if (elements[i].getComponent() == null) {
        singleComponentAnalysis = false; // element is not mapped to a single component
      }
    }
    if (!singleComponentAnalysis) {
      ctx.addMessage(Severity.ERROR, "globalAddressIdentifier.invalidAnalysisMethodForInputLayout", new Object[]{}, path.addProperty("inputSearchMethod").getPath());
    }
  }

}
