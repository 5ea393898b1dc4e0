/*
 * Verifier that rejects every input, never produces a result object and never writes the output
 * arrays.
 */
package com.garnolor.dqc.tasks.common.abp.verifier;

public class NoVerifierInstance implements IVerifierInstance
{
  public boolean verify(String data) {
    return false;
  }

  public boolean verify(String data, String[] outBestMatch, int[] outSimilarity) {
    return false;
  }

  public IVerificationResult verifyWithResult(String data) {
    return null;
  }
}
