package com.garnolor.dqc.commons.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringDistanceFunctions {


  // -----------------------------------------------------------------------
  /**
   * <p>Hamming distance (Hamming) algorithm to determine the similarity -
   * computes the distance between two Strings.</p>
   *
   * @param s1 the first string to use, may be null.
   * @param s2 the second string to use, may be null.
   *
   * @return difference distance (non-negative number).
   *
   */
  public static int hamming(String s1, String s2) {
      if (s1 == null && s2 == null) {
          return 0;
      }
      if (s1 == null || s2 == null) {
          // A null string is treated like an empty one, so the distance is the other string's
          // length.
          return s1 == null ? s2.length() : s1.length();
      }
      
      char[] cc1 = s1.toCharArray();
      char[] cc2 = s2.toCharArray();
      int sum = 0;
      for (int i = 0, min = Math.min(cc1.length, cc2.length); i < min; i++) {
          if (cc1[i] != cc2[i]) {
              sum++;
          }
      }
      // Characters past the shorter length count as mismatches, so "abc" vs "abxde" gives 1 + 0 +
      // 2 = 3.
      return sum + (cc1.length - (Math.min(cc1.length, cc2.length)))
                 + (cc2.length - (Math.min(cc1.length, cc2.length))); 
  }
  
  /**
   * Full Levenshtein distance with unit cost for insertion, deletion and substitution. Memory is
   * O(len(s1)) because only two rows are kept.
   */
  public static int levenshtein(String s1, String s2) {
    if (s1 == null && s2 == null) {
      return 0;
    }
    if (s1 == null || s2 == null) {
      return s1 == null ? s2.length() : s1.length();
    }

    char[] cc1 = s1.toCharArray();
    char[] cc2 = s2.toCharArray();

    // previous and actual step for the O(len1) memory algorithm
    int [] prev = new int[cc1.length+1];
    int [] current = new int[cc1.length+1];

    for (int i=0;i<prev.length; i++) {
      prev[i] = i; // first line {0,1,2,...}
    }

    for (int i=1; i <= cc2.length; i++) {
      current[0] = i;
      for (int j=1; j<current.length; j++) {
        int m;
        if (cc1[j-1] == cc2[i-1]) {
          m = prev[j-1];
        } else {
          m = prev[j-1] + 1;
        }
        // Taking the minimum of the three neighbours is insertion, deletion or substitution/match.
        // For example, "kitten" vs "sitting" ends at 3.
        m = Math.min(m, current[j-1]+1);
        m = Math.min(m, prev[j]+1);
        current[j] = m;
      }
      // swap for next step
      int[] p = prev;
      prev = current;
      current = p;
    }

    // After the last swap, prev holds the final row, so its last cell is the distance.
    return prev[cc1.length];
  }

  
  /**
   * Limited levenshtein distance is an approximation of Levenshtein distance. It is designed for queries where only few differencies are 
   * allowed (typically only if there are only few of differencies will the query return results). 
   * It is faster than standard levenshtein distance, as only a band of width 2*maxDistance+1 is computed.
   * @param s1
   * @param s2
   * @param maxDistance max allowable distance
   * @return distance (always non-negative and at most maxDistance+1)
   */
   public static int levenshtein(String s1, String s2, int maxDistance) {
    AssertUtil.assertTrue(maxDistance >= 0, "Max distance must not be negative.");
    
    if (s1 == null && s2 == null) {
      return 0;
    }
    if (s1 == null || s2 == null) {
      // The result is capped to maxDistance+1, the same as for non-null strings, so callers only
      // need to test whether it is greater than maxDistance.
      return s1 == null ? adjustDistance(s2.length(), maxDistance) : adjustDistance(s1.length(), maxDistance);
    }

    if (maxDistance == 0) {
        // With no edits allowed, only equality matters. Any difference is reported as
        // maxDistance+1 = 1.
        return s1.equals(s2) ? 0 : 1;
    }
    
    int len1 = s1.length();
    int len2 = s2.length();
    if (len1 < len2) {
        // first string is always longer or equal to second string (s1 vs s2)
        // when strings have same length it does not matter which is first and which is second (s1 vs s2)
        String ts = s1;
        s1 = s2;
        s2 = ts;
        int tl = len1;
        len1 = len2;
        len2 = tl;
    }
    int dif = len1 - len2;
    // The length difference is a lower bound on the distance, so a larger gap can never fit within
    // maxDistance.
    if (dif > maxDistance) {
        return adjustDistance(dif, maxDistance); // fail fast. difference between strings is just too large.
    }
    
    char[] cc1 = s1.toCharArray();
    char[] cc2 = s2.toCharArray();

    if (dif == 0) {
        // check whether strings are equal
        boolean theSame = true;
        for(int i_ = 0; i_ < cc1.length; i_++) {
            if (cc1[i_] != cc2[i_]) {
                theSame = false;
                break;
            }
        }
        if (theSame) {
            return 0;
        }
    }
    
    // previous and actual step for the O(len1) memory algorithm. len1 is always bigger or equal to len2
    int [] prev = new int[len1 + 1];
    int [] current = new int[len1 + 1];

    for (int i=0; i < prev.length; i++) {
      prev[i] = i; // first line {0,1,2,...}
    }

    // The band is centered on the diagonal, starting maxDistance cells to its left. Row i covers
    // columns winPos..winPos+2*maxDistance, clipped to 1..len1.
    int winPos = -maxDistance;
    int winSize = 2 * maxDistance + 1;
    
    for (int i=1; i <= len2; i++, winPos++) {
      // Column 0 is not computed in the band, so low starts at 1. current[low-1] is then seeded as
      // the left border.
      int low = winPos < 1 ? 1 : winPos;
      int high = winPos + winSize; 
      if (high > len1) {
          high = len1;        
      }
      // Once low > 1, this border cell sits left of the band. Seeding it with i stands in for the
      // out-of-band value; since i >= maxDistance+1 there, it cannot win the minimum.
      current[low-1] = i;
      int min = maxDistance + 1;
      for (int j=low; j <= high;j++) {
        int m;
        if (cc1[j-1] == cc2[i-1]) {
          m = prev[j-1];
        } else {
          m = prev[j-1] + 1;
        }
        int x = current[j-1]+1; 
        if (x < m) {
            m = x;
        }
        x = prev[j]+1;
        if (x < m) {
            m = x;
        }
        if (m < min) {
            min = m;
        }
        current[j] = m;
      }
      
      if (high < len1) {
          // The cell just right of the band is read as prev[j] by the next row. Setting it to
          // maxDistance+1 stops a stale value from two rows back from being taken as a small cost.
          current[high + 1] = maxDistance + 1;
      }
      
      // Values never decrease along a diagonal, so if every cell in the band exceeds the limit,
      // the final cell must exceed it too.
      if (min > maxDistance) {
          return adjustDistance(min, maxDistance); // no way to get into allowed distance interval by adding symbols from right side 
      }
      
      // swap for next step
      int[] p = prev;
      prev = current;
      current = p;
    }

    return adjustDistance(prev[len1], maxDistance);
  }
   
   /**
    * Clamps any distance above the limit to maxDistance+1. For example, a distance of 7 with a
    * limit of 2 returns 3.
    */
   private static int adjustDistance(int distance, int maxDistance) {
       if (distance <= maxDistance) {
           return distance;
       }
       return maxDistance + 1;
   }
   
  /**
   * <p>Restricted Damerau-Levenshtein distance (Optimal String Alignment (OSA))
   * can have allowed more than one operation to deal with a translocation (transposition (swap) of two adjacent
   * characters)).</p>
   * <p>Possible operations are deletion, insertion, substitution, or transposition.</p>
   *
   * @param s1 the first string to use, may be null.
   * @param s2 the second string to use, may be null.
   *
   * @return restricted Damerau-Levenshtein distance between the two strings.
   *
   */
  public static int editDistance(String s1, String s2) {

    if (s1 == null && s2 == null) {
        return 0;
    }
    if (s1 == null || s2 == null) {
        return s1 == null ? s2.length() : s1.length();
    }
    
    char[] cc1 = s1.toCharArray();
    char[] cc2 = s2.toCharArray();

    // pprev is pre-previous string (edit step before current a previous strings), used to detect transposition
    // previous and actual step for the O(len1) memory algorithm
    int [] pprev = new int[cc1.length+1];
    int [] prev = new int[cc1.length+1];
    int [] current = new int[cc1.length+1];

    for (int i=0;i<prev.length; i++) {
      prev[i] = i; // first line {0,1,2,...}
    }

    for (int i=1; i <= cc2.length; i++) {

      current[0] = i;
      for (int j=1; j<current.length; j++) {
        int m;
        if (cc1[j-1] == cc2[i-1]) {
          m = prev[j-1];
        } else {
          m = prev[j-1] + 1;
        }
        m = Math.min(m, current[j-1]+1);
        m = Math.min(m, prev[j]+1);

        // does translocation
        if (i>=2 && j>=2 && cc1[j-1] == cc2[i-2] && cc1[j-2] == cc2[i-1]) {
          m = Math.min(m, pprev[j-2] + 1);
        }

        current[j] = m;
      }
      // swap for next two steps
      int[] p = pprev;
      pprev = prev;
      prev = current;
      current = p;
    }

    return prev[cc1.length];
  }
  
  /**
   * <p>Limited version of restricted Damerau-Levenshtein distance (Optimal String Alignment (OSA)).</p> 
   * <p> It differs from levenstein(java.lang.String, java.lang.String, int) in that
   * it can have allowed more than one operation to deal with a translocation (transposition (swap) of two adjacent
   * characters)).</p>
   * <p>Possible operations are deletion, insertion, substitution, or transposition.</p>
   * @param s1
   * @param s2
   * @param maxDistance
   * @return distance (always non-negative and at most maxDistance+1)
   */
  public static int editDistance(String s1, String s2, int maxDistance) {
    AssertUtil.assertTrue(maxDistance >= 0, "Max distance must not be negative.");
    
    if (s1 == null && s2 == null) {
        return 0;
    }

    if (s1 == null || s2 == null) {
        return s1 == null ? adjustDistance(s2.length(), maxDistance) : adjustDistance(s1.length(), maxDistance);
    }

    if (maxDistance == 0) {
        return s1.equals(s2) ? 0 : 1;
    }

    int len1 = s1.length();
    int len2 = s2.length();
    if (len1 < len2) {
        // first string is always longer or equal to second string (s1 vs s2)
        // when strings have same length it does not matter which is first and which is second (s1 vs s2)
        String ts = s1;
        s1 = s2;
        s2 = ts;
        int tl = len1;
        len1 = len2;
        len2 = tl;
    }
    int dif = len1 - len2;
    if (dif > maxDistance) {
        return adjustDistance(dif, maxDistance); // fail fast. difference between strings is just too large.
    }

    char[] cc1 = s1.toCharArray();
    char[] cc2 = s2.toCharArray();

    if (dif == 0) {
        // check whether strings are equal
        boolean theSame = true;
        for(int i_ = 0; i_ < cc1.length; i_++) {
            if (cc1[i_] != cc2[i_]) {
                theSame = false;
                break;
            }
        }
        if (theSame) {
            return 0;
        }
    }

    // pprev is pre-previous string (edit step before current a previous strings), used to detect transposition
    // previous and actual step for the O(len1) memory algorithm. len1 is always bigger or equal to len2
    int [] pprev = new int[len1 + 1];
    int [] prev = new int[len1 + 1];
    int [] current = new int[len1 + 1];

    for (int i=0; i < prev.length; i++) {
      prev[i] = i; // first line {0,1,2,...}
    }

    int winPos = -maxDistance;
    int winSize = 2 * maxDistance + 1;

    for (int i=1; i <= len2; i++, winPos++) {
      int low = winPos < 1 ? 1 : winPos;
      int high = winPos + winSize; 
      if (high > len1) {
          high = len1;        
      }
      // Cells left of the band in current and pprev keep values from earlier rows. The
      // transposition read of pprev[j-2] can therefore see out-of-band data near the band edge.
      current[low-1] = i;
      int min = maxDistance + 1;
      for (int j=low; j <= high;j++) {
        int m;
        if (cc1[j-1] == cc2[i-1]) {
          m = prev[j-1];
        } else {
          m = prev[j-1] + 1;
        }
        int x = current[j-1]+1; 
        if (x < m) {
            m = x;
        }
        x = prev[j]+1;
        if (x < m) {
            m = x;
        }
        // transposition
        if (i>=2 && j>=2 && cc1[j-1] == cc2[i-2] && cc1[j-2] == cc2[i-1]) {
          x = pprev[j-2] + 1;
          if (x < m) {
              m = x;
          }
        }
        if (m < min) {
            min = m;
        }
        current[j] = m;
      }

      if (high < len1) {
          // This keeps the same right-border guard as the limited Levenshtein, so the next row's
          // prev[j] read stays bounded.
          current[high + 1] = maxDistance + 1;
      }

      if (min > maxDistance) {
          return adjustDistance(min, maxDistance);
      }

      // swap for next two steps
      int[] p = pprev;
      pprev = prev;
      prev = current;
      current = p;
    }

    return adjustDistance(prev[len1], maxDistance);
  }

  /**
   * <p>Compute edit distance relative to the longer (or non-null) string</p>
   * @param val  -- edit distance
   * @param s1 -- first string, may be null
   * @param s2 -- second string, may be null
   * @return relative distance in range [0..1]
   * @see #editDistance(String, String) 
   * @see #editDistance(String, String, int) 
   */
  public static double relative(int val, String s1, String s2) {
      // A zero distance returns 0 before any division, so two empty strings do not cause 0/0.
      if (val == 0) {
          return 0.0;
      }
      if (s1 == null && s2 == null) {
          return 0.0;
      }
      if (s1 == null) {
          // If val > 0 and the other string is empty or null, this divides by zero and yields
          // Infinity.
          return val/(double)s2.length();
      }
      if (s2 == null) {
          return val/(double)s1.length();
      }
      // Dividing by the longer length keeps results in [0,1] for edit distances. For example, 2
      // edits on lengths 4 and 5 give 0.4.
      return val/(double)Math.max(s1.length(), s2.length());
  }

    /**
    * Get the Jaro-Winkler proximity between two strings.
    * <p>
    * Additional information: <a href="http://en.wikipedia.org/wiki/Jaroâ€“Winkler_distance">http://en.wikipedia.org/wiki/Jaro-Winkler_distance</a>.
    * <p>
    * Returns a proximity value instead of distance. For a value from interval 0..1, the returned value is 1 - jaroWinklerDistance(s1, s2).
    * <p>
    * Empty strings are treated as <code>null</code>. If both strings are <code>null</code>, the method returns 1;
    * if only one of them is <code>null</code>, the method returns 0.
    * <b>Result range: &lt;0, 1&gt</b>
    * @see <a href="http://commons.apache.org/proper/commons-text/apidocs/org/apache/commons/text/similarity/JaroWinklerDistance.html">http://commons.apache.org/proper/commons-text/apidocs/org/apache/commons/text/similarity/JaroWinklerDistance.html</a>
    * @param str1        First string.
    * @param str2        Second string.
    * @param winklerThreshold define the threshold of when to use the winkler distance. Below that, fall back to Jaro distance only
    * @param winklerPrefixLen defines the length of the common prefix in winkler distance. Prefixes of greater length are not considered in the distance evaluation.
    * @return double, Jaro-Winkler distance subtracted from 1.
    */
   public static double jaroWinklerProximity(String str1, String str2, double winklerThreshold, int winklerPrefixLen) {
      // Empty strings are turned into null first, so "" and null compare as equal (1.0) here.
      str1 = StringUtil.nullify(str1);
      str2 = StringUtil.nullify(str2);
      if (str1 == null) {
           return str2 == null ? 1.0 : 0.0;
      }
      if (str2 == null) {
          return 0.0 ;
      }

      int matchCount = 0;
      // matches1 marks for the first string which characters are "matched" with whom from second string.
      // matches2 marks for the second string which characters are "matched" with whom from first string.
      boolean[] matches1 = new boolean[str1.length()];
      boolean[] matches2 = new boolean[str2.length()];
      Arrays.fill(matches1, false);
      Arrays.fill(matches2, false);

      // Characters match only within this distance of the same index. With a longer length of 8,
      // the range is 8/2-1 = 3; for length 1 it is clamped to 0.
      int matchRange = Math.max(0, Math.max(str1.length(), str2.length()) / 2 - 1);

      for (int i = 0; i < str1.length(); i++) {
          int lowIdx = Math.max(0, i - matchRange);
          int highIdx = Math.min(i + matchRange + 1, str2.length());

          /**
           * find matching character
           */
          for (int j = lowIdx; j < highIdx; j++) {
              // Each character of str2 can be matched at most once. The first free match in the
              // window is taken.
              if (!matches2[j] && str1.charAt(i) == str2.charAt(j)) {
                  matchCount++;
                  matches1[i] = true;
                  matches2[j] = true;
                  break;
              }
          }
      }

      if (matchCount == 0) {
          return 0.0;
      }

      /**
       * half number of the transpositions: matched characters that appear in a different order
       * in both strings (each transposition is counted twice)
       */
      int halfTransCount = 0;
      //fast forward  to the first match:
      int j = 0;
      for (int i = 0; i < str1.length(); i++) {
          if (matches1[i]) {
              // This walks str2's matched characters in order, pairing the k-th match of str1 with
              // the k-th match of str2. It stops before running off the end because both strings
              // have matchCount marks.
              while (!matches2[j]) {
                  j++;
              }
              if (str1.charAt(i) != str2.charAt(j)) {
                  halfTransCount++;
              }
              j++;
          }
      }

      double weight1 = matchCount / (double) str1.length();
      double weight2 = matchCount / (double) str2.length();
      // Mismatched pairs are halved with integer division. Three mismatches count as one
      // transposition.
      double weightT = (matchCount - (halfTransCount/2)) / (double) matchCount;
      double jaroProximity = (weight1 + weight2 + weightT) / 3.0;
      double winklerBoost = 0.0;
      // The prefix boost applies only above the threshold. Each common prefix character, up to
      // winklerPrefixLen, adds 10% of the remaining gap to 1.
      if (jaroProximity > winklerThreshold) {
          int prefixLen = Math.min(winklerPrefixLen, Math.min(str1.length(), str2.length()));
          int commonPrefix;
          for (commonPrefix = 0; commonPrefix < prefixLen; commonPrefix++) {
              if (str1.charAt(commonPrefix) != str2.charAt(commonPrefix)) {
                  break;
              }
          }
          // For example, a Jaro value of 0.9 with a 4-character common prefix gives 0.9 + 0.4*0.1
          // = 0.94. A prefix length over 10 can push the result past 1.
          winklerBoost = (0.1 * commonPrefix) * (1.0 - jaroProximity);
      }
      return jaroProximity + winklerBoost;
  }

  /**
   * <p>N-gram based Dice coefficient similarity metric
   * (<a href="http://www.loc.gov/z3950/agency/zing/srw/tips.html#9.1">http://www.loc.gov/z3950/agency/zing/srw/tips.html#9.1</a>)</p>
   * <strong>NOTICE:</strong> NGram based methods are sensible to transposition of words. Therefore you can preprocess data before algorithm computation by reversing words order. 
   * @param str1 the first string to use, may be null.
   * @param str2 the second string to use, may be null.
   * @param wordSeparator the word separator, may be null.
   * @param ngramLength the length of the ngrams, should be in (0...  because of output values), should not be null.
   *
   * @return dice similarity coefficient in range of (0 ...
   *
   */
  public static Double ngramDiceCoefficient(String str1, String str2, String wordSeparator, Integer ngramLength) {
      AssertUtil.assertTrue(ngramLength != null, "ngram length must not be null!");

      // The length check runs before 0 is promoted to 1, so ngramLength 0 passes the guard for any
      // non-null strings.
      if (str1 == null || str2 == null || (str1.length() < ngramLength) || (str2.length() < ngramLength)) {
          return new Double(0.0);
      }

      if (ngramLength == 0) {
          ngramLength = 1;
      }

      List<String> ngramList1;
      List<String> ngramList2;

      if (wordSeparator == null || "".equals(wordSeparator)) {
          ngramList1 = generateNGrams(str1, ngramLength);
          ngramList2 = generateNGrams(str2, ngramLength);
      } else {
          ngramList1 = generateTokenNGrams(str1, wordSeparator, ngramLength);
          ngramList2 = generateTokenNGrams(str2, wordSeparator, ngramLength);
      }
      return computeDiceCoefficient(ngramList1, ngramList2);
  }

  /**
   * <p>Token based Dice coefficient similarity metric</p>
   *
   * @param str1 the first string to use, may be null.
   * @param str2 the second string to use, may be null.
   * @param wordSeparator the word separator, may be null.
   *
   * @return dice similarity coefficient in range of (0 ...
   *
   */
  public static Double tokenDiceCoefficient(String str1, String str2, String wordSeparator) {
      List<String> tokens1 = splitToTokens(str1, wordSeparator);
      List<String> tokens2 = splitToTokens(str2, wordSeparator);
      return computeDiceCoefficient(tokens1, tokens2);
  }

  /**
   * <p>N-gram based Jaccard coefficient similarity metric
   * (<a href="http://www.loc.gov/z3950/agency/zing/srw/tips.html#9.2">http://www.loc.gov/z3950/agency/zing/srw/tips.html#9.2</a>)</p>
   * <strong>NOTICE:</strong> NGram based methods are sensible to transposition of words. Therefore you can preprocess data before algorithm computation by reversing words order. 
   * @param str1 the first string to use, may be null.
   * @param str2 the second string to use, may be null.
   * @param tokenSeparator the token separator, may be null.
   * @param ngramLength the length of the ngrams, should be in (0...  because of output values), should not be null.
   *
   * @return jaccard similarity coefficient in range of (0 ...
   *
   */
  public static Double ngramJaccardCoefficient(String str1, String str2, String tokenSeparator, Integer ngramLength) {
      AssertUtil.assertTrue(ngramLength != null, "ngram length must not be null!");

      if (str1 == null || str2 == null || (str1.length() < ngramLength) || (str2.length() < ngramLength)) {
          return new Double(0.0);
      }

      if (ngramLength == 0) {
          ngramLength = 1;
      }

      List<String> ngramList1;
      List<String> ngramList2;

      if (tokenSeparator == null || "".equals(tokenSeparator)) {
          ngramList1 = generateNGrams(str1, ngramLength);
          ngramList2 = generateNGrams(str2, ngramLength);
      } else {
          ngramList1 = generateTokenNGrams(str1, tokenSeparator, ngramLength);
          ngramList2 = generateTokenNGrams(str2, tokenSeparator, ngramLength);
      }
      return computeJaccardCoefficient(ngramList1, ngramList2);
  }

  /**
   * <p>Token based Jaccard coefficient similarity metric
   * https://en.wikipedia.org/wiki/Jaccard_index)</p>
   *
   * @param str1 the first string to use, may be null.
   * @param str2 the second string to use, may be null.
   * @param tokenSeparator the token separator, may be null.
   *
   * @return jaccard similarity coefficient in range of (0 ...
   *
   */
  public static Double tokenJaccardCoefficient(String str1, String str2, String tokenSeparator) {
      List<String> tokens1 = splitToTokens(str1, tokenSeparator);
      List<String> tokens2 = splitToTokens(str2, tokenSeparator);
      return computeJaccardCoefficient(tokens1, tokens2);
  }


  private static <T> Double computeDiceCoefficient(List<T> originalList1, List<T> originalList2) {

      // copy because of destructive competition
      List<T> list1 = new ArrayList<T>(originalList1);
      List<T> list2 = new ArrayList<T>(originalList2);

      int intersectionSize = 0;
      int originalSizeSum = list1.size() + list2.size();

      // A multiset intersection: removing each matched item from list2 means duplicates count only
      // as often as they occur in both lists.
      for (T item : list1) {
          if (list2.contains(item)) {
              intersectionSize++;
              list2.remove(item);
          }
      }

      return originalSizeSum == 0 ? 0 : ((double) 2 * intersectionSize) / (originalSizeSum);
  }

  public static <T> Double computeJaccardCoefficient(List<T> originalList1, List<T> originalList2) {

      // copy beacause of destructive competition
      List<T> list1 = new ArrayList<T>(originalList1);
      List<T> list2 = new ArrayList<T>(originalList2);

      int intersectionSize = 0;

      for (T item : list1) {
          if (list2.contains(item)) {
              intersectionSize++;
              list2.remove(item);
          }
      }

      // list2 now holds only its unmatched items, so this sum is |A| + |B| - |A∩B|, the multiset
      // union.
      int unionSize = list1.size() + list2.size();

      return unionSize == 0 ? 0 : (double) intersectionSize / (unionSize);
  }

  private static List<String> splitToTokens(String str, String tokenSeparator) {
      List<String> tokensList = new ArrayList<String>();
      if (str != null) {
          // The separator is escaped with a single backslash for the regex, so it must be one
          // character. split drops trailing empty tokens.
          tokensList.addAll(Arrays.asList(str.split("\\" + tokenSeparator)));
      }
      return tokensList;
  }
  
  /** 
    * Computes the Jaccard coefficient between the two tokenized, sorted and preprocessed (no white spaces, nulls, empty strings) arrays.
    *
    * @param tokens1 tokens in the first array, not empty, not null strings
    * @param tokens2 tokens in the second array, not empty, not null strings
    *
    * @return jaccard similarity coefficient in range of (0 ...1>
    */
  public static Double computeJaccardCoefficient (String [] tokens1, String [] tokens2) {
       int len1 = tokens1.length;
       int len2 = tokens2.length;
       if (len1 == 0 || len2 == 0) {
          return 0.; // zero intersections
       }
       
       int interCnt = 0; // intersection cnt
       int l = 0; // position for tokens1
       int r = 0; // position for tokens2
       int lastDiff = 0; // 0 and equal, -1 previous was left, +1 previous was right (as the left side is smaller)
       // This is a merge over two sorted arrays; each step advances the smaller side or both on
       // equality. It assumes both inputs are sorted by compareTo.
       while (l < len1 && r < len2) {
           String s1 = tokens1[l]; 
           String s2 = tokens2[r];
           int diff = s1.compareTo(s2);
           if (diff == 0) {
              l++;
              r++;
              interCnt++;
              lastDiff = 0;
           } else if (diff < 0) {
              l++;
              lastDiff = -1;
           } else { // diff > 0
              r++;
              lastDiff = 1;
           }
       } // while
      
       // now we look whether one of arrays is exhausted and if reminder of the other side contains the last exhausted string
       if (len1 == len2 || lastDiff == 0) {
           // equal size -> both sides exhausted
           // or equal suffixes -> we have intesection between what was so far and the other side 
       } else {
           // check tokens from the other side against the last seen token, which was equal to lastDiff
           int len = (l == len1) ? len2 : len1;
           int i = (l == len1) ? r : l;
           String [] tokens = (l == len1) ? tokens2 : tokens1;
           // s is the last token read from the exhausted side; the other side is scanned from its
           // current position.
           String s = (l == len1) ? tokens1[l-1] : tokens2[r-1];
           while (i < len) {
               String si = tokens[i++];
               int diff = s.compareTo(si);
               if (diff == 0) {
                   interCnt++;
                   break;
               } else if (diff > 0) { // we are greater
                   continue;
               } else {
                   // no match we are out
                   break;
               }
           }
       }
       
       int unionCnt = len1 + len2 - interCnt;
       
       return (unionCnt == 0) ? 0 : ((double)interCnt) / unionCnt;
  }

  private static List<String> generateTokenNGrams(String str, String tokenSeparator, int ngramLength) {
      List<String> allNgrams = new ArrayList<String>();
      if (str != null) {
          List<String> tokensList = splitToTokens(str, tokenSeparator);
          for (String token : tokensList) {
              // Tokens no longer than the n-gram length are kept whole instead of being dropped.
              if (token.length() > ngramLength) {
                  allNgrams.addAll(generateNGrams(token, ngramLength));
              } else {
                  allNgrams.add(token);
              }
          }
      }
      return allNgrams;
  }

  private static List<String> generateNGrams(String str, int ngramLength) {
      List<String> ngrams = new ArrayList<String>();
      if (str != null) {
          // A string of length L yields L-n+1 n-grams. For example, "abcd" with n=2 gives ab, bc,
          // cd. Shorter strings give none.
          int numNgrams = str.length() - (ngramLength - 1);
          for (int i = 0; i < numNgrams; i++) {
              ngrams.add(str.substring(i, i + ngramLength));
          }
      }
      return ngrams;
  }

}
