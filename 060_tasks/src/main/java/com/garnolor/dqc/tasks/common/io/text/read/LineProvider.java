package com.garnolor.dqc.tasks.common.io.text.read;

import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.io.commons.FsUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Splits a character stream into lines and fields, honouring string qualifiers and escapes,
 * skipping a fixed number of leading lines and any line matching the ignore regex.
 */
public class LineProvider {

    private final String encoding;
    private final int linesToSkip;

    private final CurrentLine currentLine;

    private char[] lineSeparator;
    private char[] fieldSeparator;
    private char[] stringQualifier;
    private char[] stringQualifierEscape;

    private Buffer buffer;
    private Reader r;
    private boolean stringQualifiersAreSame;
    private int bytesRead;
    private final int maxLineBytes;
    private int lineNo;

    private List fieldList = new ArrayList();
    private FastStringBuffer fieldStringBuffer = new FastStringBuffer();

    /**
     * Status codes shared by skipAndCheckLine and readAndCheckLine; callers loop while the status
     * is SKIP_LINE and stop on RETURN_LINE or EOF.
     */
    private static final int SKIP_LINE = 2;
    private static final int EOF = 1;
    private static final int RETURN_LINE = 0;

    public LineProvider(String encoding, int linesToSkip, int maxLineBytes) {
        this.encoding = encoding;
        this.linesToSkip = linesToSkip;
        this.maxLineBytes = maxLineBytes;
        this.currentLine = new CurrentLine();
    }

    public void open(File file) throws IOException {
        open(new FileInputStream(file), file.getName());
    }

    /**
     * Creates a new buffer and resets the line counter, so a provider can be reopened on another
     * input after close.
     */
    private void open(InputStream is, String fileName) throws IOException {
        buffer = new Buffer();
        lineNo = 1;
        try {
            r = FsUtil.createReader(is, encoding);
        } catch (IOException e) {
            if (fileName == null) {
                throw new IOException("Error opening input stream: " + e.getMessage());
            } else {
                throw new IOException("Error opening file " + fileName + " : " + e.getMessage());
            }
        }
        // Must be cleared before skipLines, which reads through the buffer.
        buffer.exhausted = false;
        skipLines();
    }

    public void openStream(InputStream is) throws IOException {
        open(is, null);
    }

    private void skipLines() throws IOException {
        for (int i = 0; i < linesToSkip; i++) {
            skipLine();
        }
    }

    /**
     * A line matching the ignore regex does not count toward linesToSkip; only a returned line
     * does.
     */
    private void skipLine() throws IOException {
        int skipLineStatus;
        while ((skipLineStatus = skipAndCheckLine()) != EOF) {
            if (skipLineStatus == RETURN_LINE) {
                break;
            }
        }
    }

    /**
     * Reads one line without splitting fields; a final line with no separator yields EOF and is
     * discarded.
     */
    private int skipAndCheckLine() throws IOException {
        // reset fields
        bytesRead = 0;
        currentLine.reset();

        while (ensure(1)) {

            // is this line separator?
            if (match(lineSeparator, false)) {
                // skip one line
                lineNo++;

                // Separator characters were not appended, so the ignore regex sees only the line
                // content.
                if (currentLine.skip()) {
                    return SKIP_LINE;
                }

                return RETURN_LINE;
            }
            currentLine.append(buffer.getChar());

            // no, just shift buffer position
            buffer.shift();
        }

        // line separator not found, end of file
        return EOF;

    }

    public void close() throws IOException {
        // release the reference
        buffer = null;
        if (r != null) {
            r.close();
        }
    }

    /**
     * Returns null at end of input; ignored lines are consumed silently.
     */
    public String[] readLine() throws IOException {
        int readLineStatus;
        while ((readLineStatus = readAndCheckLine()) != EOF) {
            if (readLineStatus == RETURN_LINE) {
                return (String[]) fieldList.toArray(new String[fieldList.size()]);
            }
        }
        return null;
    }

    /**
     * Unlike skipAndCheckLine, a last line lacking a separator is still returned, because reaching
     * EOF inside the loop just ends the line.
     */
    private int readAndCheckLine() throws IOException {
        fieldList.clear();

        // reset fields
        bytesRead = 0;
        currentLine.reset();

        // An empty or null qualifier disables quoting, so qualifier characters are kept as
        // ordinary text.
        boolean haveStrings = stringQualifier != null;

        // if we are on the end of stream
        if (!ensure(1)) {
            return EOF;
        }

        // got buffer with at least one character
        while (ensure(1)) {
            // is this line separator?
            if (match(lineSeparator, false)) {
                // newline found
                lineNo++;

                break;
            }

            // is this field separator?
            if (match(fieldSeparator)) {
                // add one field
                fieldList.add(fieldStringBuffer.toString());
                fieldStringBuffer.setLength(0);

                // so that we can avoid reading too much bytes on corrupted input
                bytesRead++;

                continue;
            }

            // is this string qualifier?
            if (haveStrings && match(stringQualifier)) {
                // Field content is added inside parseString; the opening qualifier is already
                // consumed and echoed to currentLine by match.
                parseString(fieldStringBuffer);
                continue;
            }

            // append character to the field buffer and to the current line buffer
            fieldStringBuffer.append(buffer.getChar());
            currentLine.append(buffer.getChar());

            // shift position
            buffer.shift();

            // so that we can avoid reading too much bytes on corrupted input
            bytesRead++;
        }

        // add last field
        fieldList.add(fieldStringBuffer.toString());
        fieldStringBuffer.setLength(0);

        if (currentLine.skip()) {
            return SKIP_LINE;
        }

        return RETURN_LINE;
    }

    /**
     * Called just after the opening qualifier; consumes up to and including the closing qualifier.
     * Throws if input ends inside the string, except the no-escape case, which returns silently at
     * EOF.
     */
    private void parseString(FastStringBuffer sb) throws IOException {
        if (stringQualifierEscape == null) {
            while (ensure(1)) {
                if (match(stringQualifier)) {
                    return;
                }
                currentLine.append(buffer.getChar());

                // append current character to the string and advance
                sb.append(buffer.getChar());
                buffer.shift();

                // so that we can avoid reading too much bytes on corrupted input
                bytesRead++;
            }

            return;
        }

        while (ensure(1)) {
            if (match(stringQualifierEscape)) {
                // When escape equals qualifier, a doubled qualifier stands for one literal
                // qualifier, as in "a""b".
                if (stringQualifiersAreSame) {
                    if (match(stringQualifierEscape)) {
                        // append one qualifier
                        sb.append(stringQualifierEscape);

                        // so that we can avoid reading too much bytes on corrupted input
                        bytesRead++;

                        // matched qualifier represents escaped qualify and we continue
                        continue;
                    }

                    // a single qualifier terminates the string
                    return;
                } else {
                    // An escape as the last character of input ends the string without error.
                    if (!ensure(1)) {
                        return;
                    }
                    currentLine.append(buffer.getChar());

                    // when stringQualifierEscape is not same as stringQualifier:
                    // the character following the escape is taken literally

                    // append current character to the string and advance
                    sb.append(buffer.getChar());
                    buffer.shift();

                    // so that we can avoid reading too much bytes on corrupted input
                    bytesRead++;

                    // escaped character appended and we continue
                    continue;
                }
            }
            // Also reached after a same-as-qualifier escape that did not match, which cannot
            // happen because such a match would have returned earlier.
            if (match(stringQualifier)) {
                return;
            }

            currentLine.append(buffer.getChar());

            // append current character to the string and advance
            sb.append(buffer.getChar());
            buffer.shift();

            // so that we can avoid reading too much bytes on corrupted input
            bytesRead++;
        }

        // the end of file is reached and the string was not terminated
        
        StringBuffer eMessage = new StringBuffer();
        eMessage.append("String was not terminated before the end of file - line: ");
        eMessage.append(lineNo);
        eMessage.append(lineSeparator);
        eMessage.append(getReadFields());
        eMessage.append(sb);
        throw new IllegalStateException(eMessage.toString());
    }

    /**
     * Checks if next bytes match the specified sequence.
     *
     * @param what sequence to check
     * @return true if the next bytes match the specified sequence, false otherwise
     * @throws IOException
     */
    private boolean match(char[] what) throws IOException {
        return match(what, true);
    }

    /**
     * An empty sequence never matches, so an empty separator never splits. On a match the position
     * moves past the sequence; otherwise it is unchanged.
     */
    private boolean match(char[] what, boolean writeToCurrentLine) throws IOException {
        if (what.length == 0) {
            return false;
        }

        // get at least specified amount of bytes
        if (!ensure(what.length)) {
            return false;
        }

        for (int i = 0; i < what.length; i++) {
            if (buffer.getChar(i) != what[i]) {
                return false;
            }
        }

        if (writeToCurrentLine) {
            currentLine.append(what);
        }

        buffer.shift(what.length);

        return true;
    }

    /**
     * This method is used for error reporting when corrupted input is detected.
     * @return uncorrupted part of input file which has already been processed
     */
    public String getReadFields() {
        return currentLine.toString();
    }

    /**
     * Ensures that there are at least <code>len</code> bytes loaded in buffer.
     * If there is no enough loaded bytes and end of stream is not already reached than
     * new data are read from the stream.
     *
     * @param len
     * @return true if the specified amount of characters is available false otherwise
     * @throws IOException
     */
    private boolean ensure(int len) throws IOException {

        // bytes read since last line separator is greater then maximum. We are possibly reading corrupted input
        if (bytesRead > maxLineBytes) {
            StringBuffer eMessage = new StringBuffer();
            eMessage.append("Line ");
            eMessage.append(lineNo);
            eMessage.append(" : Line is significantly longer than ");
            eMessage.append(maxLineBytes);
            eMessage.append(" bytes: \n");
            eMessage.append(getReadFields());
            eMessage.append(fieldStringBuffer);
            throw new IllegalStateException(eMessage.toString());
        }

        return buffer.ensure(len, r);
    }

    public void setLineSeparator(String lineSeparator) {
        this.lineSeparator = lineSeparator.toCharArray();
    }

    public void setFieldSeparator(String fieldSeparator) {
        this.fieldSeparator = fieldSeparator.toCharArray();
    }

    public void setStringQualifier(String stringQualifier) {
        if (stringQualifier == null || stringQualifier.length() == 0) {
            this.stringQualifier = null;
        } else {
            this.stringQualifier = stringQualifier.toCharArray();
        }
        checkStringQualifiers();
    }

    public void setStringQualifierEscape(String stringQualifierEscape) {
        if (stringQualifierEscape == null || stringQualifierEscape.length() == 0) {
            this.stringQualifierEscape = null;
        } else {
            this.stringQualifierEscape = stringQualifierEscape.toCharArray();
        }
        checkStringQualifiers();
    }

    /**
     * Decides the escape mode of parseString; either setter may be called first, so both recompute
     * it.
     */
    private void checkStringQualifiers() {
        if (stringQualifier == null || stringQualifierEscape == null) {
            stringQualifiersAreSame = false;
        } else if (stringQualifierEscape.length != stringQualifier.length) {
            stringQualifiersAreSame = false;
        } else {
            for (int i = 0; i < stringQualifier.length; i++) {
                if (stringQualifier[i] != stringQualifierEscape[i]) {
                    stringQualifiersAreSame = false;
                    return;
                }
            }
            stringQualifiersAreSame = true;
        }
    }

    private static class CurrentLine {

        MyStringBuffer line = new MyStringBuffer();
        Pattern p;

        public CurrentLine() {
        }

        private void setRegex(String regex) {
            if (regex != null) {
                p = Pattern.compile(regex);
            }
        }

        void reset() {
            line.reset();
        }

        void append(char[] chars) {
            line.append(chars);
        }

        void append(char c) {
            line.append(c);
        }

        /**
         * Matches the whole line content against the regex, not a substring.
         */
        boolean skip() {
            if (p == null) {
                return false;
            }

            return p.matcher(line.toString()).matches();
        }

        @Override
        public String toString() {
            return line.toString();
        }
    }
    
    /**
     * An internal character buffer. It is not synchronized; already consumed characters
     * are discarded once more than half of the buffer has been read.
     */
    private static class Buffer {

        private char[] buffer = new char[1024];
        private int bufferPos = 0;
        private int bufferLen = 0;

        private boolean exhausted;

        /**
         * Returns character on current position.
         *
         * @return character on current position
         */
        char getChar() {
            return buffer[bufferPos];
        }

        char getChar(int i) {
            return buffer[bufferPos + i];
        }

        /**
         * Shifts position by one byte ahead.
         */
        void shift() {
            bufferPos++;
        }

        /**
         * Shift the position by n bytes ahead.
         *
         * @param n
         */
        void shift(int n) {
            bufferPos += n;
        }

        /**
         * Reads characters from the specified reader into the free part of the buffer,
         * compacting the buffer first if needed.
         *
         * @param r
         * @return number of characters read
         * @throws IOException
         */
        int read(Reader r) throws IOException {


            // Compaction happens only past the midpoint, so reading shifts at most half a buffer.
            // The buffer never grows, so ensure cannot satisfy len beyond 1024 minus any
            // unconsumed remainder.
            if (bufferPos > buffer.length / 2) {
                for (int i=0; i + bufferPos < bufferLen; i++) {
                    buffer[i] = buffer[bufferPos + i];
                }
                bufferLen -= bufferPos;
                bufferPos = 0;
            }

            int count = r.read(buffer, bufferLen, buffer.length - bufferLen);
            if (count <= 0) {
                // nothing to read
                exhausted = true;
                return count;
            }

            bufferLen += count;
            return count;
        }

        /**
         * Check if <code>len</code> characters are available on current position.
         * @param len
         * @return true if the given amount of characters are available
         */
        boolean areCharsRead(int len) {
            return len <= bufferLen - bufferPos;
        }

        private boolean ensure(int len, Reader r) throws IOException {
            if (areCharsRead(len)) {
                return true;
            }
            if (exhausted) {
                return false;
            }
            // Recurses until len characters are present or the reader reports no data.
            if (read(r) <= 0) {
                return false;
            }
            return ensure(len, r);
        }

    }

    public void setRegexToIgnoreLines(String regexToIgnoreLines) {
        currentLine.setRegex(regexToIgnoreLines);
    }

    private static class MyStringBuffer {

        int count = 0;
        char[] value = new char[64];

        void reset() {
            count = 0;
        }

        void expand(int n) {
            if (count + n <= value.length) {
                // no expansion needed
                return;
            }
            int newLength = getNewLength(n);
            char[] newValue = new char[newLength];
            System.arraycopy(value, 0, newValue, 0, value.length);
            value = newValue;
        }

        /**
         * Doubles until the content fits, for example 64 with count 60 and n 100 gives 256.
         */
        private int getNewLength(int n) {
            int l = value.length;
            do {
                l = 2 * l;
            } while (l < count + n);
            return l;
        }

        MyStringBuffer append(char[] chars) {
            expand(chars.length);
            System.arraycopy(chars, 0, value, count, chars.length);
            count += chars.length;
            return this;
        }

        MyStringBuffer append(char c) {
            expand(1);
            value[count] = c;
            count++;
            return this;
        }

        @Override
        public String toString() {
            return new String(value, 0, count);
        }

    }
}
