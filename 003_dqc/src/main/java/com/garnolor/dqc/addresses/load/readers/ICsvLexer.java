package com.garnolor.dqc.addresses.load.readers;

import java.io.IOException;

// Interface for csv lexer.
interface ICsvLexer {

    /**
     * Reads one line from the input and returns it as array of Strings
     * @return line as an array, each array element is one CSV column
     * @throws IOException on IO error
     */
    String[] parse() throws IOException;
}
