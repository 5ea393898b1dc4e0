package com.garnolor.dqc.addresses.load.readers;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Lexer of the UIR-ADR CSV dialect: values separated by ',', records ended by a new line (LF or
 * CR LF), text values enclosed in apostrophes with an apostrophe inside written as "''". A quoted
 * value may span lines. An empty unquoted value is read as null, an empty quoted one as "".
 */
class StandardCsvLexer implements ICsvLexer {

    private final Reader reader;
    private final char separator;
    private final char quote;

    /**
     * Line of the input being read, counted from 1; used in error messages.
     */
    private int line = 1;

    /**
     * Character read ahead, or -2 when none.
     */
    private int pushedBack = -2;

    StandardCsvLexer(Reader reader) {
        this(reader, ',', '\'');
    }

    protected StandardCsvLexer(Reader reader, char separator, char quote) {
        this.reader = reader;
        this.separator = separator;
        this.quote = quote;
    }

    @Override
    public String[] parse() throws IOException {
        // null is returned only when the input is exhausted at the start of a record. A blank line
        // gives a record of one null value.
        int c = read();
        if (c == -1) {
            return null;
        }
        List<String> values = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        boolean quoted = false;
        while (true) {
            // End of input also ends the last record, so a file without a final new line loses
            // nothing.
            if (c == -1 || c == '\n' || c == '\r') {
                values.add(quoted ? sb.toString() : toValue(sb));
                // CR LF is consumed as one line end; a lone CR also ends the record.
                if (c == '\r') {
                    int n = read();
                    if (n != '\n') unread(n);
                }
                // The line count is not advanced at the end of input.
                if (c != -1) line++;
                return values.toArray(new String[values.size()]);
            } else if (c == separator) {
                values.add(quoted ? sb.toString() : toValue(sb));
                sb.setLength(0);
                quoted = false;
            } else if (c == quote && sb.length() == 0 && !quoted) {
                readQuoted(sb);
                quoted = true;
                // only a separator or the end of the record may follow the closing quote
                int n = read();
                // For example, 'a'b fails here, pointing at the line where the quoted value ended.
                if (n != separator && n != '\n' && n != '\r' && n != -1) {
                    throw new InvalidCsvFileException("unexpected character '" + (char) n + "' after quoted value", line);
                }
                // The character after the closing quote goes back through the loop so that the
                // separator or line end is handled as usual.
                c = n;
                continue;
            } else {
                sb.append((char) c);
            }
            c = read();
        }
    }

    /**
     * Reads a quoted value after its opening quote up to and including its closing quote.
     */
    private void readQuoted(StringBuilder sb) throws IOException {
        // The error for an unclosed value reports the line it opened on, not the end of the file.
        int start = line;
        while (true) {
            int c = read();
            if (c == -1) {
                throw new InvalidCsvFileException("quoted value not closed", start);
            }
            if (c == quote) {
                int n = read();
                // A doubled quote is one quote: 'it''s' reads as it's.
                if (n == quote) {
                    sb.append(quote);
                    continue;
                }
                // The character after the closing quote is pushed back for parse to check.
                unread(n);
                return;
            }
            // Only LF counts lines inside a quoted value; a CR is kept in the value.
            if (c == '\n') line++;
            sb.append((char) c);
        }
    }

    private static String toValue(StringBuilder sb) {
        return sb.length() == 0 ? null : sb.toString();
    }

    /**
     * -2 marks "nothing pushed back", since -1 is the end of input and must itself be storable.
     */
    private int read() throws IOException {
        if (pushedBack != -2) {
            int c = pushedBack;
            pushedBack = -2;
            return c;
        }
        return reader.read();
    }

    private void unread(int c) {
        pushedBack = c;
    }
}
