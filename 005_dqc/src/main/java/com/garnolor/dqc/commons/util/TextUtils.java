package com.garnolor.dqc.commons.util;

import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Various utilities for manipulation with strings.
 */
public class TextUtils {

    private static final String US_ASCII_CHARSET = "US-ASCII";

    /**
     * Character type - other than digit or letter.
     */
    private static final int CHAR_TYPE_OTHER = 0;

    /**
     * Character type - unicode letter.
     */
    private static final int CHAR_TYPE_LETTER = 1;

    /**
     * Character type - digit.
     */
    private static final int CHAR_TYPE_DIGIT = 2;

    /**
     * Vowel character type name.
     */
    public static final boolean CHAR_TYPE_VOWEL = true;

    /**
     * Consonant character type name.
     */
    public static final boolean CHAR_TYPE_CONSONANT = false;

    /**
     * Lookup rows filled once by initTransliterators; getCharWoDia picks a row by hashing the
     * upper-cased char, so each row must list every char that hashes to it.
     */
    private static Transliterator[] transliterators;

    private static int transliteratorsP;

    private static int transliteratorsRows;

    /**
     * Filled once in the static block; nothing in this class adds to it.
     */
    private static Set reportedWrongChars;

    static {
        // Runs while the class loads; if the resource cannot be read, the wrapped exception makes
        // class initialisation fail, and every later use of TextUtils fails with it.
        initTransliterators();
        reportedWrongChars = new HashSet();
    }

    private static final String LATIN_UPPERCASE_VOWELS = "AEIYOU";

    private static final String BULGARIAN_UPPERCASE_VOWELS =
            "\u0410" +  //А
            "\u042A" +  //Ъ
            "\u041E" +  //О
            "\u0423" +  //У
            "\u0415" +  //Е
            "\u0418";   //И

    private static final String RUSSIAN_UPPERCASE_VOWELS =
            "\u0410" +  //А
            "\u042D" +  //Э
            "\u042B" +  //Ы
            "\u0423" +  //У
            "\u041E" +  //О
            "\u042F" +  //Я
            "\u0415" +  //Е
            "\u0401" +  //Ё
            "\u042E" +  //Ю
            "\u0418";   //И

    private static final String UKRAINIAN_UPPERCASE_VOWELS =
            "\u0410" +  //А
            "\u0415" +  //Е
            "\u0406" +  //І
            "\u0418" +  //И
            "\u041E" +  //О
            "\u0423" +  //У
            "\u042F" +  //Я
            "\u0404" +  //Є
            "\u0407" +  //Ї
            "\u042E";   //Ю

    /**
     * Membership is tested on upper-cased, diacritic-stripped chars, so only upper-case vowels
     * need to be listed; letters shared between alphabets appear more than once, which indexOf
     * does not mind.
     */
    private static final String UPPERCASE_VOWELS = LATIN_UPPERCASE_VOWELS +
            BULGARIAN_UPPERCASE_VOWELS + RUSSIAN_UPPERCASE_VOWELS + UKRAINIAN_UPPERCASE_VOWELS;

    /**
     * Removes repeated characters (one character may be represented many times).
     *
     * @param s String in which will be repeated characters removed.
     * @return String without repeated characters.
     */
    public static String removeRepeatedChars(final String s) {
        if (s == null) {
            return null;
        }
        char[] cc = s.toCharArray();
        StringBuilder sb = new StringBuilder(cc.length);
        for (int i = 0; i < cc.length; i++) {
            // Only adjacent duplicates collapse, so "aab a" gives "ab a".
            if (i <= 0 || cc[i] != cc[i - 1]) {
                sb.append(cc[i]);
            }
        }
        return sb.toString();
    }

    /**
     * Return only distinct characters (one character will be removed if it exist).
     *
     * @param s String in which will be repeated characters removed.
     * @return String with distinct characters.
     */
    public static String getDistinctChars(final String s) {
        if (s == null) {
            return null;
        }
        char[] cc = s.toCharArray();
        StringBuilder sb = new StringBuilder(cc.length);
        for (int i = 0; i < cc.length; i++) {
            boolean found = false;
            // Linear scan of the output, so this is quadratic in the number of distinct chars,
            // keeping first occurrences in order.
            for (int j = 0; j < sb.length(); j++) {
                if (cc[i] == sb.charAt(j)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                sb.append(cc[i]);
            }
        }
        return sb.toString();
    }

    /**
     * Removes leading and trailing whitespaces from given string and
     * then reduce all other whitespace sequences to only one space.
     * Uses Character#isWhitespace to determine whether char is white space or not.
     * @param s given string
     * @return A squeezed string. Or null for a null string.
     */
    public static String squeezeWS(final String s) {
        if (s == null) {
            return null;
        }
        // trim() removes only chars up to U+0020, while the loop tests Character.isWhitespace, so
        // other leading whitespace is skipped by the i>0 check but trailing whitespace of that
        // kind still yields one trailing space.
        char[] cc = s.trim().toCharArray();
        StringBuilder sb = new StringBuilder(cc.length);
        for (int i = 0; i < cc.length; i++) {
            if (Character.isWhitespace(cc[i])) {
                if (i > 0 && !Character.isWhitespace(cc[i-1])) {
                    sb.append(' ');
                }
            } else {
                sb.append(cc[i]);
            }
        }
        return sb.toString();
    }

    /**
     * Remove accents and other diacritics.
     * @param s String to process.
     * @return Passed string without accent etc.
     */
    public static String removeAccents(final String s) {
        if (s == null) {
            return null;
        }
        char[] ary = s.toCharArray();
        for (int i = 0; i < ary.length; i++) {
            ary[i] = getCharWoDia(ary[i]);
        }
        return new String(ary);
    }

    /**
     * Get the Character Without Diacritics - transliterates character without diacritics.
     * @param c Source Character.
     * @return Transliterated Character.
     */
    public static char getCharWoDia(final char c) {
        // Chars below 128 are returned as they are and never reach the table lookup.
        if (c < 128) {
            return c;
        }
        // The char is upper-cased before hashing so both cases of a letter land in the same row;
        // the table is indexed by reducing modulo transliteratorsP and then modulo
        // transliteratorsRows, both read from the resource header, so those two numbers must match
        // how the rows in the file were laid out.
        int index = (Character.toUpperCase(c) % transliteratorsP) % transliteratorsRows;
        return transliterators[index].transliterate(c);
    }

    /**
     * Keeps only digit characters from passed string.
     * @param s Passed string to process.
     * @return Result string with digit characters only.
     */
    public static String killNonDigits(final String s) {
        if (s == null) {
            return null;
        }
        char[] ary = s.toCharArray();
        StringBuilder sb = new StringBuilder(ary.length);
        for (int i = 0; i < ary.length; i++) {
            if (Character.isDigit(ary[i])) {
                sb.append(ary[i]);
            }
        }
        return sb.toString();
    }

    /**
     * Removes all digits from passed string.
     * @param s Passed string to process.
     * @return Passed string without digits.
     */
    public static String killDigits(final String s) {
        if (s == null) {
            return null;
        }
        char[] cc = s.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cc.length; i++) {
            if (!Character.isDigit(cc[i])) {
                sb.append(cc[i]);
            }
        }
        return sb.toString();
    }

    /**
     * Keeps only alphabetic characters from passed string.
     * @param s Passed string to process.
     * @return Result string with alphabetic characters only.
     */
    public static String killNonLetters(final String s) {
        if (s == null) {
            return null;
        }
        char[] ary = s.toCharArray();
        StringBuilder sb = new StringBuilder(ary.length);
        for (int i = 0; i < ary.length; i++) {
            if (Character.isLetter(ary[i])) {
                sb.append(ary[i]);
            }
        }
        return sb.toString();
    }

    /**
     * Keeps only alphanumeric characters from passed string.
     * @param s Passed string to process.
     * @return Result string with alphanumeric characters only.
     */
    public static String killNonAlphaNum(final String s) {
        if (s == null) {
            return null;
        }
        char[] ary = s.toCharArray();
        StringBuilder sb = new StringBuilder(ary.length);
        for (int i = 0; i < ary.length; i++) {
            if (Character.isLetter(ary[i]) || Character.isDigit(ary[i])) {
                sb.append(ary[i]);
            }
        }
        return sb.toString();
    }

    /**
     * Removes all special characters (characters except letters and digits)
     * from given string, which will be replaced with whitespace.
     * Uses Character.isLetterOrDigit to determine whether char is a special char or not
     * @param s String to process.
     * @return Passed string without special characters, which were replaced with whitespace.
     */
    public static String removeSpecialChars(final String s) {
        if (s == null) {
            return null;
        }
        char[] ary = s.toCharArray();
        StringBuilder sb = new StringBuilder(ary.length);
        for (int i = 0; i < ary.length; i++) {
            if (Character.isLetterOrDigit(ary[i])) {
                sb.append(ary[i]);
            } else {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    /**
     * Splits string to array of word strings.
     * @param s input string to process.
     * @return An array of word sequences from passed string.
     */
    public static String[] splitToWords(final String s) {
        if (s == null) {
            return null;
        }
        if (s.length() == 0) {
            return new String[0];
        }

        char[] cc = s.toCharArray();
        StringBuilder sb = new StringBuilder();
        boolean isInWord = false;

        List l = new ArrayList();
        for (int i = 0; i < cc.length; i++) {
            char c = cc[i];
            boolean ww = Character.isLetterOrDigit(c);
            // A token is cut at every switch between letter/digit and other, so separators are
            // kept as their own tokens; joining the array gives back s.
            if (ww != isInWord) {
                if (sb.length() > 0) {
                    l.add(sb.toString());
                    sb.setLength(0);
                }
                isInWord = ww;
            }
            sb.append(c);
        }
        if (sb.length() > 0) {
            l.add(sb.toString());
            sb.setLength(0);
        }
        return (String[]) l.toArray(new String[l.size()]);
    }

    /**
     * Divides a string into array of tokens which are divided so, that each token
     * content is of the same type (letter/digit/other).
     * @param str input string for process.
     * @return Array of tokens.
     */
    public static String[] splitToTokens(final String str) {
        if (str == null) {
            return null;
        }
        if (str.length() == 0) {
            return new String[0];
        }
        char[] ary = str.toCharArray();
        List l = new ArrayList();
        int lastStart = 0;
        // s is non-empty here, so ary[0] exists.
        int lastType = classify(ary[0]);
        for (int i = 1; i < ary.length; i++) {
            int charType = classify(ary[i]);
            if (charType != lastType) {
                l.add(str.substring(lastStart, i));
                lastStart = i;
                lastType = charType;
            }
        }
        l.add(str.substring(lastStart));
        return (String[]) l.toArray(new String[l.size()]);
    }

    private static int classify(final char c) {
        if (Character.isLetter(c)) {
            return CHAR_TYPE_LETTER;
        } else if (Character.isDigit(c)) {
            return CHAR_TYPE_DIGIT;
        } else {
            return CHAR_TYPE_OTHER;
        }
    }

    /**
     * Transforms passed strings in format: first letter is upper case and the rest is a lower case.
     * The special characters are used to divide words.
     * @param val String to make capital.
     * @return Passed string in the "Capital" format, e.g. Capital Letter.
     */
    public static String capitalize(final String val) {
        if (val == null) {
            return null;
        }
        // splitToTokens never yields empty tokens, so the empty-word branch below is never taken;
        // a token such as "abc123" is split in two, so the "1" does not stop the letters from
        // being capitalised.
        String[] words = splitToTokens(val);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            if (word.length() == 0) {
                // nothing
            } else {
                char c = word.charAt(0);
                if (Character.isLetter(c)) {
                    result.append(Character.toUpperCase(c) + word.substring(1).toLowerCase());
                } else {
                    result.append(word);
                }
            }
        }
        return result.toString();
    }

    /**
     * Copies case masks from maskStr to sourceStr.
     * If maskStr is shorter than sourceStr then the sourceStr tail is not modified.
     * @param sourceStr A source string to change.
     * @param maskStr A mask string.
     * @return sourceStr with preserved case as maskStr.
     */
    public static String preserveCase(final String sourceStr, final String maskStr) {
        if (StringUtil.isEmpty(sourceStr) || StringUtil.isEmpty(maskStr)) {
            return sourceStr;
        }
        char[] buffer = sourceStr.toCharArray();
        // Any mask char that is not lower case (digits, punctuation) upper-cases the matching
        // source char.
        for (int i = 0; i < Math.min(sourceStr.length(), maskStr.length()); i++) {
            buffer[i] = Character.isLowerCase(maskStr.charAt(i)) ? Character.toLowerCase(buffer[i]) : Character.toUpperCase(buffer[i]);
        }
        return new String(buffer);
    }

    /**
     * Trash vowels if whatTrash has value CHAR_TYPE_VOWEL,
     * trash consonants if whatTrash has vale CHAR_TYPE_CONSONANT.
     * @param val String to process.
     * @param whatTrash which type of characters to trash.
     * @return String where vowels or consonants characters is omitted.
     */
    public static String trashVowelsConsonants(final String val, final boolean whatTrash) {
        if (val == null) {
            return null;
        }
        StringBuilder inputString = new StringBuilder(val);
        StringBuilder outString = new StringBuilder();

        for (int i = 0; i < inputString.length(); i++) {
            char rc = inputString.charAt(i);
            // Diacritics are stripped first so that an accented vowel is classified like its base
            // vowel; the char that gets kept is still the original one at position i.
            rc = getCharWoDia(rc); // modify diacritics

            char urc = Character.toUpperCase(rc);
            boolean isVowel = UPPERCASE_VOWELS.indexOf(urc) >= 0;
            int cType = Character.getType(urc);
            // Only cased letters are filtered; digits, punctuation and letters without case (other
            // Unicode letter types) are always kept.
            if (cType == Character.LOWERCASE_LETTER || cType == Character.UPPERCASE_LETTER) {
                // whatTrash true drops vowels and keeps consonants; false does the reverse.
                if (isVowel && !whatTrash || !isVowel && whatTrash) {
                    outString.append(inputString.charAt(i));
                }
            } else {
                outString.append(inputString.charAt(i));
            }
        }
        return outString.toString();
    }

    /**
     * Returns the leading run of space chars, or the leading run of non-space chars, whichever str
     * starts with. str must not be empty, since charAt(0) is read.
     */
    private static String getToken(final String str) {
        boolean spc = Character.isSpaceChar(str.charAt(0));
        int idx = 0;
        for (; idx < str.length(); idx++) {
            boolean cond = Character.isSpaceChar(str.charAt(idx));
            if (spc) {
                cond = !cond;
            }
            if (cond) {
                break;
            }
        }
        return (idx < str.length()) ? str.substring(0, idx) : str;
    }

    /**
     * Removes space characters between single letter words.
     * @param str String
     * @param minNameLen Name length
     * @param onlyUpperCase Only upper case
     * @return String
     */
    public static String eraseSpacesInNames(final String str, final int minNameLen, final boolean onlyUpperCase) {
        String tok;
        String sstr = str;
        ArrayList buff = new ArrayList();

        // Splits str into alternating space and non-space runs, so that any space token sits
        // directly between two word tokens; the index arithmetic below depends on this. A null str
        // throws here.
        while (sstr.length() > 0) {
            tok = getToken(sstr);
            buff.add(tok);
            sstr = sstr.substring(tok.length());
        }

        // A null sentinel marks the end, so the last run of single letters is flushed by the else
        // branch.
        buff.add(null);
        StringBuilder ret = new StringBuilder();
        String s;
        char c;
        int len = 0;
        int sidx = -1;
        boolean lastWithSpecialChar;
        boolean shrink;
        int d;

        int buffSize = buff.size();
        for (int idx = 0; idx < buffSize; idx++) {
            s = (String) buff.get(idx);
            c = (s != null) ? s.charAt(0) : (char) 0;
            if (s != null && Character.isSpaceChar(c)) {
                continue;
            }

            if (s != null && s.length() <= 1 && Character.isLetter(c)
                    && (!onlyUpperCase || !Character.isLowerCase(c))) {
                if (sidx == -1) {
                    sidx = idx;
                }
                len++;
            } else {
                lastWithSpecialChar = false;
                if (s != null && s.length() == 2 && !Character.isLetterOrDigit(s.charAt(1))
                        && (!onlyUpperCase || Character.isUpperCase(c))) {
                    lastWithSpecialChar = true;
                }

                // Example with minNameLen 3: "J R R Tolkien" has 3 one-letter words, so they are
                // joined into "JRR Tolkien". A following word of 2 chars ending in a
                // non-alphanumeric, such as "K.", lowers the threshold by one.
                shrink = (len >= minNameLen) || (lastWithSpecialChar && len >= (minNameLen - 1));
                if (len > 0) {
                    // add the letters from sidx to idx, without the spaces between them when shrinking
                    if (sidx - 1 >= 0) {
                        // sidx-1 is the space token before the run; it is kept even when
                        // shrinking, so the run stays separated from what came before it.
                        ret.append((String) buff.get(sidx - 1)); // first space
                    }
                    ret.append((String) buff.get(sidx));
                    for (d = 1; d < len; d++) {
                        if (!shrink) {
                            // The token at sidx+2d-1 is the space between letter d-1 and letter d;
                            // it relies on the tokens alternating.
                            ret.append((String) buff.get(sidx + 2 * d - 1));
                        }
                        ret.append((String) buff.get(sidx + 2 * d));
                    }
                }
                if (s != null) {
                    // When shrinking next to a trailing "X." word, the space before that word is
                    // dropped as well, so it joins onto the letters.
                    if (idx > 0 && !(shrink && lastWithSpecialChar)) {
                        ret.append((String) buff.get(idx - 1));
                    }
                    ret.append(s);
                } else {
                    // At the sentinel only trailing space is re-emitted; a final word was already
                    // written when it was reached.
                    if (idx > 0 && Character.isSpaceChar(((String) buff.get(idx - 1)).charAt(0))) {
                        ret.append((String) buff.get(idx - 1));
                    }
                }
                // reset
                sidx = -1;
                len = 0;
            }
        }

        return ret.toString();
    }

    /**
     * Validates if passed string represents number.
     * @param aString to validate.
     * @return Boolean value which tells if the passed string represents a number
     */
    public static Boolean isNumber(final String aString) {
        if (aString == null || "".equals(aString)) {
            return new Boolean(false);
        } else {
            char firstChar = aString.charAt(0);
            // A leading sign is stripped only once, so "+-5" is passed to NumberUtil as "-5".
            String numberToTest = new String(aString);
            if (firstChar == '+' || firstChar == '-') {
                if (aString.length() <= 1) {
                    return new Boolean(false);
                } else {
                    // do not consider signs in validation
                    numberToTest = aString.substring(1);
                }
            }

            return new Boolean(NumberUtil.isNumber(numberToTest));
        }
    }

    /**
     * Transforms passed strings in format: first letter is upper case and the rest is a lower case
     * Strings specified in excs are not affected
     * The special characters are used to divide words.
     * @param val String to make capital.
     * @param leaveExcsAsTheyAre if true, leaves exceptions in the string as they were in the input. If false,
     * exceptions will be converted to lower case.
     * @param excs an array of words of the input string that will not be capitalized
     * @return Passed string in the "Capital" format, e.g. Capital Letter.
     */
    public static String capitalizeWithException(final String val, final boolean leaveExcsAsTheyAre, final String[] excs) {
        if (val == null) {
            return null;
        }
        String[] words = splitToTokens(val);
        boolean isException;
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            if (word.length() == 0) {
                // nothing
            } else {
                char c = word.charAt(0);
                if (Character.isLetter(c)) {
                    isException = false;
                    // excs must not be null once a letter token occurs; matching ignores case and
                    // compares whole tokens.
                    for (int j = 0; j < excs.length; j++) {
                        if (word.equalsIgnoreCase(excs[j])) {
                            isException = true;
                            break;
                        }
                    }
                    if (isException) {
                        if (leaveExcsAsTheyAre) {
                            result.append(word);
                        } else {
                            result.append(Character.toLowerCase(c));
                            result.append(word.substring(1).toLowerCase());
                        }
                    } else {
                        result.append(Character.toUpperCase(c));
                        result.append(word.substring(1).toLowerCase());
                    }
                } else {
                    result.append(word);
                }
            }
        }
        return result.toString();
    }

    /**
     * Replaces all special characters with whitespace.
     * @param s String with named characters.
     * @return Special characters are replaced with whitespace.
     */
    public static String trashNonAlnum(final String s) {
        if (s == null) {
            return null;
        }
        char[] ary = s.toCharArray();
        for (int i = 0; i < ary.length; i++) {
            char c = ary[i];
            if (!Character.isLetterOrDigit(c)) {
                ary[i] = ' ';
            }
        }
        return new String(ary);
    }

    /**
     * Removes whitespace or repeated whitespace and trims surrounding whitespace.
     * @param s String before deleting space characters.
     * @return String without whitespace characters at the begin, end or repeated one.
     */
    public static String squeezeSpaces(final String s) {
        if (s == null) {
            return null;
        }
        char[] ary = s.toCharArray();
        StringBuilder sb = new StringBuilder(ary.length);
        boolean wasSpc = true;
        for (int i = 0; i < ary.length; i++) {
            char c = ary[i];
            // Only U+0020 counts; tabs and other whitespace are kept. wasSpc starts true so
            // leading spaces are dropped, and trim() removes the single trailing space that can be
            // left.
            if (c == ' ') {
                if (wasSpc) {
                    continue;
                } else {
                    wasSpc = true;
                }
            } else {
                wasSpc = false;
            }
            sb.append(c);
        }
        return sb.toString().trim();
    }

    /**
     * Removes all space characters from passed string and trims the rest.
     * @return String without space characters, or null if the string was null or the result is empty.
     */
    public static String removeSpaces(final String str) {
        if (str == null) {
            return null;
        }
        char[] cc = str.toCharArray();
        StringBuilder sb = new StringBuilder(cc.length);
        for (int i = 0; i < cc.length; i++) {
            if (cc[i] != ' ') {
                sb.append(cc[i]);
            }
        }
        // An input made only of spaces, or an empty one, gives null rather than "".
        return StringUtil.trimToNull(sb.toString());
    }

    /**
     * Method is responsible for reading accents-replacements.txt file and initializing transliterators variable.
     */
    private static void initTransliterators() {
        InputStream is = TextUtils.class.getResourceAsStream("accents-replacements.txt");
        InputStreamReader sr;
        try {
            sr = new InputStreamReader(is, "UTF8");
            BufferedReader br = new BufferedReader(sr);
            // Header line "P;ROWS"; a missing resource or a missing header makes this throw before
            // any row is read.
            String[] header = br.readLine().split(";");
            transliteratorsP = Integer.parseInt(header[0]);
            transliteratorsRows = Integer.parseInt(header[1]);
            transliterators = new Transliterator[transliteratorsRows];
            int index = 0;
            String from;
            // The body after the header comes in pairs of lines, a "from" line and then a "to"
            // line; more pairs than the header's row count overflow the array, and a missing "to"
            // line leaves to as null.
            while (null != (from = br.readLine())) {
                String to = br.readLine();
                transliterators[index++] = new Transliterator(from, to);
            }
            br.close();
        } catch (UnsupportedEncodingException e) {
            throw new WrappingRuntimeException("Cannot decode UTF-8 file.", e);
        } catch (IOException e) {
            throw new WrappingRuntimeException("Cannot read file.", e);
        }
    }

    /**
     * Removes all characters that are not in US-ASCII set from the input.
     * @param s - string to be cleaned.
     * @return only such characters that are part of US-ASCII charset
     */
    public static String toAscii(final String s) {
        // A null s throws; compacts in place, with p never ahead of i.
        char[] cc = s.toCharArray();
        int p = 0;
        for (int i = 0; i < cc.length; i++) {
            if (cc[i] < 128) {
                cc[p++] = cc[i];
            }
        }
        return new String(cc, 0, p);

    }

}
