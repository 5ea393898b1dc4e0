package com.garnolor.dqc.addresses.commons.runtime.components;

import com.garnolor.dqc.commons.util.FastStringBuffer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Applies recomposition template to a Matcher instance and gets a single string representing a recomposed version of the search term.
 * 
 */
public class RegexpRecomposer {

    private static final int MODE_NONE = 0;
    private static final int MODE_ESCAPE = 1;
    private static final int MODE_GROUP = 2;
    private static final int MODE_STRING = 3;
    private static final int MODE_MATCH_GROUP = 4;

    /**
     * One fragment of the parsed template; the fragments' values are concatenated in template
     * order.
     */
    private static interface IRecomposerPart {

        public String getValue(Matcher matcher);
    }

    private static class StringRecomposerPart implements IRecomposerPart {

        private final String str;

        public StringRecomposerPart(String str) {
            this.str = str;
        }

        @Override
        public String getValue(Matcher matcher) {
            return str;
        }
    }

    private static class GroupRecomposerPart implements IRecomposerPart {

        private final int group;

        public GroupRecomposerPart(int group) {
            this.group = group;
        }

        @Override
        public String getValue(Matcher matcher) {
            // Returns null for a group that did not take part in the match, which FastStringBuffer
            // then receives as is; a group number above the pattern's group count throws
            // IndexOutOfBoundsException.
            return matcher.group(group);
        }
    }

    private static class MatchedRecomposerPart implements IRecomposerPart {

        @Override
        public String getValue(Matcher matcher) {
            return matcher.group();
        }
    }

    private IRecomposerPart[] parts;

    /**
     * Constructor.
     * 
     * @param template the recomposition template; {@code $n} is replaced with the value of group n, {@code $&} with the whole match,
     *        {@code \} escapes the next character and any other characters are kept as constants.
     */
    public RegexpRecomposer(String template) {
        List<IRecomposerPart> partList = new ArrayList<IRecomposerPart>();
        int mode = MODE_NONE;
        if (template == null) throw new IllegalStateException("template parameter is not defined for DictionaryRegularExpressionComponent - check your etalon builder");
        char[] chars = template.toCharArray();
        int group = 0;
        FastStringBuffer fsb = new FastStringBuffer();
        char c;
        for (int i = 0; i < chars.length; i++) {
            c = chars[i];
            // Digits accumulate a decimal group number, so "$12" selects group 12; any other
            // character ends the group and falls through to start a new part.
            if (mode == MODE_GROUP) {
                // process group ranges
                if (Character.isDigit(c)) {
                    group = group * 10 + (c - '0');
                    continue;
                } else if (c == '&' && group == 0) {
                    mode = MODE_MATCH_GROUP;
                    continue;
                }
            } else if (mode == MODE_STRING) {
                if (c == '\\') {
                    mode = MODE_ESCAPE;
                    continue;
                }
                if (c == '$') {
                    leaveMode(partList, mode, group, fsb);
                    mode = MODE_GROUP;
                    group = 0;
                    continue;
                }
                // just append the character to the string
                fsb.append(c);
                continue;
            } else if (mode == MODE_ESCAPE) {
                // append the character as is
                fsb.append(c);
                mode = MODE_STRING;
                continue;
            }
            // finish the current part before starting the new sequence
            leaveMode(partList, mode, group, fsb);
            mode = MODE_NONE;

            if (c == '$') {
                // group range
                mode = MODE_GROUP;
                group = 0;
            } else if (c == '\\') {
                // escaping
                mode = MODE_ESCAPE;
                fsb.setLength(0);
            } else {
                // append string
                mode = MODE_STRING;
                // The buffer is cleared when starting a string part or an escape sequence.
                fsb.setLength(0);
                fsb.append(c);
            }
        }
        // A trailing "$" with no digits or a trailing "\" makes leaveMode throw, so malformed
        // templates fail at construction.
        leaveMode(partList, mode, group, fsb);
        mode = MODE_NONE;

        this.parts = partList.toArray(new IRecomposerPart[partList.size()]);
    }

    private void leaveMode(List<IRecomposerPart> partList, int mode, int group, FastStringBuffer fsb) {
        switch (mode) {
        case MODE_NONE:
            // nothing to do as no part was collected
            break;
        case MODE_GROUP:
            // "$0" and a bare "$" are rejected; the whole match must be written as "$&".
            if (group <= 0) throw new IllegalStateException("Group selector is invalid.");
            partList.add(new GroupRecomposerPart(group));
            break;
        case MODE_MATCH_GROUP:
            partList.add(new MatchedRecomposerPart());
            break;
        case MODE_STRING:
            // Empty strings are skipped so no needless empty parts are stored.
            if (fsb.toString().length() > 0) partList.add(new StringRecomposerPart(fsb.toString()));
            break;
        default:
            // Only MODE_ESCAPE can reach here, meaning the template ended right after a backslash.
            throw new IllegalStateException("Template format is invalid - escape sequence not finished");
        }
    }

    /**
     * Template "$2, $1" on a match with groups "A" and "B" yields "B, A".
     */
    String getValue(Matcher matcher) {
        FastStringBuffer fsb = new FastStringBuffer();
        for (int i = 0; i < parts.length; i++) {
            fsb.append(parts[i].getValue(matcher));
        }
        return fsb.toString();
    }
}
