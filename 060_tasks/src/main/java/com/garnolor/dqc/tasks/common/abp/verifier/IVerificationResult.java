package com.garnolor.dqc.tasks.common.abp.verifier;

/**
 * Data class representing single result of one verifier over concrete input value.
 */

public interface IVerificationResult
{
  /** Instance of this interface to indicate that verification OK. */
  IVerificationResult VERIFIED = new IVerificationResult() {};
}
