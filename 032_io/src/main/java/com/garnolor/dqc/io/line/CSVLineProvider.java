/*
 * Splits delimited text into fields, one record per readLine call, using the character reading and
 * line bookkeeping of LineProviderBase. The constructor picks one of four nested strategies from
 * the settings: plain splitting, quoted fields, quoted fields with a separate escape, or quoted
 * fields in which a doubled qualifier stands for itself. readLine notes the stream offset, lets
 * the strategy consume input up to the line separator or end of input while it fills a field list,
 * and wraps the result in a ParsedLine with the base class's status and raw line text. Once a line
 * is too long, the strategies keep consuming it but discard further field text.
 */
package com.garnolor.dqc.io.line;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.FastStringBuffer;

import java.io.IOException;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CSVLineProvider extends LineProviderBase {
    private final FieldStrategy strategy;

    public CSVLineProvider(int maximalLength, String lineSeparator, String fieldSeparator, String stringQualifier, 
            String stringQualifierEscape) {
        super(maximalLength);
        
        AssertUtil.assertTrue(!isEmpty(lineSeparator), "line separator must not be empty");
        AssertUtil.assertTrue(!isEmpty(fieldSeparator), "field separator must not be empty");

        // An empty or null qualifier disables quoting. An escape equal to the qualifier selects
        // doubling, so with both set to a double quote, "a""b" reads as a"b.
        if (isEmpty(stringQualifier)) {
            strategy = new FieldStrategy(lineSeparator, fieldSeparator);
        } else if (isEmpty(stringQualifierEscape)) {
            strategy = new QualifierStrategy(lineSeparator, fieldSeparator, stringQualifier);
        } else if (stringQualifier.equals(stringQualifierEscape)) { 
            strategy = new DoubleEscapedQualifierStrategy(lineSeparator, fieldSeparator, stringQualifier);
        } else {
            strategy = new EscapedQualifierStrategy(lineSeparator, fieldSeparator, stringQualifier, 
                    stringQualifierEscape);
        }
    }

    /**
     * Returns null only when input is already exhausted; the stored length is the offset
     * difference around the strategy call, so it also covers the line separator consumed there.
     */
    public ParsedLine readLine() throws IOException {
        if (eof()) {
            return null;
        }
        final long start = getStreamOffset();
        
        startLine();
        List<String> fields = new ArrayList<String>();
        
        strategy.readLine(fields);
        
        final long end = getStreamOffset();
        return new ParsedLine(getLastLineStatus(),
                              getLastLine(),
                              start,
                              end - start,
                              fields.toArray(new String[fields.size()]));

    }

    private static boolean isEmpty(String val) {
        return val == null || val.length() == 0;
    }

    private class FieldStrategy {
        protected final char[] lineSeparator;
        protected final char[] fieldSeparator;

        private FieldStrategy(String lineSeparator, String fieldSeparator) {
            this.lineSeparator = lineSeparator.toCharArray();
            this.fieldSeparator = fieldSeparator.toCharArray();
        }


        /**
         * Appends characters to the current field and closes the field at each field separator
         * until the line separator or end of input. The last field is added after the loop, so an
         * empty line yields one empty field and a,,b yields a, empty, b. After the switch to the
         * discarding singletons, fields already added stay in the caller's list and the rest of
         * the line is read but dropped.
         */
        public void readLine(Collection<String> list) throws IOException {
            FastStringBuffer sb = new FastStringBuffer();
            boolean add = true;
            
            while (true) {
                if (eof()) {
                    // just clip the buffer
                    clipLine(0);
                    break;
                }
                
                if (match(lineSeparator)) {
                    clipLine(lineSeparator.length);
                    break;
                }
                
                if (add && longLine()) {
                    // switching to trash buffer to safely ignore long lines
                    list = TrashCollection.INSTANCE;
                    sb = TrashBuffer.INSTANCE;
                    add = false;
                }
                
                if (match(fieldSeparator)) {
                    list.add(sb.toString());
                    sb.setLength(0);
                } else {
                    sb.append(read());
                }
            }
            list.add(sb.toString());
            
        }
    }

    /**
     * The qualifier toggles a quoted state in which separators count as text. A qualifier may open
     * anywhere in a field and is itself dropped, so ab"c,d"e reads as the single field abc,de.
     */
    private class QualifierStrategy extends FieldStrategy {
        protected final char[] stringQualifier;

        private QualifierStrategy(String lineSeparator, String fieldSeparator, String stringQualifier) {
            super(lineSeparator, fieldSeparator);
            this.stringQualifier = stringQualifier.toCharArray();
        }
        
        
        public void readLine(Collection<String> list) throws IOException {
            FastStringBuffer sb = new FastStringBuffer();
            int state = 0;  // 0 = read char, 1 = quoted
            boolean add = true;
            
            while (true) {
                if (eof()) {
                    // just clip the buffer
                    clipLine(0);
                    break;
                }
                
                // A break inside the switch only leaves the switch; every other path uses
                // continue, so the break after the switch is reached only when the line separator
                // matched.
                switch (state) {
                    case 0:
                        if (match(lineSeparator)) {
                            clipLine(lineSeparator.length);
                            break;
                        }
                        
                        if (add && longLine()) {
                            // switching to trash buffer to safely ignore long lines
                            list = TrashCollection.INSTANCE;
                            sb = TrashBuffer.INSTANCE;
                            add = false;
                        }
                        
                        
                        if (match(fieldSeparator)) {
                            list.add(sb.toString());
                            sb.setLength(0);
                        } else if (match(stringQualifier)) {
                            state = 1;
                        } else {
                            sb.append(read());
                        }
                        continue;
                        
                    // Quoted state: everything up to the next qualifier is kept literally, line
                    // separators included, so one record can span several physical lines.
                    case 1:
                        if (match(stringQualifier)) {
                            state = 0;
                        } else {
                            sb.append(read());
                        }
                        continue;
                }
                break;                
            }
            list.add(sb.toString());
            
            // Input ended inside quotes, so the line gets status 8.
            if (state != 0) {
                setStatus(8);
            }
        }
    }

    /**
     * Inside quotes the escape makes the next character literal: with escape \ and qualifier ",
     * the input "a\"b" reads as a"b. Outside quotes the escape is ordinary text.
     */
    private class EscapedQualifierStrategy extends QualifierStrategy {
        protected final char[] stringQualifierEscape;

        private EscapedQualifierStrategy(String lineSeparator, String fieldSeparator, String stringQualifier,
                String stringQualifierEscape) {
            super(lineSeparator, fieldSeparator, stringQualifier);
            this.stringQualifierEscape = stringQualifierEscape.toCharArray();
        }


        
        public void readLine(Collection<String> list) throws IOException {
            FastStringBuffer sb = new FastStringBuffer();
            int state = 0;  // 0 = read char, 1 = quoted, 2 = escaped
            boolean add = true;
            
            while (true) {
                if (eof()) {
                    // just clip the buffer
                    clipLine(0);
                    break;
                }
                
                switch (state) {
                    case 0:
                        if (match(lineSeparator)) {
                            clipLine(lineSeparator.length);
                            break;
                        }
                        
                        if (add && longLine()) {
                            // switching to trash buffer to safely ignore long lines
                            list = TrashCollection.INSTANCE;
                            sb = TrashBuffer.INSTANCE;
                            add = false;
                        }
                        
                        
                        if (match(fieldSeparator)) {
                            list.add(sb.toString());
                            sb.setLength(0);
                        } else if (match(stringQualifier)) {
                            state = 1;
                        } else {
                            sb.append(read());
                        }
                        continue;
                        
                    case 1:
                        if (match(stringQualifier)) {
                            state = 0;
                        } else if (match(stringQualifierEscape)) {
                            state = 2;
                        } else {
                            sb.append(read());
                        }
                        continue;
                        
                    // Takes the next character verbatim, whatever it is, then returns to the
                    // quoted state.
                    case 2:
                        sb.append(read());
                        state = 1;
                        continue;
                }
                break;                
            }
            list.add(sb.toString());
            
            if (state != 0) {
                setStatus(8);
            }
        }
    }

    /**
     * Inside quotes, two qualifiers in a row produce one literal qualifier, and a single qualifier
     * closes the quote.
     */
    private class DoubleEscapedQualifierStrategy extends QualifierStrategy {
        private DoubleEscapedQualifierStrategy(String lineSeparator, String fieldSeparator, String stringQualifier) {
            super(lineSeparator, fieldSeparator, stringQualifier);
        }

        

        public void readLine(Collection<String> list) throws IOException {
            FastStringBuffer sb = new FastStringBuffer();
            int state = 0;  // 0 = read char, 1 = quoted, 2 = qualifier seen inside quotes
            boolean add = true;
            
            while (true) {
                if (eof()) {
                    // just clip the buffer
                    clipLine(0);
                    break;
                }
                
                switch (state) {
                    case 0:
                        if (match(lineSeparator)) {
                            clipLine(lineSeparator.length);
                            break;
                        }
                        
                        if (add && longLine()) {
                            // switching to trash buffer to safely ignore long lines
                            list = TrashCollection.INSTANCE;
                            sb = TrashBuffer.INSTANCE;
                            add = false;
                        }
                        
                        
                        if (match(fieldSeparator)) {
                            list.add(sb.toString());
                            sb.setLength(0);
                        } else if (match(stringQualifier)) {
                            state = 1;
                        } else {
                            sb.append(read());
                        }
                        continue;
                        
                    case 1:
                        if (match(stringQualifier)) {
                            state = 2;
                        } else {
                            sb.append(read());
                        }
                        continue;
                        
                    // Follows a qualifier seen inside quotes. A second qualifier is appended and
                    // quoting resumes; anything else means the first qualifier closed the quote,
                    // so the state drops to 0 without reading and that character is examined again
                    // as unquoted input. For "a""b",c the comma after the closing qualifier ends
                    // the field a"b.
                    case 2:
                        if (match(stringQualifier)) {
                            sb.append(stringQualifier, 0, stringQualifier.length);
                            state = 1;
                        } else {
                            state = 0;
                        }
                        continue;
                }
                break;                
            }
            list.add(sb.toString());
            
            // Ending in state 2 means the last qualifier closed the quote, so only state 1 counts
            // as unterminated.
            if (state == 1) {
                setStatus(8);
            }
        }
    }
    
    /**
     * Ignores every append and returns null from toString, so the rest of an overlong line is
     * consumed without being stored.
     */
    private static class TrashBuffer extends FastStringBuffer {
        private static final FastStringBuffer INSTANCE = new TrashBuffer();

        public FastStringBuffer append(char c) {
            return this;
        }

        public FastStringBuffer append(char[] c, int off, int len) {
            return this;
        }

        public FastStringBuffer append(String s) {
            return this;
        }

        public String toString() {
            return null;
        }
    }

    /**
     * Accepts and drops every element added to it, so the field ends on an overlong line are
     * stored nowhere.
     */
    private static class TrashCollection extends AbstractCollection<String> {
        private static final Collection<String> INSTANCE = new TrashCollection();
        
        @Override
        public int size() {
            return 0;
        }

        @Override
        public Iterator<String> iterator() {
            return null;
        }

        @Override
        public boolean add(String o) {
            return true;
        }
    }
}
