/*
 * Represents a piece of text placed at an absolute offset in a larger string, together with token
 * spans stored as absolute [start, end) pairs. The constructor derives an uppercase form, an
 * accent-free matching value and a token array from those spans. trim, split and join build new
 * instances whose strings and spans are cut or merged in the same absolute coordinates, using
 * skipBounds and skipBoundsEnd to clip the spans. Static helpers compute span arrays from parser
 * tokens or for a sub-range.
 */
package com.garnolor.dqc.addresses.commons.util;

import com.garnolor.dqc.addresses.commons.searching.IntervalBase;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.TextUtils;
import com.garnolor.dqc.tasks.common.abp.parser.Token;

public class SubstringInfo extends IntervalBase {
    public final String str;
    private String upperCase;
    private String matchingValue;
    /**
     * Flat pairs of absolute offsets, laid out as [start0, end0, start1, end1, ...]. getBoundary
     * and the clipping methods scan them assuming ascending order. getBounds returns this array
     * itself, so callers share it.
     */
    protected final int[] bounds;
    public final String[] tokens;

    public int[] getBounds() {
        return bounds;
    }

    /**
     * begin is the absolute offset of str's first character. bounds must fall within [begin, begin
     * + str.length()], because createTokens cuts the string at them.
     */
    public SubstringInfo(String str, int[] bounds, int begin) {
        super(begin, begin + str.length());
        AssertUtil.assertNotNull(str, "CODE: you tried to create me with a null string");
        this.str = str;
        this.upperCase = StringUtil.toUpperCaseSafe(str);
        this.matchingValue = TextUtils.removeAccents(this.upperCase);
        this.bounds = bounds;
        this.tokens = this.createTokens(this.upperCase);
    }

    private static void assertBounds(int[] bounds, int begin, String str) {
        int e;
        int i;
        for(e = 0; e < bounds.length; e += 2) {
            i = bounds[e];
            int end = bounds[e + 1];
            AssertUtil.assertTrue(begin <= i, "CODE: bounds begin (" + i + ") earlier than begin of the substring (" + begin + ")");
            AssertUtil.assertTrue(begin <= end, "CODE: bounds end (" + end + ") earlier than begin of the substring (" + begin + ")");
            AssertUtil.assertTrue(end <= begin + str.length(), "CODE: bounds end (" + end + ") later than end of the substring (" + (begin + str.length()) + ")");
        }

    }

    /**
     * Produces bounds.length + 1 pieces: even slots hold the text before each span, odd slots hold
     * the span text, and the last slot holds the tail after the final span. For example, "A B" at
     * 10 with bounds {10,11,12,13} gives {"", "A", " ", "B", ""}.
     */
    private String[] createTokens(String str) {
        String[] tokens = new String[this.bounds.length + 1];
        int last = 0;

        for(int i = 0; i < this.bounds.length; i += 2) {
            int e = this.bounds[i] - this.getStart();
            tokens[i] = str.substring(last, e);
            int begin = this.bounds[i] - this.getStart();
            int end = this.bounds[i + 1] - this.getStart();
            tokens[i + 1] = str.substring(begin, end);
            last = end;
        }

        tokens[tokens.length - 1] = str.substring(last);
        return tokens;
    }

    /**
     * Leading and trailing whitespace shift the interval ends, an all-whitespace string collapses
     * to a single point, and the spans are clipped to the new interval. For example, "  AB " at 0
     * with bounds {2,4} gives "AB" at 2 with bounds {2,4}.
     */
    public SubstringInfo trim() {
        int offsetLeft = this.getStart();
        int offsetRight = this.getStart() + this.str.length();

        for(int i = 0; i < this.str.length() && Character.isWhitespace(this.str.charAt(i)); ++i) {
            ++offsetLeft;
        }

        for(int j = this.str.length() - 1; j >= 0 && Character.isWhitespace(this.str.charAt(j)); --j) {
            --offsetRight;
        }

        if(offsetRight < offsetLeft) {
            offsetRight = offsetLeft;
        }

        return new SubstringInfo(this.str.trim(), this.skipBoundsEnd(this.skipBounds(this.bounds, offsetLeft), offsetRight), offsetLeft);
    }

    /**
     * Drops pairs that end at or before offset, and moves the start of a pair straddling offset up
     * to offset. If nothing is left, it returns the empty pair {b,b} at the larger of the last end
     * and offset. For example, {0,3,5,8} gives {5,8} with offset 4 and {6,8} with offset 6.
     */
    private int[] skipBounds(int[] bounds, int offset) {
        int skipped = 0;
        int startAdjust = -1;

        for(int i = 0; i < bounds.length; i += 2) {
            if(bounds[i + 1] <= offset) {
                ++skipped;
            } else {
                if(bounds[i] <= offset) {
                    startAdjust = offset;
                }
                break;
            }
        }

        int[] res = new int[bounds.length - skipped * 2];
        System.arraycopy(bounds, skipped * 2, res, 0, res.length);
        if(startAdjust >= 0) {
            res[0] = startAdjust;
        }

        if(res.length == 0) {
            int b = bounds[bounds.length - 1];
            if(b < offset) {
                b = offset;
            }

            res = new int[]{b, b};
        }

        return res;
    }

    /**
     * Mirrors skipBounds from the right: it drops pairs starting at or after offset and cuts a
     * straddling last pair so it ends at offset. If none remain, the result is {b,b} at the
     * smaller of the first start and offset. For example, {0,3,5,8} with offset 4 gives {0,3}.
     */
    private int[] skipBoundsEnd(int[] bounds, int offset) {
        int skipped = 0;
        int endAdjust = -1;

        for(int i = bounds.length - 2; i >= 0; i -= 2) {
            if(bounds[i] >= offset) {
                ++skipped;
            } else {
                if(bounds[i + 1] > offset) {
                    endAdjust = offset;
                }
                break;
            }
        }

        int[] res = new int[bounds.length - skipped * 2];
        System.arraycopy(bounds, 0, res, 0, res.length);
        if(endAdjust >= 0) {
            res[res.length - 1] = endAdjust;
        }

        if(res.length == 0) {
            int b = bounds[0];
            if(offset < b) {
                b = offset;
            }

            res = new int[]{b, b};
        }

        return res;
    }

    public String toString() {
        return "\'" + this.str + "\' (@" + this.getStart() + "," + this.getEnd() + ")";
    }

    public static String[] toArray(SubstringInfo[] ary) {
        String[] res = new String[ary.length];

        for(int i = 0; i < res.length; ++i) {
            res[i] = ary[i].str;
        }

        return res;
    }

    /**
     * Unlike toArray, passes a null array through as null.
     */
    public static String[] toStrings(SubstringInfo[] unexpl) {
        if(unexpl == null) {
            return null;
        } else {
            String[] res = new String[unexpl.length];

            for(int i = 0; i < res.length; ++i) {
                res[i] = unexpl[i].str;
            }

            return res;
        }
    }

    public String getString() {
        return this.str;
    }

    /**
     * Returns the text before start and the text from end onward, removing the [start, end) range;
     * both arguments are absolute offsets.
     */
    public SubstringInfo[] split(int start, int end) {
        return new SubstringInfo[]{this.substring(this.getStart(), start), this.substring(end)};
    }

    private SubstringInfo substring(int start) {
        return new SubstringInfo(this.str.substring(start - this.getStart()), this.skipBounds(this.bounds, start), start);
    }

    private SubstringInfo substring(int start, int end) {
        return new SubstringInfo(this.str.substring(start - this.getStart(), end - this.getStart()), this.skipBoundsEnd(this.skipBounds(this.bounds, start), end), start);
    }

    public String getUpperCase() {
        return this.upperCase;
    }

    public String getMatchingValue() {
        return this.matchingValue;
    }

    /**
     * Returns the array index of the span that starts exactly at start, provided a run of spans
     * from it ends exactly at end; otherwise it returns -1. It gives up early once a span starts
     * after start or ends past end. With bounds {0,3,4,7}, (0,7) gives 0, (4,7) gives 2 and (1,3)
     * gives -1.
     */
    public int getBoundary(int start, int end) {
        int p = -1;

        int i;
        for(i = 0; i < this.bounds.length; i += 2) {
            if(this.bounds[i] > start) {
                return -1;
            }

            if(this.bounds[i] == start) {
                p = i;
                break;
            }
        }

        if(p < 0) {
            return -1;
        } else {
            for(i = p; i < this.bounds.length; i += 2) {
                if(this.bounds[i + 1] > end) {
                    return -1;
                }

                if(this.bounds[i + 1] == end) {
                    return p;
                }
            }

            return -1;
        }
    }

    /**
     * Merges this object's last span with part's first span into one and keeps the rest. part's
     * bounds are copied as they are, so they must already be absolute offsets that follow this
     * string. For example, "AB" at 0 with {0,2} joined with "CD" with {2,4} gives "ABCD" with
     * {0,4}.
     */
    public SubstringInfo join(SubstringInfo part) {
        String value = this.getString() + part.getString();
        int start = this.getStart();
        int[] ary = new int[this.bounds.length + part.bounds.length - 2];
        System.arraycopy(this.bounds, 0, ary, 0, this.bounds.length - 1);
        System.arraycopy(part.bounds, 1, ary, this.bounds.length - 1, part.bounds.length - 1);
        return new SubstringInfo(value, ary, start);
    }

    /**
     * Selects the spans touching [begin, end), then clips the first to begin and the last to end.
     * For example, {0,3,5,8} with (1,6) gives {1,3,5,6}. With (3,4), which lies in a gap, left
     * passes right and the result is just {3,4}. Null or empty bounds come back unchanged.
     */
    public static int[] getSubstrBounds(int[] bounds, int begin, int end) {
        if(bounds != null && bounds.length != 0) {
            if(begin == end) {
                return new int[]{begin, end};
            } else {
                int left = -1;
                int right = -1;

                for(int i = 0; i < bounds.length; i += 2) {
                    if(left == -1 && (bounds[i] <= begin && begin < bounds[i + 1] || begin < bounds[i])) {
                        left = i / 2;
                    }

                    if(bounds[i] < end && end <= bounds[i + 1] || bounds[i + 1] <= end) {
                        right = i / 2;
                    }
                }

                if(left == -1 && begin < bounds[0]) {
                    left = 0;
                }

                if(right == -1 && right > bounds[bounds.length - 1]) {
                    right = bounds.length / 2 - 1;
                }

                if((left == -1) ^ (right == -1)) {
                    return new int[0];
                } else if(right < left) {
                    return new int[]{begin, end};
                } else {
                    int[] res = new int[(right - left + 1) * 2];
                    System.arraycopy(bounds, left * 2, res, 0, res.length);
                    if(res[0] != begin) {
                        res[0] = begin;
                    }

                    if(res[res.length - 1] != end) {
                        res[res.length - 1] = end;
                    }

                    return res;
                }
            }
        } else {
            return bounds;
        }
    }

    /**
     * Offsets are counted from 0 across all token values. A non-reasonable first token is skipped,
     * but its length still advances the position. Each reasonable token adds a [pos, pos + length)
     * pair, and a type -1 token starting with "." extends the previous pair's end by one, so a
     * reasonable "ST" followed by "." gives {0,3}.
     */
    public static int[] getBoundaries(Token[] tokens, int start) {
        if(tokens != null && tokens.length != 0) {
            int begin = 0;
            int pos = 0;
            Token token = tokens[0];
            if(!token.isReasonableToken()) {
                pos = token.getValue().length();
                begin = begin + 1;
            }

            int[] tmp = new int[tokens.length * 2];
            int p = 0;
            int cnt = 0;

            for(int i = begin; i < tokens.length; ++i) {
                token = tokens[i];
                if(token.getType() == -1 && token.getValue().startsWith(".")) {
                    tmp[p - 1] = tmp[p - 1] + 1;
                } else if(token.isReasonableToken()) {
                    tmp[p++] = pos;
                    tmp[p++] = pos + tokens[i].getValue().length();
                    ++cnt;
                }

                pos += tokens[i].getValue().length();
            }

            int[] bounds = new int[cnt * 2];
            System.arraycopy(tmp, 0, bounds, 0, cnt * 2);
            return bounds;
        } else {
            return new int[0];
        }
    }

    public String[] getTokens() {
        return this.tokens;
    }
}
