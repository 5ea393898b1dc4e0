/*
 * Common configuration for verifiers. It reads the lookup file name and the absolute and relative
 * error limits once from a parsed Verifier entry and exposes them read-only, leaving
 * createInstance to subclasses.
 */
package com.garnolor.dqc.tasks.common.abp.verifier;

import com.garnolor.dqc.tasks.common.abp.parser.configuration.Verifier;

public abstract class DefaultVerifierConfig implements IVerifierConfig {

  /**
   * Not set by the constructor, so it stays null until setId is called.
   */
  private String id;

  private final int maxErrors;
  private final float maxErrorRatio;

  private final String lookupFileName;

  public DefaultVerifierConfig(Verifier cfg) {
    this.lookupFileName = cfg.getFileName();

    maxErrors = cfg.getMaxErrors();
    maxErrorRatio = cfg.getMaxErrorRatio();
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  @Override
  public float getMaxErrorRatio() {
    return maxErrorRatio;
  }

  public void setMaxErrorRatio(float maxErrorRatio) {
  }

  @Override
  public int getMaxErrors() {
    return maxErrors;
  }

  public void setMaxErrors(int maxErrors) {
  }

  public String getLookupFileName() {
    return lookupFileName;
  }

}
