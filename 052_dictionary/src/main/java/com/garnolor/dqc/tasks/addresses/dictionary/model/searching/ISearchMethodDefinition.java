/*
 * Contract for configured search methods: each validates itself against a lookup step, may name
 * input components, and reports the type it registers under. The annotation lists five
 * implementation classes.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.searching;

import com.garnolor.dqc.addresses.commons.model.components.EntityComponentReference;
import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.addresses.dictionary.DictionaryLookupIdentifier;

@AvailableImplementations(
    {
        AhoCorasickMethod.class,
        BoundaryAwareMethod.class,
        WordAwareMethod.class,
        ComposedSearchMethod.class,
        SingleComponentElementSearchMethod.class
    }
)
public interface ISearchMethodDefinition {

  void validate(DictionaryLookupIdentifier step, IValidationContext ctx, PathContext path);

  // The shared base returns null here, so callers must accept a missing array.
  EntityComponentReference[] getInputComponents();

  Class<?> doGetRegistrationType();

}
