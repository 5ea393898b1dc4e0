package com.garnolor.dqc.tasks.common.spark;

import com.garnolor.dqc.commons.annotations.Password;

/**
 * Spark option whose value, e.g. a password, is kept encrypted in the plan.
 */
public class SparkOptionEncrypted extends SparkOption {

  /**
   * Overridden only to carry the encryption annotation. The value itself is returned unchanged.
   */
  @Override
  @Password(encrypt = true)
  public String getValue() {
    return super.getValue();
  }
}
