/*
 * Compresses or inflates a byte range into an OutputStream through one reused Deflater and
 * Inflater that share the nowrap setting, returning the number of bytes written; close ends both.
 */
package com.garnolor.dqc.io.zip;

import com.garnolor.dqc.io.commons.GeneralizedIOException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class Compress {

    private final Deflater def;
    private final Inflater inf;

    public Compress() {
        this(Deflater.DEFAULT_COMPRESSION, false);
    }

    public Compress(int level, boolean nowrap) {
        this.def = new Deflater(level, nowrap);
        this.inf = new Inflater(nowrap);
    }

    public int compress(byte[] buffer, int off, int len, OutputStream os) throws IOException {
        def.reset();
        def.setInput(buffer, off, len);
        // Marking the input complete lets deflate drain all output and return 0 at the end, which
        // ends the loop.
        def.finish();
        byte[] buf = new byte[256];
        int out = 0;
        while ((len = def.deflate(buf)) > 0) {
            os.write(buf, 0, len);
            out += len;
        }
        return out;
    }

    public int uncompress(byte[] buffer, int off, int len, OutputStream os) throws IOException {
        inf.reset();
        inf.setInput(buffer, off, len);
        byte[] buf = new byte[256];
        int out = 0;
        try {
            // Inflate also returns 0 when it needs more input or a preset dictionary, so truncated
            // data yields a partial count rather than an exception.
            while ((len = inf.inflate(buf)) > 0) {
                os.write(buf, 0, len);
                out += len;
            }
            return out;
        } catch (DataFormatException exc) {
            throw new GeneralizedIOException(exc);
        }
    }

    public void close() {
        def.end();
        inf.end();
    }

}
