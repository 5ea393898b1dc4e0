/*
 * Maps raw command-line tokens to canonical argument names and typed values, driven by three maps
 * passed in by a subclass: one-letter short codes, long codes, and the type of each canonical
 * name. getArgName strips the prefix and looks up the code. getArgValue uses the code that
 * getArgName reports to find the text after it. convertToType turns that text into a String,
 * Integer or Boolean.
 */
package com.garnolor.dqc.processor.server.bin.utils;

import com.garnolor.dqc.commons.util.StringUtil;

import java.util.Map;

public class ArgumentDomain {

    public final static String ARG_TYPE_INT = "int";
    public final static String ARG_TYPE_STRING = "string";
    public final static String ARG_TYPE_BOOL = "boolean";

    private final static String SHORT_PREFIX = "-";
    private final static String LONG_PREFIX = "--";

    private final static int SHORT_PREFIX_LEN = SHORT_PREFIX.length();
    private final static int LONG_PREFIX_LEN = LONG_PREFIX.length();

    private final Map shortArgNames;
    private final Map longArgNames;

    private final Map types;

    public ArgumentDomain(Map shortNames, Map longNames, Map types) {
        shortArgNames = shortNames;
        longArgNames = longNames;
        this.types = types;
    }

    /**
     * An unknown type string yields null. An int value that is not a number makes the Integer
     * constructor throw NumberFormatException.
     */
    public Object convertToType(String argName, String argValue) {
        String type = (String) types.get(argName);
        if (type.equals(ARG_TYPE_STRING))
            return argValue;
        if (type.equals(ARG_TYPE_INT))
            return new Integer(argValue);
        if (type.equals(ARG_TYPE_BOOL))
            return Boolean.valueOf(argValue);
        return null;
    }

    public String getArgValue(String arg) {
        String[] codeOut = new String[1];
        String argName = getArgName(arg, codeOut);
        if (argName == null)
            return null;
        // Boolean flags take no value: their presence alone means true, so the caller never
        // consumes the next token for them.
        if (types.get(argName).equals(ARG_TYPE_BOOL))
            return "true";

        // The value is whatever follows the first occurrence of the code, e.g. -p8080 gives code p
        // at index 1 and value 8080. For long options the code is the whole rest of the token, so
        // the remainder is always empty and trims to null.
        String value = arg.substring(arg.indexOf(codeOut[0]) + codeOut[0].length());
        return StringUtil.trimToNull(value);
    }

    public String getArgName(String arg, String[] codeOut) {
        if (arg.startsWith(LONG_PREFIX)) {
            return getLongArgName(arg.substring(LONG_PREFIX_LEN), codeOut);
        } else if (arg.startsWith(SHORT_PREFIX)) {
            return getShortArgName(arg.substring(SHORT_PREFIX_LEN), codeOut);
        }
        return null;
    }

    public boolean isArg(String arg) {
        return arg.startsWith(LONG_PREFIX) || arg.startsWith(SHORT_PREFIX);
    }

    private String getLongArgName(String arg, String[] codeOut) {
        if (arg.length() < 2) {
            if (codeOut != null)
                codeOut[0] = null;
            return null;
        }
        String code = arg;
        String name = (String) longArgNames.get(code);
        if (name == null)
            code = null;
        if (codeOut != null)
            codeOut[0] = code;
        return name;
    }

    private String getShortArgName(String arg, String[] codeOut) {
        if (arg.length() == 0) {
            if (codeOut != null)
                codeOut[0] = null;
            return null;
        }
        // Only the first letter after the dash is the code; the rest of the token is left for
        // getArgValue.
        String code = String.valueOf(arg.charAt(0));
        String name = (String) shortArgNames.get(code);
        if (codeOut != null)
            codeOut[0] = code;
        return name;
    }

}
