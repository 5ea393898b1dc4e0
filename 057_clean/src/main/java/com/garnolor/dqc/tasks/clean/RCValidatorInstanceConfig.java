/*
 * Holds the settings for one RC validator instance: its scorer, record format, binding info keyed
 * by name, trailer options, sex definitions, two dates, output flags and the algorithm choice. It
 * only stores and returns values; no setter checks or converts its input.
 */
package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.tasks.common.scoring.Scorer;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Configuration for RC validator instance.
 */
public class RCValidatorInstanceConfig {
  private Scorer scorer;
  private IRecordFormat format;
  /**
   * Raw map from binding name to binding info string; setBindingInfo overwrites an earlier entry
   * for the same name, and getBindingInfo casts back to String, yielding null for a name never
   * set.
   */
  private Map bindingMap = new HashMap();
  private boolean allowArtificialTrailers;
  private boolean ignoreDefaultTrailers;
  private String[] trailers;
  private String suffix;
  private String maleDefinition;
  private String femaleDefinition;
  private Date birthNumberSince;
  private Date dummyDate;
  private boolean preserveInputValue;
  private boolean omitInvalidBn;
  private boolean canFix10DigitsBtn;
  /**
   * Defaults to ALG_RC_VALIDATOR, so isRCValidator is true until setAlgorithmType picks another
   * value.
   */
  private int algorithmType = ALG_RC_VALIDATOR;

  /**
   * The two algorithm codes accepted by setAlgorithmType; only the value 1 counts as RC validator.
   */
  public static final int ALG_VALIDATE_RC = 0;
  public static final int ALG_RC_VALIDATOR = 1;

  public void setBindingInfo(String name, String cbi) {
    bindingMap.put(name, cbi);
  }

  public String getBindingInfo(String name) {
    return (String)bindingMap.get(name);
  }

  public IRecordFormat getRecordFormat() {
    return format;
  }

  public void setRecordFormat(IRecordFormat format) {
    this.format = format;
  }

  public Scorer getScorer() {
    return scorer;
  }

  public void setScorer(Scorer scorer) {
    this.scorer = scorer;
  }

  public void setAllowArtificialTrailers(boolean allowTrailers) {
    this.allowArtificialTrailers = allowTrailers;
  }

  public boolean isAllowArtificialTrailers() {
    return allowArtificialTrailers;
  }

  public void setIgnoreDefaultTrailers(boolean ignoreTrailers) {
    this.ignoreDefaultTrailers = ignoreTrailers;
  }

  public boolean isIgnoreDefaultTrailers() {
    return ignoreDefaultTrailers;
  }

  /**
   * Stores the caller's array reference, so later changes to that array show through getTrailers.
   */
  public void setTrailers(String[] trailers) {
    this.trailers = trailers;
  }

  public String[] getTrailers() {
    return trailers;
  }

  public void setMaleDefinition(String maleDefinition) {
    this.maleDefinition = maleDefinition;
  }

  public String getMaleDefinition() {
    return maleDefinition;
  }

  public void setFemaleDefinition(String femaleDefinition) {
    this.femaleDefinition = femaleDefinition;
  }

  public String getFemaleDefinition() {
    return femaleDefinition;
  }

  public String getSuffix() {
    return suffix;
  }

  public void setSuffix(String suffix) {
    this.suffix = suffix;
  }

  public void setBirthNumberSince(Date date) {
    this.birthNumberSince = date;
  }

  public Date getBirthNumberSince() {
    return birthNumberSince;
  }

  public void setDummyDate(Date dummyDate) {
    this.dummyDate = dummyDate;
  }

  public Date getDummyDate() {
    return dummyDate;
  }

  public void setPreserveInputValue(boolean preserveInputValue) {
    this.preserveInputValue = preserveInputValue;
  }

  public boolean isPreserveInputValue() {
    return preserveInputValue;
  }

  public void setOmitInvalidBn(boolean state) {
    omitInvalidBn = state;
  }

  public boolean isOmitInvalidBn() {
    return omitInvalidBn;
  }

  public boolean isCanFix10DigitsBtn() {
    return canFix10DigitsBtn;
  }

  public void setCanFix10DigitsBtn(boolean canFix) {
    this.canFix10DigitsBtn = canFix;
  }

  /**
   * Static access to the constant 1, with no link to any instance's current algorithmType.
   */
  public static int getALG_RC_VALIDATOR() {
    return ALG_RC_VALIDATOR;
  }

  public int getAlgorithmType() {
    return algorithmType;
  }

  /**
   * Any int is accepted; 0, negative or unknown values all make isRCValidator false.
   */
  public void setAlgorithmType(int algorithmType) {
    this.algorithmType = algorithmType;
  }

  public boolean isRCValidator() {
    return getAlgorithmType() == ALG_RC_VALIDATOR;
  }
}
