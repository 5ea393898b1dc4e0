/*
 * Abstract base for input address analyzers. It keeps the etalon runtime and, at construction,
 * builds a reference for each component the etalon uses, in the same order.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.runtimes;

import com.garnolor.dqc.addresses.commons.model.components.EntityComponentReference;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponentUsage;
import com.garnolor.dqc.tasks.addresses.dictionary.model.IAddressEtalonRuntime;

public abstract class AddressAnalyzerBase implements IInputAddressAnalyzer {

  protected final IAddressEtalonRuntime addressEtalon;

  protected EntityComponentReference[] allComponents;

  public AddressAnalyzerBase(IAddressEtalonRuntime addressEtalon) {
    this.addressEtalon = addressEtalon;
    allComponents = getComponents(addressEtalon.getComponents());
  }


  private EntityComponentReference[] getComponents(EntityComponentUsage[] components) {
    EntityComponentReference[] comps = new EntityComponentReference[components.length];
    for (int i = 0; i < comps.length; i++) {
      // Only the id is carried into the reference, and the other usage settings are left behind.
      comps[i] = new EntityComponentReference(components[i].getId());
    }
    return comps;
  }

}
