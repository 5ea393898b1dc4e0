/*
 * Verifies a string against two table lookups, one of whole multiword values and one of single
 * words. Every verify entry point runs the same cascade. First the whole string must match exactly
 * in the multiword lookup, then every word must match exactly in the single-word lookup, and only
 * when maxErrors is above zero are the same two steps tried approximately. The first step that
 * matches yields a LookupVerificationResult carrying the dictionary spelling. Lookups and limits
 * are fixed in the constructor and only read afterwards.
 */
package com.garnolor.dqc.tasks.common.abp.verifier;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.storage.ResourceBufferProvider;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFactory;
import com.garnolor.dqc.tasks.common.abp.lookups.TableLookup;
import com.garnolor.dqc.tasks.common.data.table.IStringLookupFinder;
import com.garnolor.dqc.tasks.common.data.table.TableRecord;

import java.io.IOException;

public class MultiwordLookupVerifierInstance implements IVerifierInstance {
  /**
   * Widens the ratio limit in Validator so that a match whose ratio equals maxErrorRatio still
   * passes the strict less-than test despite float rounding.
   */
  private static final double EPSILON = 1e-6;

  private final int maxErrors;
  private final float maxErrorRatio;

  private final TableLookup singleLookup;
  private final TableLookup multiLookup;
  private final String wordSeparators;


  public MultiwordLookupVerifierInstance(MultiwordLookupVerifierConfig config, IProcessContext ctx) {
    this.maxErrors = config.getMaxErrors();
    this.maxErrorRatio = config.getMaxErrorRatio();
    this.wordSeparators = config.getWordSeparators();

    String singleFileName = config.getLookupFileName();
    String multiFileName = config.getMultiLookupFileName();
    try {
      // A null file name leaves that lookup null, and later checks against it report no match, so
      // either stage can be switched off by configuration.
      if (singleFileName != null) {
        this.singleLookup = createLookup(singleFileName, ctx);
        AssertUtil.assertNotNull(singleLookup, "Unable to create singleword lookup");
      } else {
        this.singleLookup = null;
      }

      if (multiFileName != null) {
        this.multiLookup = createLookup(multiFileName, ctx);
        AssertUtil.assertNotNull(multiLookup, "Unable to create multiword lookup");
      } else {
        this.multiLookup = null;
      }

    } catch (Exception e) {
      // Resource and lookup creation failures surface as unchecked exceptions, so construction
      // either yields every configured lookup or fails.
      throw new RuntimeException(e);
    }
  }

  private static TableLookup createLookup(String fileName, IProcessContext ctx) throws ResourcePathException {
    IResource res = ctx.getFileSystem().getResource(new Path(fileName));
    return LookupFactory.createTableLookup(new ResourceBufferProvider(res), ctx);
  }

  public boolean verify(String data) {
    return verifyMultiOrSingle(data) != null;
  }

  public boolean verify(String data, String[] outBestMatch, int[] outSimilarity) {
    LookupVerificationResult vr = verifyMultiOrSingle(data);
    if (vr == null) {
      return false;
    }
    // Output arrays are optional and only index 0 is written, and only on success; on failure they
    // keep their previous contents.
    if (outBestMatch != null) {
      outBestMatch[0] = vr.getMatchedValue();
    }
    if (outSimilarity != null) {
      outSimilarity[0] = vr.getErrors();
    }
    return true;
  }

  public IVerificationResult verifyWithResult(String data) {
    return verifyMultiOrSingle(data);
  }

  private LookupVerificationResult verifyMultiOrSingle(String str) {
    // Null or empty input never verifies.
    if (str == null || str.length() == 0) {
      return null;
    }

    try {
      LookupVerificationResult vr;

      //check multiword first
      vr = matchInMultiExact(str);
      if (vr != null) {
        return vr;
      }

      //try to break tested value into single words
      String[] words = StringUtil.splitByAny(str, wordSeparators, true);
      // The loops below read even indices of words as words and odd indices as the separators
      // between them, so the matched value is rebuilt with the input's own separators.
      vr = matchInSingleExact(str, words);
      if (vr != null) {
        return vr;
      }

      //if nothing matched try approximative matching
      if (maxErrors == 0) {
        return null;
      }

      // A multiword approximate match is preferred over combining approximate matches of single
      // words.
      vr = matchInMultiApprox(str);
      if (vr != null) {
        return vr;
      }

      vr = matchInSingleApprox(str, words);
      if (vr == null)  return null;
      return vr;

    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Try matching parts from split array exactly (without errors).
   */
  private LookupVerificationResult matchInSingleExact(String str, String[] elements) throws IOException {
    // Every non-empty word must be found, otherwise the whole value fails. For example, words
    // {"Main", " ", "St"} whose lookup keys are "Main" and "St" rebuild to "Main St", and trimming
    // removes leading or trailing separators.
    if (elements == null || elements.length == 0) {
      return null;
    }
    FastStringBuffer fsb = new FastStringBuffer();

    String[] outFound = new String[1];
    for (int i = 0; i < elements.length; i += 2) {
      final String part = elements[i];
      if (part != null && part.length() > 0) {
        //find this single word in single lookup
        if (!verifyInLookup(part, singleLookup, outFound)) {
          return null;
        }
        //append found value
        fsb.append(outFound[0]);
      }
      //append proper separator
      appendPartSafe(fsb, elements, i+1);
    }
    return new LookupVerificationResult(singleLookup, str, fsb.toString().trim());
  }

  /**
   * Try matching approximately, so allow ONLY <i>maxErrors</i> and ONLY <i>maxErrorRatio</i> despite how the word
   * breaking is done.
   */
  private LookupVerificationResult matchInSingleApprox(String str, String[] elements) throws IOException {
    if (elements == null || elements.length == 0) {
      return null;
    }
    FastStringBuffer fsb = new FastStringBuffer();

    int[] outSim = new int[1];
    String[] outFound = new String[1];
    int errCount=0;
    for (int i = 0; i < elements.length; i+=2) {
      final String part = elements[i];
      if (part != null && part.length() > 0) {
        //find this single word in single lookup
        if (!verifyInLookupApprox(part, singleLookup, outFound, outSim)) {
          return null;
        }
        //append found value
        fsb.append(outFound[0]);
        //add errors count
        errCount += outSim[0];
        // The error budget covers the whole value, not each word: with maxErrors 2, words needing
        // 1 and then 2 edits fail at the second word.
        if (errCount > maxErrors) {
          return null;
        }
      }
      //append proper separator
      appendPartSafe(fsb, elements, i+1);
    }
    //check if error ratio is not to big
    String strFound = fsb.toString().trim();
    // The ratio uses the rebuilt dictionary string: 2 errors over "Main St" (7 chars) gives about
    // 0.29, which is rejected when maxErrorRatio is 0.25.
    float rd = errCount / (float)strFound.length();
    if (rd > maxErrorRatio) {
      return null;
    }
    return new LookupVerificationResult(singleLookup, str, strFound, errCount);
  }

  /**
   * The last word has no separator after it, so positions past the end are ignored.
   */
  private void appendPartSafe(FastStringBuffer buf, String[] elements, int pos) {
    if (pos < elements.length) {
      buf.append(elements[pos]);
    }
  }

  private LookupVerificationResult matchInMultiExact(String str) throws IOException {
    String[] outFound = new String[1];
    final boolean found = verifyInLookup(str, multiLookup, outFound);
    if (!found) {
      return null;
    }
    return new LookupVerificationResult(multiLookup, str, outFound[0]);
  }

  private LookupVerificationResult matchInMultiApprox(String str) throws IOException {
    int[] outSimilarity = new int[1];
    String[] outFound = new String[1];
    final boolean found = verifyInLookupApprox(str, multiLookup, outFound, outSimilarity);
    if (!found) {
      return null;
    }
    return new LookupVerificationResult(multiLookup, str, outFound[0], outSimilarity[0]);
  }


  /**
   * Exact lookup that reports the first record's original key, falling back to the key the lookup
   * filled into keyA when the record has none.
   */
  private boolean verifyInLookup(String str, TableLookup lookup, String[] outFound) throws IOException {
    if (lookup == null) {
      return false;
    }
    if (str == null || str.length() == 0) {
      return false;
    }
    Object[] keyA = new Object[1];
    TableRecord[] found = lookup.getRecords(str, keyA);
    if (found == null) {
      return false;
    }
    TableRecord tr = found[0];
    if (outFound != null) {
      String rk = tr.getOriginalStringKey();
      //fall back to the matched lookup key
      if (rk == null) rk = (String) keyA[0];
      outFound[0] = rk;
    }
    return true;
  }

  private boolean verifyInLookupApprox(String str, TableLookup lookup, String[] outFound, int[] outSimilarity) throws IOException {
    if (lookup == null) {
      return false;
    }
    if (str == null || str.length() == 0) {
      return false;
    }

    // A fresh Validator per call keeps results from one word or value from leaking into the next;
    // a null bestValue afterwards means no candidate passed the ratio limit.
    Validator v = new Validator();
    lookup.findApproximative(str, maxErrors, true, v);

    String dv = v.bestValue;

    if (dv == null) {
      return false;
    }

    if (outFound != null) {
      outFound[0] = dv;
    }

    if (outSimilarity != null) {
      outSimilarity[0] = v.bestErrorCount;
    }

    return true;
  }
  
  /**
   * Finder callback that keeps the candidate with the lowest errors per character across every key
   * the approximate search reports. Its limit starts just above maxErrorRatio, so only candidates
   * within the ratio limit are recorded.
   */
  private class Validator implements IStringLookupFinder.IClient {
    private String bestValue = null;
    private int bestErrorCount = -1;
    private double bestDistance = maxErrorRatio+EPSILON;

    public boolean accept(Object search, int index, Object key, Object[] records, int errors)
    {
      //check all records of this key
      for (int i=0; i < records.length; i++) {
        final TableRecord tr = (TableRecord) records[i];
        //try to store this word match
        if (updateBest((String)search, (String)key, tr.getOriginalStringKey(), errors)) return true;
      }

      return false;
    }

    public boolean wildcard(Object search, int position) {
      return false;
    }
    
    private boolean updateBest(String search, String found, String realKey, int errors) {
      // An empty key is scored 1.0 instead of dividing by zero. For example, key "Praha" with 1
      // error gives 0.2, which is recorded when maxErrorRatio is 0.2 thanks to EPSILON.
      double rd = 1.0;
      if (found.length() > 0) {
        rd = errors / (double)found.length();
      }
      if (rd < bestDistance) {
        bestDistance = rd;
        bestErrorCount = errors;
        // The record's original key is preferred over the matched lookup key when present.
        bestValue = realKey == null ? found : realKey;
      }
      return (errors == 0);  // finish if whole string has been matched
    }
  }
}
