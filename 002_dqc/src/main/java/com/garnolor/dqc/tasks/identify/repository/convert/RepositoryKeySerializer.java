/*
 * Packs a key array into one string for the key column and unpacks it again: parts are escaped
 * with ESC and joined by '/', and a null part becomes an empty segment.
 */
package com.garnolor.dqc.tasks.identify.repository.convert;

import com.garnolor.dqc.commons.serialize.StringEscape;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.StringUtil;

public class RepositoryKeySerializer {
    private static final String[] NOKEY = new String[0];

    private final static char KEY_DELIMITER = '/';
    private final static char KEY_ESCAPE = '\\';
    private static final char KEY_DELIMREP = '-';
    private static final StringEscape ESC = new StringEscape(KEY_DELIMITER, KEY_ESCAPE, KEY_DELIMREP);

    /**
     * Null or empty input gives null, not an empty string. For example, ["a", null, "b"] becomes
     * the escaped "a", a '/', an empty segment, another '/', and the escaped "b".
     */
    public static String serialize(String[] key) {
        if (key == null || key.length == 0)
          return null;

        FastStringBuffer sb = new FastStringBuffer();

        for (int i = 0; i < key.length; i++) {
            if (i > 0)
              sb.append(KEY_DELIMITER);

            if (key[i] != null)
              sb.append(ESC.escape(key[i]));
        }

        return sb.toString();
    }

    /**
     * Returns the shared empty NOKEY for null or empty input. A value with no escape or delimiter
     * character is a single part and is not split; otherwise each empty segment becomes null
     * again, the reverse of what serialize does.
     */
    public static String[] deserialize(String val) {
        if (val == null || val.length() == 0)
          return NOKEY;

        if (val.indexOf(KEY_ESCAPE) < 0 && val.indexOf(KEY_DELIMITER) < 0)
          return new String[]{val};

        String[] keys = StringUtil.split(val, KEY_DELIMITER);

        for (int i = 0; i < keys.length; i++) {
            if (keys[i].length() == 0)
              keys[i] = null;
            else
              keys[i] = ESC.descape(keys[i]);
        }

        return keys;
    }
}
