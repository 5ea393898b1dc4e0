/*
 * Adapts a CSV lexer to the IReader interface, reading one record per call from a BufferedReader
 * wrapped around the given Reader. The constructor fixes the lexer type. readLine(int) resizes
 * each parsed record to a requested width, while readLine() returns records exactly as parsed.
 */
package com.garnolor.dqc.addresses.load.readers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Reader of CSV files - one line at a time.
 */
public class CsvReader implements IReader {
    private ICsvLexer lex;
    private Reader reader;

    public CsvReader(Reader r, boolean isMicrosoftVersion) {
        reader = new BufferedReader(r);
        // The flag selects MicrosoftCsvLexer; otherwise StandardCsvLexer reads the same buffered
        // reader.
        if (isMicrosoftVersion) {
            lex = new MicrosoftCsvLexer(reader);
        } else {
            lex = new StandardCsvLexer(reader);
        }
    }


    @Override
    public String[] readLine(int columnCount) throws IOException {
        String[] line = lex.parse();
        if (line == null) {
            return null;
        }

        // A negative columnCount skips resizing. Otherwise, for example, columnCount 3 with 5
        // parsed fields keeps fields 0 to 2, and with 2 parsed fields the third slot stays null.
        if (columnCount >= 0) {
            if (columnCount == line.length) {
                return line;
            } else {
                String[] newLine = new String[columnCount];
                int n = line.length;
                if (n > columnCount) {
                    n = columnCount;
                }
                System.arraycopy(line, 0, newLine, 0, n);
                line = newLine;
            }
        }
        return line;
    }

    @Override
    public String[] readLine() throws IOException {
        return lex.parse();
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }


}
