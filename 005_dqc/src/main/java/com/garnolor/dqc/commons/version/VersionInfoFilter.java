package com.garnolor.dqc.commons.version;

/**
 * <p>Validator for {@link VersionInfo}. Return true if some specified version is compatible with filter.
 * Example: filter with version "0.1" match with "0.1.2" and also match "0.1.3" etc.
 * 
 */
public class VersionInfoFilter{

  private final VersionInfo versionInfo;
  private final String textFilter;

  /**
   * @param textFilter version used as filter
   */
  public VersionInfoFilter(String textFilter) {
    // The filter is built without the 2–3 number limit, so a single-number filter such as "1" is
    // allowed.
    this.versionInfo = new VersionInfo(textFilter, false);
    this.textFilter = textFilter;
  }

  public boolean isCompatible(VersionInfo vi){
    // Passing false lets a shorter filter match longer versions. "0.1" matches "0.1.2" when
    // comparing by prefix.
    return versionInfo.isCompatible(vi, false);
  }

  public boolean isValid() {
    return this.versionInfo.isValid();
  }

  /**
   * @return original text filter setup in constructor
   */
  public String getTextFilter() {
    return textFilter;
  }

  @Override
  public String toString(){
    return this.versionInfo.toString();
  }
}
