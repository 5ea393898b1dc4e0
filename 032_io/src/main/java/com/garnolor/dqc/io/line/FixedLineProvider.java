/*
 * Reads fixed-width records without any line separator, taking up to the buffer's length in
 * characters per record and setting status 8 when a read comes up short.
 */
package com.garnolor.dqc.io.line;

import java.io.IOException;

public class FixedLineProvider extends FixedLineProviderBase {

    public FixedLineProvider(int maximalLength, FieldSpec[] fields) {
        super(maximalLength, fields);
    }

    @Override
    protected String readInternal(char[] buf) throws IOException {
        startLine();
        int r = read(buf, 0, buf.length);
        clipLine(0);
        
        if (r < buf.length) {
            setStatus(8);
        }
        
        return new String(buf, 0, r);
    }
}
