package com.garnolor.dqc.commons.util;

import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.commons.util.compare.ReverseComparator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeSet;

/**
 * Helper class for string manipulations. Differs from usual Apache commons StringUtil
 * by various methods we required which seem to be missing there.
 */
public class StringUtil {

	private StringUtil() {} // no instances

    /**
     * Name of US-ASCII charset.
     */
	public static final String ASCII = "US-ASCII";
    /**
     * Name of UTF-8 encoding.
     */
	public static final String UTF8 = "UTF-8";
    /**
     * Byte order mark character.
     */
	public static final char BOM_CHARACTER = (char) 0xFEFF;
	
    //
    // General string methods like replace, split, join, etc.
    //

	/**
	 * Trim a string and return null if the trimmed string is empty.
	 * @param s input string, maybe null
	 * @return trimmed string, null for null or blank input
	 */
    public static String trimToNull(String s) {
        if ( s != null && (s = s.trim()).length() == 0 )
            return null;
        return s;
    }

	/**
	 * Straight-forward replacing of text pieces in a string with new value, case-sensitive.
	 * Unlike String.replaceAll, the match pattern is not a regular expression.
	 * 
	 * @param s original string
	 * @param what match substring (which is replaced), must be non-empty
	 * @param withWhat replace with this substring
	 * @return in-string-replaced value 
	 */
	public static String strReplace(String s, String what, String withWhat) {
	    if ( s == null )
	        return null;
	    // An empty pattern would match at every position forever, so it is rejected first.
	    AssertUtil.assertTrue( what.length() > 0, "empty match pattern?" );
	    int p = 0, found;
	    StringBuilder sb = new StringBuilder(s.length());
	    int whatLength = what.length();
	    // The search resumes after the inserted match position, so replaced text is never
	    // rescanned and cannot loop.
	    while ( (found = s.indexOf( what, p )) >= 0 ) {
	        if ( found != p )
	            sb.append( s.substring( p, found ) );
	        sb.append( withWhat );
	        p = found + whatLength;
	    }
	    sb.append( s.substring( p ) );
	    return sb.toString();
	}

	/**
	 * Split a string into a sequence of tokens, repeatable version (empty tokens allowed).
	 * @param s string to split
	 * @param c token separator
	 * @return list of tokens
	 */
	public static String[] split(String s, char c) {
		return split( s, c, true );
	}

	/**
	 * Split a string into a sequence of tokens.
	 * @param s string to split
	 * @param c token separator
	 * @param all true for repeatable split (empty tokens allowed), false for non-repeatable split
	 * @return list of tokens
	 */
	public static String[] split(String s, char c, boolean all) {
		if ( s == null )
			return null;
		List<String> l = new ArrayList<>();
		int found, p = 0;
		while ( (found = s.indexOf( c, p )) >= 0 ) {
		    // With all=false empty tokens are dropped, so "a,,b" gives [a, b] instead of [a, , b].
		    if ( all || p < found )
		        l.add( s.substring( p, found ) );
		    p = found + 1;
		}
		// The tail after the last separator is always added in repeatable mode, so "a," gives [a,
		// ""] and "" gives [""].
		if ( all || p < s.length() )
		    l.add( s.substring( p ) );
		return l.toArray( new String[l.size()] );
	}

	/**
	 * Split a string into a sequence of tokens, repeatable version (empty tokens allowed).
	 * @param string string to split
	 * @param separator token separator, null or empty to split into single characters
	 * @return list of tokens
	 */
	public static String[] split(String string, String separator) {
	    return split( string, separator, true );
	}

	/**
	 * Split a string into a sequence of tokens.
	 * @param string string to split
	 * @param separator token separator, null or empty to split into single characters
	 * @param all true for repeatable split (empty tokens allowed), false for non-repeatable split
	 * @return list of tokens
	 */
	public static String[] split(String string, String separator, boolean all) {
	    if ( string == null )
	        return null;
	    // Every char becomes its own token and the all flag is ignored.
	    if ( separator == null || separator.length() == 0 ) {
	        // edge case, split to chars
	        String[] chars = new String[string.length()];
	        for ( int i=0; i<chars.length; i++ )
	            chars[i] = String.valueOf( string.charAt( i ) );
	        return chars;
	    }
	    // A single-char separator uses the char version, which yields the same result with a
	    // cheaper search.
	    if ( separator.length() == 1 )
	        return split( string, separator.charAt( 0 ), all );
	    List<String> l = new ArrayList<>();
	    int found, p = 0;
	    while ( (found = string.indexOf( separator, p )) >= 0 ) {
            if ( all || p < found )
                l.add( string.substring( p, found ) );
	        // Search resumes after the whole separator, so matches never overlap.
	        p = found + separator.length();
	    }
        if ( all || p < string.length() )
            l.add( string.substring( p ) );
	    return l.toArray( new String[l.size()] );
	}

	/**
	 * Split a string into tokens by any of separator characters. Here separator is a set of
	 * optional chars, not a single string, this makes a big difference with split() method.
	 * By default, the separator chars are not returned in output, if needed, there is a version
	 * with additional parameter.
	 * 
	 * @param str source string
	 * @param separators set of separator characters
	 * @return array of tokens not containing separator chars
	 */
	public static String[] splitByAny(String str, String separators) {
	    return splitByAny( str, separators, false );
	}

	/**
	 * Split a string into tokens by any of separator characters. Here separator is a set of
	 * optional chars, not a single string, this makes a big difference with split() method.
	 * 
	 * @param str source string
	 * @param separators set of separator characters
	 * @param returnSeparators true to return separator chars, false otherwise
	 * @return array of tokens, maybe not containing separator chars (see parameter)
	 */
	public static String[] splitByAny(String str, String separators, boolean returnSeparators) {
	    if (str == null) {
	        return null;
	    }
	    if (separators == null) {
	        return new String[] { str };
	    }
	    // An empty input gives one empty token even when separators are present.
	    if ("".equals(str)) {
            return new String[] {str};
        }

	    List<String> parts = new ArrayList<>();
	    char[] chars = str.toCharArray();
	    // An empty separator set splits into single chars; with returnSeparators an empty string
	    // stands for the separator between each pair of chars.
	    if ("".equals(separators)) {
	        for (int i=0; i < chars.length; i++) {
	            char c = chars[i];
	            parts.add(String.valueOf(c));
	            if (returnSeparators && (i + 1 < chars.length)) {
	                parts.add("");
	            }
	        }
	    } else {
	        int b = 0;
	        for (int p=0; p < chars.length; p++) {
	            char c = chars[p];
	            int s = separators.indexOf(c);
	            // Each separator char closes a token, so adjacent separators produce empty tokens
	            // and the last token is always added.
	            if (s >= 0) {
	                String part = str.substring(b, p);
	                parts.add(part);
	                if (returnSeparators) {
	                    parts.add(String.valueOf(c));
	                }
	                b = p + 1;
	            }
	        }
	        String part = str.substring(b);
	        parts.add(part);
	    }
	    return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Split a string with given separator, chars can be escaped by escape char.
	 * Repeatable version (empty tokens allowed).
	 *
	 * @param str source string, maybe null
	 * @param sep separator char
	 * @param esc escape char
	 * @return array of resolved values, separator and escape characters are eliminated
	 */
	public static String[] splitEscaped(String str, char sep, char esc) {
	    return splitEscaped( str, sep, esc, true );
	}

	/**
	 * Split a string with given separator, chars can be escaped by escape char.
	 *
	 * @param str source string, maybe null
	 * @param sep separator char
	 * @param esc escape char
	 * @param all true for repeatable split (empty tokens allowed), false for non-repeatable split
	 * @return array of resolved values, separator and escape characters are eliminated
	 */
	public static String[] splitEscaped(String str, char sep, char esc, boolean all) {
	    if ( str == null )
	        return null;
	    List<String> values = new ArrayList<>();
	    StringBuilder buf = new StringBuilder();
	    char[] chars = str.toCharArray();
	    boolean escaped = false;
	    for ( int i=0; i<chars.length; i++ ) {
	        char c = chars[i];
	        // The char after an escape is kept as is, even if it is the separator or the escape
	        // char; a trailing lone escape char is dropped.
	        if ( escaped ) {
	            buf.append( c );
	            escaped = false;
	        } else if ( c == esc )
	            escaped = true;
	        else if ( c == sep ) {
	            if ( all || buf.length() > 0 )
	                values.add( buf.toString() );
	            buf.setLength( 0 );
	        } else
	            buf.append( c );
	    }
	    if ( all || buf.length() > 0 )
            values.add( buf.toString() );
	    return values.toArray( new String[values.size()] );
	}

	/**
	 * Splitting string by tokenSeparator, then each token splitting by ngramLength
	 * into ngrams.
	 *
	 * @param str source string to split
	 * @param tokenSeparator string to split tokens
	 * @param ngramLength requested length of ngram (should be greater than 0)
	 * @param includeShorterWords to include also tokens that are shorter than ngram length
	 * @return array of ngram values
	 */
	public static String[] split(String str, String tokenSeparator, int ngramLength, boolean includeShorterWords) {
	    if ( str == null )
	        return null;

	    List<String> allNgrams = new ArrayList<>();
	    String[] tokensList = split(str, tokenSeparator);

	    for (String token : tokensList) {
	        // Longer tokens are split into overlapping n-grams; tokens of exactly ngramLength are
	        // kept whole.
	        if (token.length() > ngramLength) {
	            for (String ngram : split(token, ngramLength)) {
	                allNgrams.add(ngram);
	            }
	        } else if (token.length() == ngramLength) {
	            allNgrams.add(token);
	        } else if (includeShorterWords) {
	            allNgrams.add(token);
	        }
	    }

	    return allNgrams.toArray(new String[allNgrams.size()]);
	}

	/**
	 * Split a string into n-grams of given length.
	 * 
	 * @param str string to split
	 * @param ngramLength length of ngram (greater than zero)
	 * @return array of ngrams
	 */
	public static String[] split(String str, int ngramLength) {
	    AssertUtil.assertTrue( ngramLength > 0, "CODE: ngram length must be greater than zero!" );
	    if (str == null) {
	        return null;
	    }
	    // Strings no longer than ngramLength, including the empty string, come back as a single
	    // element.
	    if (str.length() <= ngramLength) {
	        return new String[] {str};
	    }
	    // Overlapping windows stepping one char. Example: "abcd" with length 2 gives ab, bc, cd.
	    int numNgrams = str.length() - ngramLength + 1;
	    String[] ngrams = new String[numNgrams];
	    for (int i=0; i < numNgrams; i++) {
	        ngrams[i] = str.substring(i, i + ngramLength);
	    }
	    return ngrams;
	}

	/**
	 * Join a sequence of string with given ch at middle.
	 * @param strings array of strings, maybe null
	 * @param ch separator char
	 * @return joined string, null for null array
	 */
	public static String join(String[] strings, char ch) {
	    if ( strings == null )
	        return null;
		return join( strings, 0, strings.length, ch );
	}
	
	/**
	 * Join a sub-sequence of string with given ch at middle.
	 * @param strings array of strings, maybe null
	 * @param pos index of first string
	 * @param l number of strings to join
	 * @param ch separator char
	 * @return joined string, null for null array
	 */
	public static String join(String[] strings, int pos, int l, char ch) {
	    if ( strings == null )
	        return null;
	    if ( l == 0 )
	        return ""; // empty string
		// Requires l > 0 and pos+l within the array; there is no bounds check beyond array
		// indexing.
		StringBuilder sb = new StringBuilder(strings[pos]);
		int limit = pos + l;
		for ( int i=pos+1; i<limit; i++ ) {
			sb.append(ch).append(strings[i]);
		}
		return sb.toString();
	}
	
    public static String join(String[] strings, int pos, int l, String s) {
        if ( strings == null )
            return null;
        if ( l == 0 )
            return ""; // empty string
        // A null glue joins without separators.
        if ( s == null )
            s = "";
        StringBuilder sb = new StringBuilder(strings[pos]);
        int limit = pos + l;
        for ( int i=pos+1; i<limit; i++ ) {
            sb.append(s).append(strings[i]);
        }
        return sb.toString();
	}

	/**
	 * Join sequence of strings with given string in-between.
	 * @param strings array of strings, not null
	 * @param s glue string, maybe null
	 * @return joined string
	 */
	public static String join(String[] strings, String s) {
	    return join( strings, 0, strings.length, s );
	}

    /**
     * Join sequence of strings with given string in-between.
     * @param strings collection of strings, not null
     * @param s glue string, may be null
     * @return joined string
     */
    public static String join(Collection<String> strings, String s) {
        return join( strings.toArray( new String[strings.size()] ), s );
    }

	/**
	 * Sort words in input string using provided locale and delimiter.
	 * @param inString input string, maybe null
	 * @param l if present, sort with respect to rules specified by locale
	 * @param delimiter word delimiter
	 * @param reverse true for descending order
	 * @return string with sorted words
	 */
    public static String sortWords(String inString, Locale l, String delimiter, boolean reverse) {
        // Strings shorter than two chars cannot hold two words, so they are returned unchanged.
        if ( inString == null || inString.length() < 2 )
            return inString;
        String[] words = split( inString, delimiter );
        if ( words.length < 2 )
            return inString;
        Comparator<String> comp;
        if ( l == null )
            comp = ComparableComparator.INSTANCE;
        else {
            // A locale gives locale-aware ordering; without one the natural String order is used.
            comp = LocaleUtil.createCollator( l );
        }
        if ( reverse )
            comp = new ReverseComparator<String>( comp );
        Arrays.sort( words, comp );
        return StringUtil.join( words, delimiter );
    }
    
    public static String sortWords(String inString, Locale l, String delimiter) {
        return sortWords( inString, l, delimiter, false );// ascending
    }

    /**
     * Use first non-null string if any.
     * @param options candidate strings
     * @return first non-null string, null if there is none
     */
    public static String nvl(String... options) {
        for ( String s : options ) {
            if ( s != null )
                return s;
        }
        return null;
    }

    public static String shorten(String orig, int maxLength) {
        // At least three chars are needed for the "..." suffix.
        if (maxLength < 3) {
            throw new IllegalArgumentException("maxLength of " + maxLength + " is too small");
        }
        if (orig == null) {
            return null;
        }
        int l = orig.length();
        // Only strings shorter than maxLength are returned as is; a string of exactly maxLength is
        // still cut. Example: "abcdef" with maxLength 6 gives "abc...".
        return (l < maxLength) ? orig : orig.substring(0,maxLength-3) + "...";
    }

    /**
     * Convert empty string to null string, non-empty preserved.
     * @param value input string, maybe null
     * @return null for null or empty input, the input otherwise
     */
    public static String nullify(String value) {
        if ( value == null || value.length() == 0 )
            return null;
        return value;
    }

    /**
     * Create a string from reapeted value of given string.
     * Be ware by calling this method with big count you
     * can consume too many resources.
     *
     * @param s source string to replicate
     * @param count number of replications
     * @return replicated string
     */
    public static String replicate(String s, int count) {
        StringBuilder sb = new StringBuilder();
        while ( count-- > 0 ) // only if positive
            sb.append( s );
        return sb.toString();
    }

    /**
     * Service method to eliminate duplicates in a string list separated by some separator string.
     * All the duplicates are removed while original order of tokens is preserved.
     * 
     * @param s input string
     * @param sep non-empty token separator
     * @return string with removed duplicate values
     */
    public static String keepOnlyDistinct(String s, String sep) {
        if ( s == null )
            return null;
        String[] tokens = split( s, sep );
        StringBuilder sb = new StringBuilder( s.length() );
        Set<String> hs = new HashSet<String>( tokens.length );
        for ( int i=0; i<tokens.length; i++ ) {
            // Tokens are compared trimmed, with blank tokens mapped to null, so " a" and "a" count
            // as duplicates; the first untrimmed form is kept.
            String tok = trimToNull( tokens[i] );
            if ( hs.add( tok ) )
                sb.append( tokens[i] ).append( sep );
        }
        // Removes the separator appended after the last kept token; at least one token is always
        // present, since split never returns an empty array for non-empty sep.
        sb.setLength( sb.length() - sep.length() ); // remove separator at the end
        return sb.toString();
    }

    public static boolean isElement(String[] array, String s) {
        for ( int i=0; i<array.length; i++ ) {
            // The identity check also makes a null element match a null s.
            if ( s == array[i] )
                return true;
            if ( s != null && s.equals( array[i]) )
                return true;
        }
        return false;
    }

    /**
     * Check if the trimmed string consists of letters only.
     * @param value input string, maybe null
     * @return true if the trimmed value is non-empty and contains only letters
     */
    public static boolean isAlphaWord(String value) {
        value = trimToNull( value );
        if ( value == null )
            return false;
        char[] chars = value.toCharArray();
        for ( int i=0; i<chars.length; i++ ) {
            if ( !Character.isLetter( chars[i] ) )
                return false;
        }
        return true;
    }

    /**
     * Check if the given string containes only white space characters.
     * Null strings will throw an assertion exception (see parameters).
     * Empty strings returns true.
     *
     * @param s input string (not null)
     * @return true if there are only white space char.
     */
    public static boolean isWhiteSpaceString(CharSequence s) {
        AssertUtil.assertNotNull( s, "no string given" );
        int l = s.length();
        for ( int i=0; i<l; i++ ) {
            char c = s.charAt( i );
            if ( !Character.isWhitespace( c ) )
                return false;
        }
        return true;
    }
    
    /**
     * Is a string empty? Eg. null or zero length?
     * @param s input string
     * @return true if empty, false otherwise
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * Convert string object data to reasonable literal representation.
     * @param s input string, maybe null
     * @return string-literal in java form, starting and ending with " and null for null value
     */
    public static String toStringLiteral(String s) {
        if ( s == null )
            return "null";
        // Backslashes are escaped first so the backslashes added by the later replacements are not
        // doubled.
        s = strReplace( s, "\\", "\\\\" );
        s = strReplace( s, "\"", "\\\"" );
        s = strReplace( s, "\r", "\\r" );
        s = strReplace( s, "\n", "\\n" );
        s = strReplace( s, "\t", "\\t" );
        return ((char)34) + s + ((char)34);
    }


    /**
     * Convert an array of strings or null values to stringified representation.
     * @param array array of strings, maybe null
     * @return stringified array, null for null array
     */
    public static String stringArrayToString(String[] array) {
        if ( array == null )
            return null;
        StringBuilder sb = new StringBuilder();
        sb.append( '[' );
        for ( int i=0; i<array.length; i++ ) {
            if ( i > 0 )
                sb.append( ',' );
            if ( array[i] == null )
                sb.append( "null" );
            else {
                // Only backslash and quote are escaped, which is all stringToStringArray needs to
                // parse the value back.
                String s = strReplace( array[i], "\\", "\\\\" );
                s = strReplace( s, "\"", "\\\"" );
                sb.append( '"' ).append( s ).append( '"' );
            }
        }
        sb.append( ']' );
        return sb.toString();
    }

    /**
     * Convert a stringified list of string values into array of strings.
     * @param orig stringified array, maybe null
     * @return parsed array of strings, null for null input
     */
    public static String[] stringToStringArray(String orig) {
        if ( orig == null )
            return null;
        if ( !orig.startsWith("[") || !orig.endsWith( "]" ) )
            throw new IllegalStateException( "invalid stringified array: '" + orig + "'");
        if ( orig.equals( "[]" ) )
            return new String[] {};
        // A trailing comma is appended so every element, including the last, ends with a comma,
        // and the loop can require one after each literal.
        String data = orig.substring( 1, orig.length() - 1 ) + ",";
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int l = data.length();
        // expecting sequence of "abc",null,...
        for ( int pos=0; pos<l; pos++ ) {
            char c = data.charAt( pos );

            // After "null" the position skips the four letters and the loop increment then skips
            // the following comma; the comma itself is not checked.
            if ( c == 'n' ) { // null, this separator
                if ( data.indexOf( "null", pos ) != pos )
                    throw new IllegalStateException( "invalid stringified array: '" + orig + "'");
                pos += 4;
                out.add( null );
                continue;
            }

            if ( c == '"' ) { // read literal
                sb.setLength( 0 );
                pos = parseStringLiteral( data, pos, sb );
                // On success pos points at the comma, which the loop increment then steps over.
                if ( pos < l && data.charAt( pos ) == ',' ) {
                    out.add( sb.toString() );
                    continue;
                }
                throw new IllegalStateException( "invalid stringified array: '" + orig + "'");
            }

            throw new IllegalStateException( "invalid stringified array: '" + orig + "'");
        }

        return out.toArray( new String[ out.size() ] );
    }
    /**
     * Partial parse of string literal.
     * @param data source data
     * @param pos position of the opening quote
     * @param result buffer receiving the unescaped literal content
     * @return position of first char after string literal
     */
    private static int parseStringLiteral(String data, int pos, StringBuilder result) {
        int origPos = pos;
        int l = data.length();
        // on input we are on the first character of the literal, i.e. '"'
        for ( pos++; pos<l; pos++ ) {
            char c = data.charAt( pos );
            if ( c == ((char)34) ) // string perhaps finished
                return pos+1;
            if ( c == '\\' ) {
                if ( ++pos >= l )
                    throw new IllegalStateException("Unterminated string constant in '" + data.substring( origPos ) + "'");
                c = data.charAt( pos );
            }
            result.append( c );
        }
        throw new IllegalStateException("Unterminated string constant in '" + data.substring( origPos ) + "'");
    }

    //
    // Charset encoding, mostly UTF-8.
    //

    /**
     * Convert string into UTF-8 byte sequence.
     * @param s input string, maybe null
     * @return encoded bytes, null for null input
     */
    public static byte[] getUtf8Bytes(String s) {
        if (s == null) {
            return null;
        }

        int l = s.length();
        // Starts with one byte per char, which is exact for pure ASCII input; the array is grown
        // on the first non-ASCII char.
        byte[] out = new byte[l]; // optimize for non-UTF8 strings
        int p = 0;

        for (int i=0; i < l; i++) {
            char c = s.charAt(i);
            if (c < 0x80) { // 7bit
                out[p++] = (byte) c;
            } else { // multi byte
                // Grows once, to the bytes written so far plus three per remaining char, which
                // covers the worst case since every char takes at most three bytes here. Example:
                // l=10, first non-ASCII at p=4 gives 4 + 6*3 = 22 bytes.
                if (l == out.length) { // extend this a bit
                    out = extend(out, p + ((l - p) * 3));
                }
                if (c < 0x800) { // 11bit
                    out[p++] = (byte)(0xC0 | (c >>> 6));
                    out[p++] = (byte)(0x80 | (c & 0x3F));
                } else { // 16bit
                    out[p++] = (byte)(0xE0 | (c >>> 12));
                    out[p++] = (byte)(0x80 | ((c >>> 6) & 0x3F));
                    out[p++] = (byte)(0x80 | (c & 0x3F));
                }
            }
        }

        // resize output (is probably smaller that extended)
        return p < out.length ? extend(out, p) : out;
    }
    
    /**
     * Convert string into ascii byte sequence.
     * @param s input string
     * @return encoded bytes
     */
    public static byte[] toAsciiBytes(String s) {
        try {
            return s.getBytes( ASCII );
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException("US-ASCII not supported???");
        }
    }

    /**
     * Convert bytes to string in 'ASCII' (7 bit).
     * @param bytes source bytes
     * @param off offset into bytes
     * @param len number of bytes to convert
     * @return decoded string
     */
    public static String fromAsciiBytes(byte[] bytes, int off, int len) {
        try {
            return internShort(new String(bytes, off, len, ASCII));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException("US-ASCII not supported???");
        }
    }

    /**
     * Convert bytes to string in 'ASCII' (7 bit).
     * Short results are interned.
     *
     * @param bytes source bytes
     * @return decoded string
     */
    public static String fromAsciiBytes(byte[] bytes) {
        return fromAsciiBytes(bytes, 0, bytes.length);
    }

    private static byte[] extend(byte[] data, int to) {
        byte[] out = new byte[to];
        System.arraycopy(data, 0, out, 0, (to < data.length) ? to : data.length);
        return out;
    }

    private static String internShort(String s) {
        // Only strings of up to 6 chars are interned, so the string pool stays bounded.
        return (s == null || s.length() > 6) ? s : s.intern();
    }

    /**
     * Convert UTF-8 data to string of characters.
     * @param data UTF-8 bytes, maybe null
     * @return decoded string, null for null input
     */
    public static String fromUtf8Data(byte[] data) {
        if (data == null) {
            return null;
        }
        char[] out = new char[data.length]; // optimize for US-ASCII data
        int p = 0;
        // Decodes at most three-byte sequences into one char, so the output never has more chars
        // than input bytes and the ASCII-sized buffer always suffices. Example: bytes C3 A9 (two
        // bytes) decode to one char 0xE9.
        for (int i=0; i < data.length; ) {
            int c = data[i++] & 0xFF; // should not be negative
            if (c < 0x80) { // 7bit ascii range
                // fine, as is
            } else if (c < 0xE0) { // we have 11bits (5+6)
                if (i >= data.length) {
                    throw new IllegalStateException("Illegal utf8 bytes: " + Integer.toHexString(c));
                }
                int c1 = data[i++] & 0xFF;
                if (c1 >= 0xC0) {
                    throw new IllegalStateException("Illegal utf8 bytes: " + Integer.toHexString(c << 8 | c1));
                }
                c = (c & 0x1F) << 6 | (c1 & 0x3F);
            } else { // we have 16bits (4+6+6)
                if (i >= data.length) {
                    throw new IllegalStateException("Illegal utf8 bytes: " + Integer.toHexString(c));
                }
                int c1 = data[i++] & 0xFF;
                if (c1 >= 0xC0) {
                    throw new IllegalStateException("Illegal utf8 bytes: " + Integer.toHexString(c << 8 | c1));
                }
                if (i >= data.length) {
                    throw new IllegalStateException("Illegal utf8 bytes: " + Integer.toHexString(c << 8 | c1));
                }
                int c2 = data[i++] & 0xFF;
                if (c2 >= 0xC0) {
                    throw new IllegalStateException("Illegal utf8 bytes: " + Integer.toHexString(c << 16 | c1 << 8 | c2));
                }
                c = (c & 0xF) << 12 | (c1 & 0x3F) << 6 | (c2 & 0x3F);
            }
            out[p++] = (char) c;
        }

        return internShort(new String(out, 0, p));
    }

    /**
     * Convert wildcard string to strict java regular expression.
     * @param wildcard wildcard pattern
     * @return regular expression matching the whole string
     */
    public static String wildcardToRegexStrict(String wildcard) {
        StringBuilder s = new StringBuilder();
        s.append('^');
        s.append(wildcardToRegexLoose(wildcard));
        s.append('$');
        return s.toString();
    }

    /**
     * Convert wildcard string to loose (partial) java regular expression.
     * @param wildcard wildcard pattern
     * @return regular expression without anchors
     */
    public static String wildcardToRegexLoose(String wildcard) {
        StringBuffer s = new StringBuffer();
        int length = wildcard.length();
        for (int i = 0; i < length; i++) {
            char c = wildcard.charAt(i);
            switch(c) {
                // Regex metachars are escaped; '*' and '?' are translated instead, and other chars
                // pass through literally.
                case '[': case ']': case '(': case ')': case '{': case '}': case '\\':
                case '.': case '+': case '^': case '$': case '|':
                    s.append("\\").append(c);
                    break;
                case '*':
                    s.append(".*");
                    break;
                case '?':
                    s.append(".");
                    break;
                default:
                    s.append(c);
            }
        }
        return s.toString();
    }

    /**
     * Convert string to upper case, null safe. Null is processed as identity.
     * @param str input string, maybe null
     * @return upper-cased string, null for null input
     */
    public static String toUpperCaseSafe(String str) {
        if (str == null) {
            return str;
        }
        return str.toUpperCase();
    }

    /**
     * Remove leading and trailing character from a string, only if both are present.
     *
     * @param str input string
     * @param c character to be removed
     * @return zero copy string or new substring
     */
    public static String removeSurroundingChars(String str, char c) {
        if ( str == null || str.length() < 2 )
            return str;
        if ( str.charAt(0) != c )
            return str;
        int len = str.length();
        if ( str.charAt(len-1) != c )
            return str;
        return str.substring( 1, len-1 );
    }

    /**
     * Trim a data string from leading and trailing fillChars.
     * @param data input string, maybe null
     * @param fillChar char to remove
     * @return string without leading and trailing fillChar.
     */
    public static String trimFillChars(String data, char fillChar) {
        return trimFillChars( data, fillChar, 0 );
    }

    /**
     * Trim a data string from leading (left) and/or trailing (right) fillChar.
     * @param data input string
     * @param fillChar char to remove, negative to remove chars up to and including space
     * @param lrb negative - left only, 0 - left and right, positive - right only
     * @return resulting string with trimmed data
     */
    public static String trimFillChars(String data, int fillChar, int lrb) {
        if ( data == null )
            return null;
        // p and q are inclusive bounds; q is incremented afterwards to become exclusive for
        // substring.
        int p = 0, q = data.length() - 1;
        if ( lrb <= 0 ) {
            // trimming left
            for ( ; p<=q; p++) {
                char c = data.charAt( p );
                // A negative fillChar removes every char up to and including space, matching
                // String.trim.
                if ( fillChar < 0 ) {
                    if ( c > ' ' )
                        break;
                } else {
                    if ( c != fillChar )
                        break;
                }
            }
        }
        if ( lrb >= 0 ) {
            // trimming right
            for ( ; p<=q; q--) {
                char c = data.charAt( q );
                if ( fillChar < 0 ) {
                    if ( c > ' ' )
                        break;
                } else {
                    if ( c != fillChar )
                        break;
                }
            }
        }
        q++;
        // Reached when every char was a fill char.
        if ( p >= q )
            return ""; // trimmed to empty string
        if ( p == 0 && q == data.length() )
            return data; // avoiding substring call, as nothing to trim from both sides
        return data.substring( p, q );
    }

    /**
     * Trim a data string from leading (left) and/or trailing (right) fillChars.
     * @param data input string
     * @param fillChars range of chars, null to trim whitespace, empty to trim nothing
     * @param lrb negative - left only, 0 - left and right, positive - right only
     * @return resulting string with trimmed data
     */
    public static String trimFillChars(String data, String fillChars, int lrb) {
        if ( data == null )
            return null;
        // Null delegates to the negative-fillChar mode, trimming chars at or below space.
        if ( fillChars == null )
            return trimFillChars( data, -1, lrb ); // whitespace
        if ( fillChars.length() == 0 )
            return data; // nothing to trim
        if ( fillChars.length() == 1 )
            return trimFillChars( data, fillChars.charAt( 0 ), lrb );
        int p = 0, q = data.length() - 1;
        if ( lrb <= 0 ) {
            // trimming left
            for ( ; p<=q; p++)
                if ( fillChars.indexOf( data.charAt( p ) ) < 0 )
                    break;
        }
        if ( lrb >= 0 ) {
            // trimming right
            for ( ; p<=q; q--)
                if ( fillChars.indexOf( data.charAt( q ) ) < 0 )
                    break;
        }
        q++;
        if ( p >= q )
            return ""; // trimmed to empty string
        if ( p == 0 && q == data.length() )
            return data; // avoiding substring call, as nothing to trim from both sides
        return data.substring( p, q );
    }

    ////
    //// Charsets operations.
    ////

    private static Collection<String> charsetsCache = null;
    
    /**
     * Check if such charset is present as standard or non-standard.
     * 
     * @param charsetName name of charset, maybe null
     * @return true if charset is available
     */
    public static boolean isCharsetAvailable(String charsetName) {
        if ( charsetName == null )
            return false;
        try {
            Charset.forName( charsetName );
            return true;
        } catch (UnsupportedCharsetException e) {
            return false;
        } catch (IllegalCharsetNameException e) {
            return false;
        }
    }
    
    /**
     * List all charset names and aliases present in the system.
     * 
     * @return ordered list of charsets
     */
    public static Collection<String> getAvailableCharsets() {
        if ( charsetsCache == null ) {
            SortedMap<String, Charset> charsets = Charset.availableCharsets();
            Set<String> names = new TreeSet<String>();
            for (Map.Entry<String, Charset> entry : charsets.entrySet()) {
                names.add( entry.getKey() );
                for ( String a : entry.getValue().aliases() )
                    names.add( a );
            }
            charsetsCache = new ArrayList<String>( names );
        }
        return charsetsCache;
    }

    /**
     * Capitalize a given string, i.e. change first char to upper case.
     * @param str input string (maybe null or empty)
     * @return capitalized source string
     */
    public static String capitalize(String str) {
        if ( str == null )
            return null;
        // Single-char strings go through toUpperCase, which may turn one char into several.
        if ( str.length() > 1 )
            return Character.toUpperCase( str.charAt( 0 ) ) + str.substring( 1 );
        return str.toUpperCase();
    }

    /**
     * Null-safe string comparison that accounts case sensitivity.
     * @param s1 first string, maybe null
     * @param s2 second string, maybe null
     * @param cs true to compare case sensitive
     * @return true if strings are equal, false otherwise
     */
    public static boolean nullSafeEqual(String s1, String s2, boolean cs) {
        // True when exactly one of the two is null.
        if ( (s1 == null) ^ (s2 == null) )
            return false; // exactly one null
        if ( s1 == null )
            return true; // both null, mutually equal
        return cs ? s1.equals( s2 ) : s1.equalsIgnoreCase( s2 );
    }
    
    /**
     * Remove all characters that are neither letters nor digits.
     * 
     * @param src input string potentially to cleanup
     * @return string without non-alphanumeric characters
     */
    public static String removeNonAlphaNumeric(String src) {
        StringBuilder out = new StringBuilder();
        for ( int i=0; i<src.length(); i++ ) {
            if ( Character.isLetterOrDigit( src.charAt( i ) ) )
                out.append( src.charAt( i ) );            
        }
        return out.toString();
    }

    /**
     * Hexadecimal digits ... lets avoid creating this array in methods.
     */
    private static final char[] HEXDIGITS = "0123456789abcdef".toCharArray();

    /**
     * Transform subset of byte data array into accompanying hexadecimal string representation.
     * This is basic transformer with low overhead for processing.
     * 
     * @param data byte sequence to process
     * @param off offset into data
     * @param len number of bytes to process
     * @return hexadecimal string representation
     */
    public static String toHex(byte[] data, int off, int len) {
        // Two hex digits per byte, high nibble first.
        char[] out = new char[len << 1];
        int p = 0;
        for ( int i=0; i<len; i++ ) {
            int b = data[ off + i ] & 0xFF;
            out[ p++ ] = HEXDIGITS[ b >> 4 ];
            out[ p++ ] = HEXDIGITS[ b & 0x0F ];
        }
        return new String( out );
    }

    /**
     * Transform byte data array into accompanying hexadecimal string representation.
     * This is basic transformer with low overhead for processing.
     *
     * @param data byte sequence to process
     * @return hexadecimal string representation
     */
    public static String toHex(byte[] data) {
        return toHex( data, 0, data.length );
    }

    /**
     * Transform hexadecimal representation back into array of bytes.
     * 
     * @param hex source string to parse (upper or lower case is permitted)
     * @param off offset into hex string
     * @param len length of hex string to process (must be even number)
     * 
     * @return parsed data
     */
    public static byte[] fromHex(String hex, int off, int len) {
        if ( hex == null )
            return null;
        // Upper-casing the whole string lets one branch handle both digit cases; chars outside
        // 0-9/A-F are not rejected and produce arbitrary nibbles.
        char[] cc = hex.toUpperCase().toCharArray();
        AssertUtil.assertTrue( len % 2 == 0, "Hexadecimal number given as string must have even number of characters.");
        byte[] res = new byte[len / 2];
        int j = 0;
        // Throws an index exception if off+len runs past the string.
        for ( int i=off; i<off+len; i += 2 ) {
            char c0 = cc[ i ];
            char c1 = cc[ i+1 ];
            // Example: "3F" gives (3 << 4) | 15 = 0x3F.
            byte b = (byte) ((c0 >= 'A' ? (10 + c0 -'A') : (c0 - '0')) << 4);
            b |= (byte) (0x0F & (c1 >= 'A' ? (10 + c1 - 'A') : (c1 - '0')));
            res[ j++ ] = b;
        }
        return res;
    }

    /**
     * Transform hexadecimal representation back into array of bytes.
     *
     * @param hex source string to parse (upper or lower case is permitted)
     *
     * @return parsed data
     */
    public static byte[] fromHex(String hex) {
        return fromHex( hex, 0, hex.length() );
    }

    /**
     * Truncate string at given length if the string length exceeds it.
     * If suffix is given we truncate string such that it with suffix has
     * desired max length.
     *
     * @param str input string maybe null
     * @param maxChars max length of resulting string
     * @param truncationSuffix suffix appended to truncated string, maybe null
     * @return truncated string
     */
    public static String maybeTruncate(String str, int maxChars, String truncationSuffix) {
        if (str == null) {
            return null;
        }
        if (truncationSuffix == null) {
            if (str.length() <= maxChars) {
                return str;
            } else {
                return str.substring(0, maxChars);
            }
        } else {
            // The suffix must fit within maxChars, otherwise substring would get a negative end.
            if (truncationSuffix.length() > maxChars) {
                throw new IllegalStateException("Truncation suffix is longer then maximum length");
            }
            if (str.length() <= maxChars) {
                return str;
            } else {
                // Example: "abcdefgh", maxChars 6, suffix ".." gives "abcd..".
                return str.substring(0, maxChars - truncationSuffix.length()) + truncationSuffix;
            }
        }
    }

    /**
     * Get name of the default platform charset.
     * @return platform encoding
     */
    public static String getPlatformEncoding() {
        return Charset.defaultCharset().name();
    }

    /**
     * Read UTF-8 data from input stream and report errors (on invalid encoding).
     * The stream is closed afterwards.
     * @param input source input stream
     * @return string with read and decoded characters
     */
    public static String fromUtf8Stream(InputStream input) throws IOException {
        try {
            byte[] arr = new byte[1024];
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int cnt = 0;
            while ((cnt = input.read( arr )) != -1) {
                buffer.write( arr, 0, cnt );
            }
            // Invalid UTF-8 surfaces as IllegalStateException from fromUtf8Data, not as
            // IOException.
            return fromUtf8Data( buffer.toByteArray() );
        } finally {
            // A failure while closing is ignored so it cannot hide the read result or an earlier
            // exception.
            try { input.close(); } catch (IOException ignore) { }
        }
    }

    /**
     * Check whether the given string str matches the given charset.
     * @param str input string
     * @param charsetName name of charset (must be available in environment)
     * @return true if contains only characters from the charset, false otherwise
     */
    public static boolean isFromCharset(String str, String charsetName) {
        // Throws if the charset name is unknown or not available.
        Charset charset = Charset.forName(charsetName);
        CharsetEncoder ce = charset.newEncoder();
        return ce.canEncode(str);
    }

    /**
     * Lets go with very simple implementation of XML identifier. To met chars
     * from more languages first char is checked by Character.isUnicodeIdentifierStart
     * then the rest of chars is checked by Character.isUnicodeIdentifierPart
     * (dots and dashes are allowed as well).
     * @param name candidate identifier, maybe null
     * @return true if given string is probably XML identifier, false otherwise
     */
    public static boolean isXmlIdentifier(String name) {
        if ( name == null || name.length() == 0 )
            return false;
        if ( !Character.isUnicodeIdentifierStart( name.charAt( 0 ) ) )
            return false;
        // Dots and dashes are accepted in addition to identifier parts, but not as the first char.
        for ( int i=1; i<name.length(); i++ )
            if ( !Character.isUnicodeIdentifierPart( name.charAt( i ) )
                 && '.' != name.charAt( i )
                 && '-' != name.charAt( i ) )
                return false;
        return true;
    }

}
