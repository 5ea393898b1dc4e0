package com.garnolor.dqc.tasks.common.abp.verifier;

import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.parser.configuration.Verifier;

/**
 * Verifier configuration using a multiword lookup and a single word lookup with word separators defined.
 * Search input is split to words that are searched separately.
 */

public class MultiwordLookupVerifierConfig extends DefaultVerifierConfig {

  private final String multiLookupFileName;
  private final String wordSeparators;


  /**
   * Reads the base settings first, then the multiword file and the separator characters.
   */
  public MultiwordLookupVerifierConfig(Verifier cfg)
  {
    super(cfg);
    multiLookupFileName = cfg.getMultiFileName();
    wordSeparators = cfg.getWordSeparators();
  }


  @Override
  public IVerifierInstance createInstance(IProcessContext ctx) {
    return new MultiwordLookupVerifierInstance(this, ctx);
  }


  public String getMultiLookupFileName() {
    return multiLookupFileName;
  }

  public String getWordSeparators() {
    return wordSeparators;
  }
}
