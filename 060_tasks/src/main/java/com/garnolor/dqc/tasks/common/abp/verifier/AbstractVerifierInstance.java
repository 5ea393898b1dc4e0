/*
 * Base for verifier instances that copies the error limits from their configuration and offers an
 * inner helper for approximate dictionary matching. A lookup calls isValidProposal on the helper
 * once for each proposed index, and the subclass's getDictionaryValue turns that index into a
 * dictionary string. The string is scored against the searched value by Levenshtein distance. The
 * best candidate is then read through getBestDictValue and getBestErrorCount.
 */
package com.garnolor.dqc.tasks.common.abp.verifier;

import com.garnolor.dqc.commons.util.StringDistanceFunctions;
import com.garnolor.dqc.tasks.common.abp.validators.ILookupValidator;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractVerifierInstance implements IVerifierInstance
{
  protected final IVerifierConfig cfg;

  protected final int maxErrors;
  protected final float maxErrorRatio;

  public AbstractVerifierInstance(IVerifierConfig cfg) {
    this.cfg = cfg;
    maxErrors = cfg.getMaxErrors();
    maxErrorRatio = cfg.getMaxErrorRatio();
  }

  protected abstract class ApproxValidatorBase implements ILookupValidator
  {
    private String value;
    private int maxErrors;
    private float maxErrorRatio;
    private List candidates = new ArrayList();
    private String bestCandidate;
    private int bestErrorCount = -1;
    /**
     * Starts far above any usable ratio, so the first candidate within both limits always becomes
     * the best, and a later equal ratio does not replace it.
     */
    private float bestRatio = 1000.0f;

    public ApproxValidatorBase(String value, int maxErrors, float maxErrorRatio) {
      this.value = value;
      this.maxErrors = maxErrors;
      this.maxErrorRatio = maxErrorRatio;
    }
    
    public String getBestDictValue() {
      return bestCandidate;
    }

    public int getBestErrorCount() {
      return bestErrorCount;
    }

    public boolean isValidProposal(int idx) {
      String dv = getDictionaryValue(idx);
      int diff = StringDistanceFunctions.levenshtein(value, dv);

      if (maxErrors < diff) {
        return false;
      }

      // An empty dictionary value gives Infinity or NaN here, and neither passes the ratio test.
      float ratio = diff / (float)dv.length();
      if (ratio <= maxErrorRatio) {
        candidates.add(dv);

        if (ratio < bestRatio) {
          bestRatio = ratio;
          bestCandidate = dv;
          bestErrorCount = diff;
        }
      }

      // Every proposal is answered false; the outcome lives only in the best-candidate fields.
      return false;
    }

    protected abstract String getDictionaryValue(int idx);
  }
}
