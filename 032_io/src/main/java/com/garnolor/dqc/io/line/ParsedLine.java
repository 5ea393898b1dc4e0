package com.garnolor.dqc.io.line;

/**
 * One line read by a line provider: its fields, its original text and its status bits.
 */
public class ParsedLine {
    /**
     * Status 0 means no condition; bits combine, e.g. 12 is a long line that is also unterminated.
     */
    private final int status;
    private final String original;
    private final long start;
    private final long length;
    private final String[] data;

    /**
     * @param status status bits: 1 short line, 2 extra data, 4 long line, 8 unterminated
     * @param original original text of the line, without the line separator
     * @param start byte offset of the line in the stream, -1 if not tracked
     * @param length byte length of the line including the separator, 0 if not tracked
     * @param data fields of the line
     */
    public ParsedLine(int status, String original, long start, long length, String[] data) {
        this.status = status;
        this.original = original;
        this.start = start;
        this.length = length;
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public String getOriginal() {
        return original;
    }

    /**
     * Returns the array held, not a copy; changes to it show in this line.
     */
    public String[] getData() {
        return data;
    }
}
