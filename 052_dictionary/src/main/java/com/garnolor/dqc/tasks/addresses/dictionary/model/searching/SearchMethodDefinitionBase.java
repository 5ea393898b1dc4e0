/*
 * Shared defaults for search method definitions: null input components, and registration under the
 * concrete class of the instance.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.searching;

import com.garnolor.dqc.addresses.commons.model.components.EntityComponentReference;

public abstract class SearchMethodDefinitionBase implements ISearchMethodDefinition {

  @Override
  public EntityComponentReference[] getInputComponents() {
    return null;
  }

  @Override
  public Class<?> doGetRegistrationType() {
    return getClass();
  }
}
