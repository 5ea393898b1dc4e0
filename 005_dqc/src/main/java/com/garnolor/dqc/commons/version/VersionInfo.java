package com.garnolor.dqc.commons.version;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>Basic information about artefact version.
 *
 */
public class VersionInfo {

  public final static String DEVEL_ID = "devel";

  public final static String DAILY_ID = "daily";

  public final static String MILESTONE_ID = "milestone";
  public final static String SNAPSHOT = "SNAPSHOT";

  /**
   * How many version number should be compared to get versions compatible.
   * Example: 1.2.x (it does not compare (revision) in this example so compatibility level is 2.
   */
  private final static int COMPATIBILITY_LEVEL = 2;

  // at least 2 versions numbers and maximal 3
  private static final int MIN_NUMBERS = 2;
  private static final int MAX_NUMBERS = 3;

  /** Parsed versions. If version is not valid then this field is null */
  private int[] versionNumbers;
  /** String build info or null if not defined. If version is not valid then this field is not defined */
  private String buildString;

  private boolean valid = false;
  private final String textVersionInfo;

  //Precalculated values
  private boolean develWorkspace;

  public VersionInfo(String textVersionInfo) {
    this(textVersionInfo, true);
  }

  /**
   * Passing false for the last argument skips the 2–3 number limit, so a filter such as "1" is
   * accepted. Invalid text always throws, so no constructed instance has valid set to false.
   */
  VersionInfo(String textVersionInfo, boolean testNumberOfNumbers) {
    this.textVersionInfo = textVersionInfo;
    int[][] parsedNumbersOutPar = new int[1][];
    String[] buildStringOutPar = new String[1];
    this.valid = parse(textVersionInfo, parsedNumbersOutPar, buildStringOutPar);

    this.versionNumbers = parsedNumbersOutPar[0];
    if (testNumberOfNumbers && versionNumbers != null) {
      if (MIN_NUMBERS > versionNumbers.length || versionNumbers.length > MAX_NUMBERS) {
        valid = false;
      }
    }
    this.buildString = buildStringOutPar[0];

    if (!valid) {
      throw new IllegalStateException("Version info " + textVersionInfo + " is not valid.");
    }

    precalculate();
  }

  private void precalculate() {
    // A build label of "devel" makes the version a devel workspace only when every number after
    // the first is zero. For example, 4.0.0-devel qualifies but 4.1.0-devel does not.
    develWorkspace = DEVEL_ID.equalsIgnoreCase(this.buildString);

    if (versionNumbers != null) {
      for (int i = 1; i < versionNumbers.length; i++) {
        if (versionNumbers[i] != 0) {
          develWorkspace = false;
          return;
        }
      }
    } else {
      develWorkspace = false;
    }
    
  }

  /**
   * @return array containing numeric part of version information <1.2.3>
   */
  public int[] getVersionNumbers() {
    return versionNumbers;
  }

  boolean isValid() {
    return valid;
  }

  public int compareTo(VersionInfo vi) {
    // Missing numbers are padded with Integer.MAX_VALUE, so 1.2 compares greater than 1.2.3.
    return compareTo(vi, Math.max(vi.getVersionNumbers().length, this.versionNumbers.length) , false);
  }

  /**
   * Compares two versions to check if they are compatible. For major versions below 5 all numbers are compared,
   * otherwise only the first 2 numbers.
   */
  public boolean isCompatible(VersionInfo vi) {
    return isCompatible(vi, true);
  }

  boolean isCompatible(VersionInfo vi, boolean compareAllNumberUpToCompatibilityLevel) {
    // If either major version is below 5, all numbers must match. For example, 4.0.1 and 4.0.2 are
    // not compatible, while 5.0.1 and 5.0.2 are.
    if (Math.min(vi.getVersionNumbers()[0], this.versionNumbers[0]) < 5){
      return isCompatible(vi, compareAllNumberUpToCompatibilityLevel, true);
    }else{
      return isCompatible(vi, compareAllNumberUpToCompatibilityLevel, false);
    }
  }

  /**
   * @param compareAllNumberUpToCompatibilityLevel if compared versions does not have numbers up to compatibility level then return false
   * @param compareAllNumbers compare all numbers instead of only up to {@link #COMPATIBILITY_LEVEL}
   * @return if both versions is compatible.
   */
  boolean isCompatible(VersionInfo vi, boolean compareAllNumberUpToCompatibilityLevel, boolean compareAllNumbers) {
    int[] inVersionNumbers = vi.getVersionNumbers();
    int[] thisVersionNumbers = this.getVersionNumbers();

    int minLen = Math.min(inVersionNumbers.length, thisVersionNumbers.length);
    int maxLen = Math.max(inVersionNumbers.length, thisVersionNumbers.length);

    int compatibilityLevel;
    if(compareAllNumbers){
      compatibilityLevel= maxLen;
    }else{
      compatibilityLevel = COMPATIBILITY_LEVEL;
    }
    // With the limit on, a version shorter than the compared depth is incompatible outright. A
    // filter passes false here so that "1.2" can match 1.2.x.
    if (minLen < compatibilityLevel && compareAllNumberUpToCompatibilityLevel) {
      return false;
    }
    for (int i = 0; i < Math.min(minLen, compatibilityLevel); i++) {
      if (inVersionNumbers[i] != thisVersionNumbers[i]) {
        //do not compare lower numbers in devel version eg 4.0.0 compatible with 4.0.5
        return (i > 0) && (isDevelWorkspaceVersion() || vi.isDevelWorkspaceVersion());
      }
    }

    return true;
  }

  /**
   * Compares numbers in version information to the specified level.
   * 
   * @param vi another version
   * @param level how many numbers compare
   * @param emptyNumbersFirst missing numbers are smaller then existing ones. E.g. 1.2 is smaller then 1.2.3.
   * @return 0 if versions equals, positive if this > vi, negative if this < vi
   */
  private int compareTo(VersionInfo vi, int level, boolean emptyNumbersFirst) {
    AssertUtil.assertNotNull(vi, "VersionInfo must not be null");
    AssertUtil.assertTrue(level > 0, "Level must be greater than 0");

    final int[] inVersionNumbers;
    final int[] thisVersionNumbers;

    {
      int[][] returnVersionNumbers = makeArraysEqualsLength(vi.getVersionNumbers(), this.versionNumbers, emptyNumbersFirst);
      inVersionNumbers = returnVersionNumbers[0];
      thisVersionNumbers = returnVersionNumbers[1];
    }

    for (int i = 0; i < Math.min(thisVersionNumbers.length, level); i++) {
      // Subtraction can overflow when an Integer.MAX_VALUE pad meets a negative number. Numbers
      // parsed from \d+ are never negative, so this cannot happen here.
      int diff = thisVersionNumbers[i] - inVersionNumbers[i];
      if (diff != 0) {
        return diff;
      }
    }

    return 0;
  }

  /**
   * Make same length of versionNumbers. The arrays are same except for lengths and
   * new elements in smaller array have value 0 if emptyNumbersFirst, otherwise Integer.MAX_VALUE.
   * It is used to compare sub level numbers eg: 1.2.x ? 1.3.x (compare only first 2 numbers).
   * 
   * @param numbers1 first version numbers
   * @param numbers2 second version numbers
   * @param emptyNumbersFirst missing numbers are filled with 0 instead of Integer.MAX_VALUE
   * @return 2 arrays with equal lengths, in the same order as the parameters
   */
  private int[][] makeArraysEqualsLength(int[] numbers1, int[] numbers2, boolean emptyNumbersFirst) {
    if (numbers1.length == numbers2.length) {
      return new int[][] { numbers1, numbers2 };
    }

    final int[] tmp1, tmp2;

    if (numbers1.length > numbers2.length) {
      tmp1 = numbers1;
      tmp2 = numbers2;
    } else {
      tmp1 = numbers2;
      tmp2 = numbers1;
    }

    int tmp[] = new int[tmp1.length];
    for (int i = 0; i < tmp1.length; i++) {
      if (i < tmp2.length) {
        tmp[i] = tmp2[i];
      } else {
        // Worked example: [1,2] against [1,2,3] with emptyNumbersFirst false pads to [1,2,MAX], so
        // 1.2 compares greater.
        tmp[i] = (emptyNumbersFirst) ? 0 : Integer.MAX_VALUE;
      }
    }

    if (numbers1.length > numbers2.length) {
      return new int[][] { tmp1, tmp };
    } else {
      return new int[][] { tmp, tmp1 };
    }
  }

  private static boolean parse(String textVersionInfo, int[][] parsedNumbersOut, String buildStringOut[]) {
    if (textVersionInfo == null || "".equals(textVersionInfo)) {
      return false;
    }

    // "2" alone is treated as version 2.0.0
    if ("2".equals(textVersionInfo)) {
      parsedNumbersOut[0] = new int[] { 2, 0, 0 };
      return true;
    }



    Pattern pattern;
    Matcher matcher;
    //Possible formats of product version:
    //1] short - "1.0.2"
    //2] revision - "1.0.2-1000000-456-234234"
    //3] with label - e.g. "1.2.3-daily-456"
    pattern = Pattern.compile("(\\d+(\\.\\d+)?(\\.\\d+)?)(([\\.-].*)?(-\\d+-\\d+-\\d+)?)");

    // evaluate
    matcher = pattern.matcher(textVersionInfo);
    boolean matches = matcher.matches();

    if (!matches) {
      return false;
    }
    String versionString = matcher.group(1);
    String buildString = matcher.group(4);

    // String[] -> int[]
    String[] split = versionString.split("\\.");
    int[] version = new int[split.length];
    for (int i = 0; i < version.length; i++) {
      // A number too large for int throws NumberFormatException, which is not caught here.
      version[i] = Integer.parseInt(split[i]);
    }

    parsedNumbersOut[0] = version;

    if (buildString != null && buildString.length() > 0) {
      buildStringOut[0] = buildString.substring(1);
    }

    return true;
  }

  /**
   * @param s string to be converted
   * @return converted {@link Integer} representation or null
   */
  private static Integer toInt(String s, String textVersionInfo) {
    s = StringUtil.trimToNull(s);
    if (s == null) {
      return null;
    }else {
      try {
        int n = Integer.parseInt(s);
        return new Integer(n);
      }catch (NumberFormatException e) {
        return null;
      }
    }
  }

  public String toShortVersionString() {
    if (!valid) return textVersionInfo;
    return getNumbers().toString();
  }

  @Override
  public String toString() {
    if (!valid) return textVersionInfo;

    StringBuffer sb = getNumbers();

    // The build string is rejoined with '.', even if it was parsed after '-'. For example,
    // "1.2.3-daily" prints as "1.2.3.daily".
    if (buildString != null)
      sb.append(".").append(buildString);
    return sb.toString();
  }

  private StringBuffer getNumbers() {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < versionNumbers.length; i++) {
      if (i > 0)
        sb.append(".");
      sb.append(versionNumbers[i]);
    }
    return sb;
  }

  private boolean isDevelWorkspaceVersion() {
    return this.develWorkspace;
  }

  public boolean isDevelopmentVersion() {
    if (DEVEL_ID.equalsIgnoreCase(buildString)) {
      return true;
    }
    if (buildString != null){
      // These prefix checks are case-sensitive, unlike the devel check above.
      return buildString.startsWith(DAILY_ID) || buildString.startsWith(MILESTONE_ID) || buildString.contains(SNAPSHOT);
    }
    return false;
  }
}
