package com.garnolor.dqc.addresses.load.readers;

import java.io.Reader;

/**
 * Lexer of CSV files as written by Microsoft Excel: like {@link StandardCsvLexer}, but values are
 * separated by ';' and text values are enclosed in double quotes, a double quote inside written as
 * two.
 */
class MicrosoftCsvLexer extends StandardCsvLexer {

    /**
     * Same rules as the base lexer, with ';' as separator and '"' as quote.
     */
    MicrosoftCsvLexer(Reader reader) {
        super(reader, ';', '"');
    }
}
