/*
 * Reads fixed-width records and cuts each one into fields at precomputed offsets. The constructor
 * turns the field specs into start offsets and a total record length. Subclasses read one record
 * of that length in readInternal, and parseLine slices it, trims fill characters, and sets a
 * status on records that are too short or too long.
 */
package com.garnolor.dqc.io.line;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class FixedLineProviderBase extends LineProviderBase {
    private final FieldSpec[] fields;
    private final int[] offsets;
    private final int endOffset;

    protected FixedLineProviderBase(int maximalLength, FieldSpec[] fields) {
        super(maximalLength);
        this.fields = fields;
        this.offsets = new int[fields.length];
        
        // Each field starts after its skip, and the record ends after the last width: widths 3 and
        // 4 with skips 0 and 2 give offsets 0 and 5 and a record length of 9.
        int off = 0;
        for (int i = 0; i<fields.length; i++) {
            off += fields[i].skip;
            offsets[i] = off;
            off += fields[i].width;
        }
        
        if (off == 0) {
            throw new IllegalStateException("tried to create a Fixed Width Reader for linesize 0");
        }
        
        endOffset = off;
    }

    public ParsedLine readLine() throws IOException {
        if (eof()) {
            return null;
        }
        final long start = getStreamOffset();
        
        
        String line = readInternal(new char[endOffset]);
        
        final long end = getStreamOffset();
        
        return parseLine(line, start, end - start);
    }

    /**
     * Receives a buffer sized to the record length and returns the text read, which may be shorter
     * or longer than that length.
     */
    protected abstract String readInternal(char[] buf) throws IOException;

    private ParsedLine parseLine(String line, long start, long len) {
        List<String> list = new ArrayList<String>(fields.length);
        
        if (line.length() < endOffset) {
            setStatus(1);
        }
        
        // Fields that start past the end of a short line are left out, and the last field present
        // is cut at the line's end: a 7-character line with the offsets above gives fields of 3
        // and 2 characters.
        for (int i = 0; i<fields.length; i++) {
            FieldSpec fs = fields[i];
            int p = offsets[i];
            if (p >= line.length()) {
                break;
            }
            
            int l = Math.min(p + fs.width, line.length());
            
            if (fs.fillChar < 0) {
                list.add(line.substring(p, l));
            } else {
                list.add(trimFill(line.substring(p, l), (char) fs.fillChar));
            }
        }
        
        // Text beyond the record length is kept as one extra trailing field.
        if (endOffset < line.length()) {
            setStatus(2);
            list.add(line.substring(endOffset, line.length()));
        }
        
        return new ParsedLine(getLastLineStatus(),
                              getLastLine(),
                              start,
                              len,
                              list.toArray(new String[list.size()]));
    }

    /**
     * Strips fill characters from both ends, so __ab__ with fill _ gives ab, and a value made only
     * of fill characters becomes empty.
     */
    private static String trimFill(String str, char fch) {
        int i;
        for (i = 0; i < str.length() && str.charAt(i) == fch; i++) {}
        
        int j;
        for (j = str.length() - 1; j > i && str.charAt(j) == fch; j--) {}
        
        return str.substring(i, j + 1);
     }

    public static class FieldSpec {
        private final int width;
        private final int skip;
        private final int fillChar;

        /**
         * Only the first character of fillChar is used; null or empty stores -1, which means no
         * trimming.
         */
        public FieldSpec(int width, int skip, String fillChar) {
            this.width = width;
            this.skip = skip;
            
            if (fillChar == null || fillChar.length() == 0) {
                this.fillChar = -1;
            } else {
                this.fillChar = fillChar.charAt(0);
            }
        }
    }
}
