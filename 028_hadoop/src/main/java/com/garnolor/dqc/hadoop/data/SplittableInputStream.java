package com.garnolor.dqc.hadoop.data;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.hadoop.fs.FSDataInputStream;

/**
 * Input side of the block format written by SplittableOutputStream: the last two bytes of every 64
 * KiB block are a mark, and reads skip them so callers see only record data.
 */
public class SplittableInputStream extends DataInputStream {
    
    public SplittableInputStream(FSDataInputStream in) {
        super(new Wrapper(in));
    }

    public void seek(long pos) throws IOException {
        ((Wrapper) in).in.seek(pos);
    }

    // Finds the start of the record containing pos, using the two-byte marks stored at the end of each 64 KiB block
    public long getBoundary(long pos) throws IOException {
        FSDataInputStream fsin = ((Wrapper) in).in;
        if(pos == 0) {
            return 0;
        } else {
            // Offset of the mark in the block holding pos. Example: pos 0x12345 gives 0x1fffe, the
            // last two bytes of that block.
            long mp = (pos | 0xffff) - 1;
            while(true) {
                try {
                    fsin.seek(mp);
                } catch(IOException e) {
                    // Seeking past the end of the file means no later mark exists, so pos itself
                    // is returned.
                    return pos;
                }
                int m = readMark(fsin);
                if(m < 0) {
                    // End of file at the mark position: the file ends inside this block, so the
                    // mark offset is returned.
                    return mp;
                } else if(m < 0xffff) {
                    // The mark holds how far the current record had been written before the mark,
                    // so subtracting it gives the record start. Example: mark 0x10 at 0x1fffe
                    // gives 0x1ffee.
                    return mp - m;
                } else {
                    // 0xffff means the record began before this block, so the search moves on to
                    // the mark of the next block.
                    mp += 0x10000;
                }
            }
        }
    }

    /**
     * Reads a big-endian two-byte mark, or -1 if either byte hits end of file.
     */
    private static int readMark(InputStream is) throws IOException {
        int m1 = is.read();
        if(m1 < 0) {
            return -1;
        } else {
            int m2 = is.read();
            if (m2 < 0) {
                return -1;
            } else {
                return (m1 << 8) | m2;
            }
        }
    }

    public long getPos() throws IOException {
        return ((Wrapper) in).in.getPos();
    }

    /**
     * Hides the marks from DataInputStream by stepping over them whenever the position reaches the
     * last two bytes of a block.
     */
    private static class Wrapper extends InputStream {
        
        private final FSDataInputStream in;

        private Wrapper(FSDataInputStream in) {
            this.in = in;
        }

        public int read() throws IOException {
            long pos = in.getPos();
            if((pos & 0xffff) == 0xfffe) {
                if (readMark(in) < 0) {
                    return -1;
                }
            }
            return in.read();
        }

        public int read(byte[] b, int off, int len) throws IOException {
            long pos = in.getPos();
            int rd = 0;
            while(len > 0) {
                // Bytes left before the next mark. Each read is capped at this so a mark is never
                // copied into b.
                int r = 0xfffe - (int) (pos & 0xffff);
                if(r == 0) {
                    if(readMark(in) >= 0) {
                        pos += 2;
                    } else {
                        break;
                    }
                } else {
                    if(r > len) {
                        r = len;
                    }
                    r = in.read(b, off, r);
                    if(r < 0) {
                        break;
                    }
                    off += r;
                    len -= r;
                    pos += r;
                    rd += r;
                }
            }
            // End of file is reported only when nothing was read and bytes were still requested; a
            // zero len returns 0.
            return (rd == 0 && len > 0) ? -1 : rd;
        }

        public void close() throws IOException {
            in.close();
        }
    }
}
