package com.garnolor.dqc.io.parse;

import java.text.ParseException;

/**
 * Converts column values to text and back.
 */
public interface IParseStrategy {

    /**
     * @param obj value to format, may be null
     * @return text form of the value
     */
    String format(Object obj);

    /**
     * Lenient parse.
     *
     * @param str text to parse, may be null
     * @return parsed value, null for no value or text that cannot be parsed
     */
    Object parse(String str);

    /**
     * Strict parse.
     *
     * @param str text to parse, may be null
     * @return parsed value, null for no value
     * @throws ParseException if the text cannot be parsed
     */
    Object parseWithException(String str) throws ParseException;
}
