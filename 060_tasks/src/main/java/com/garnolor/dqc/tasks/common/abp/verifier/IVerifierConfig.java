/*
 * Supplies the error limits and builds a verifier instance bound to a process context.
 */
package com.garnolor.dqc.tasks.common.abp.verifier;

import com.garnolor.dqc.model.environment.IProcessContext;

public interface IVerifierConfig
{
  public float getMaxErrorRatio();

  public int getMaxErrors();

  public IVerifierInstance createInstance(IProcessContext ctx);
}
