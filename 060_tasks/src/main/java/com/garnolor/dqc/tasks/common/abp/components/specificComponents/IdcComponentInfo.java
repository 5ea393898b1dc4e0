/*
 * Holds a verifier configuration and gives it to each IdcComponent it creates, with this info's id
 * as the component's result key.
 */
package com.garnolor.dqc.tasks.common.abp.components.specificComponents;

import com.garnolor.dqc.tasks.common.abp.parser.components.GenericComponentInfoBase;
import com.garnolor.dqc.tasks.common.abp.parser.components.IGenericComponent;
import com.garnolor.dqc.tasks.common.abp.verifier.IVerifierConfig;

public class IdcComponentInfo extends GenericComponentInfoBase {

  /**
   * May be null; IdcComponent instances then verify with a TrueVerifierInstance.
   */
  private IVerifierConfig verifierConfig;


  public IdcComponentInfo(String id, IVerifierConfig verifierConfig) {
    super(id);

    this.verifierConfig = verifierConfig;
  }

  @Override
  public IGenericComponent createComponent() {
    return new IdcComponent(getId(), verifierConfig);
  }

}
