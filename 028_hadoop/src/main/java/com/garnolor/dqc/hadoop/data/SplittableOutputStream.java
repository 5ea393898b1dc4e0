/*
 * Wraps a Hadoop file output stream so that the last two bytes of every 64 KiB block of the file
 * hold a mark giving the length of the record in progress. Callers write records through the
 * DataOutputStream methods and call eor() after each record. The inner Wrapper counts the bytes
 * written since that call and, whenever the file position reaches offset 0xfffe within a block,
 * writes the count before going on.
 */
package com.garnolor.dqc.hadoop.data;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.hadoop.fs.FSDataOutputStream;

public class SplittableOutputStream extends DataOutputStream {
    
    public SplittableOutputStream(FSDataOutputStream out) {
        super(new Wrapper(out));
    }

    /**
     * Ends a record, so later marks count only the bytes written after this call.
     */
    public void eor() {
        ((Wrapper) out).currChunkLen = 0;
    }

    /**
     * Returns the underlying file position, which includes the inserted mark bytes.
     */
    public long getPos() throws IOException {
        return ((Wrapper) out).getPos();
    }

    private static class Wrapper extends OutputStream {
        
        private final FSDataOutputStream out;
        private int currChunkLen = 0;

        private Wrapper(FSDataOutputStream out) {
            this.out = out;
        }

        public synchronized void write(int b) throws IOException {
            long pos = getPos();
            if ((pos & 0xffff) == 0xfffe) {
                putMark();
            }
            out.write(b);
            currChunkLen++;
        }

        public synchronized void write(byte[] b, int off, int len) throws IOException {
            long pos = getPos();
            while(len > 0) {
                // Bytes left before the mark slot of the current block; for example, pos 0x1fff0
                // gives 0xfffe - 0xfff0 = 14, so at most 14 bytes go out before the mark.
                int r = 0xfffe - (int) (pos & 0xffff);
                if(r == 0) {
                    putMark();
                    // The mark fills the block's last two bytes, so pos moves to the next block
                    // start, and the mark bytes are not added to currChunkLen.
                    pos += 2;
                } else {
                    if (r > len) {
                        r = len;
                    }
                    out.write(b, off, r);
                    off += r;
                    len -= r;
                    pos += r;
                    currChunkLen += r;
                }
            }
        }

        public void flush() throws IOException {
            out.flush();
        }

        public void close() throws IOException {
            out.close();
        }

        // Writes the length of the current record so far (0xffff if too long) at the end of a 64 KiB block
        private void putMark() throws IOException {
            if(currChunkLen < 0xffff) {
                out.write(currChunkLen >>> 8);
                out.write(currChunkLen & 0xff);
            } else {
                out.write(0xff);
                out.write(0xff);
            }
        }

        private long getPos() throws IOException {
            return out.getPos();
        }
    }
}
