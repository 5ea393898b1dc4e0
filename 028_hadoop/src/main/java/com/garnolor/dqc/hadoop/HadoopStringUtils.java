/*
 * Packs string arrays, including null elements, into one string and unpacks them again; by default
 * '|' separates elements, '^' escapes and char 0 marks null.
 */
package com.garnolor.dqc.hadoop;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Utility functions for splitting and joining arrays of texts.
 */
public class HadoopStringUtils {

  public static String joinArray(String... elms) {
    return joinArray('|', elms);
  }

  public static String joinArray(char delim, String... elms) {
    return joinArray(delim, '^', (char) 0, elms);
  }

  /**
   * Each delim, esc or nil character inside an element is preceded by esc; a null element becomes
   * a lone nil, and an empty array becomes a lone esc. With the defaults, {"a|b", null, ""} gives
   * "a^|b|" + nil + "|".
   */
  public static String joinArray(char delim, char esc, char nil, String... elms) {
    if (elms.length == 0) {
      return Character.toString(esc);
    }

    StringBuilder out = new StringBuilder();

    for (int i = 0; i < elms.length; i++) {
      String elm = elms[i];

      if (i > 0) {
        out.append(delim);
      }

      if (elm == null) {
        out.append(nil);
      } else {
        if (elm.indexOf(delim) < 0 && elm.indexOf(esc) < 0 && elm.indexOf(nil) < 0) {
          out.append(elm);
        } else {
          for (char c : elm.toCharArray()) {
            if (c == delim || c == esc || c == nil) {
              out.append(esc);
            }
            out.append(c);
          }
        }
      }
    }

    return out.toString();
  }

  public static String[] splitArray(String data) {
    return splitArray('|', data);
  }

  public static String[] splitArray(char delim, String data) {
    return splitArray(delim, '^', (char) 0, data);
  }

  /**
   * Null data or a lone esc gives an empty array. Tracing "a^|b|" + nil + "|": the first delimiter
   * adds "a|b", and nil adds null and clears content. The next delimiter therefore adds nothing
   * and resets content, and the end adds "", giving {"a|b", null, ""}.
   */
  public static String[] splitArray(char delim, char esc, char nil, String data) {
    if (data == null || ((data.length() == 1) && (data.charAt(0) == esc))) {
      return new String[0];
    }

    Collection<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();

    boolean content = true;

    boolean e = false;

    for (char c : data.toCharArray()) {
      if (e) {
        sb.append(c);
        e = false;
      } else if (c == delim) {
        if (content) {
          out.add(sb.toString());
        }
        sb.setLength(0);
        content = true;
      } else if (c == esc) {
        e = true;
      } else if (c == nil) {
        out.add(null);
        content = false;
      } else {
        sb.append(c);
      }
    }

    if (content) {
      out.add(sb.toString());
    }

    return out.toArray(new String[out.size()]);
  }
}
