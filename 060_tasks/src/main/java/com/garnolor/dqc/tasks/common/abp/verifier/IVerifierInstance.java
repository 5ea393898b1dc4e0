package com.garnolor.dqc.tasks.common.abp.verifier;

/**
 * A verifier answers whether a value is found in its dictionaries, either exactly or within the
 * error limits.
 */
public interface IVerifierInstance
{
  /**
   * Check whether one of verifiers accept specified input value.
   *
   * @param data input value verify
   * @return whether valid
   */
  public boolean verify(String data);

  /**
   * Check whether one of verifiers accept specified input value.
   *
   * @param data input value verify
   * @param outBestMatch best match in dictionary or null
   * @param outSimilarity count of needed characters changes to match outBestMatch from data
   * @return whether valid
   */
  public boolean verify(String data, String[] outBestMatch, int[] outSimilarity);

  /**
   * Check whether one of verifiers accept specified input value.
   *
   * @param data input value verify
   * @return verification result with detailed state data or null if nothing verified
   */
  public IVerificationResult verifyWithResult(String data);
}
