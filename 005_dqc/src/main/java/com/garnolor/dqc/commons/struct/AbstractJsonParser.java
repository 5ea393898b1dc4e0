package com.garnolor.dqc.commons.struct;

import java.text.ParseException;

/**
 * Parser that reports what it reads as tokens to a consumer instead of building a result itself.
 */
public interface AbstractJsonParser {
    
    /**
     * Parse does not need to return any value, as the token consumer will be informed.
     */
    public void parse() throws ParseException;

}
