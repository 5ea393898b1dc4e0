/*
 * Verifier that accepts every input and returns the shared VERIFIED marker, but leaves the output
 * arrays untouched, so callers get no best match.
 */
package com.garnolor.dqc.tasks.common.abp.verifier;

public class TrueVerifierInstance implements IVerifierInstance
{
  public boolean verify(String data) {
    return true;
  }

  public boolean verify(String data, String[] outBestMatch, int[] outSimilarity) {
    return true;
  }

  public IVerificationResult verifyWithResult(String data) {
    return IVerificationResult.VERIFIED;
  }
}
