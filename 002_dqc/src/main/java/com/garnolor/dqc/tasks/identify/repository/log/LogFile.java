package com.garnolor.dqc.tasks.identify.repository.log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;
import java.util.Map;

/**
 * One log file holding transactions one after another. Each transaction is a frame: the
 * transaction id (8 bytes), the content length (8 bytes) and the content. The length is -1 until
 * the transaction is complete, so a reader (also in another process) stops in front of a
 * transaction still being written.
 */
class LogFile {
    /**
     * Transaction id (8 bytes) plus content length (8 bytes).
     */
    private static final int HEADER_SIZE = 16;
    private static final int BUFSIZE = 65536;

    private final File file;
    private RandomAccessFile raf;
    private OutputStream os;
    private long frameStart = -1;
    private long frameTranId;

    LogFile(File file) {
        this.file = file;
    }

    File getFile() {
        return file;
    }

    /**
     * Reads the frame headers from the given position on.
     * @param index complete frames are put here (transaction id to frame position), may be null
     * @return position after the last complete frame
     */
    long scan(long from, Map<Long, Long> index) throws IOException {
        // A part not yet created holds no frames, so scanning reports its end as 0.
        if (!file.isFile()) {
            return 0;
        }
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            long len = in.length();
            long pos = from;
            // A header that does not fit before the end of the file belongs to a frame still being
            // written.
            while (pos + HEADER_SIZE <= len) {
                in.seek(pos);
                long tranId = in.readLong();
                long flen = in.readLong();
                // A length of -1 marks an open frame and a length beyond the file end a frame not
                // fully written; either ends the scan, so the next scan starts again at that
                // frame.
                if (flen < 0 || pos + HEADER_SIZE + flen > len) {
                    break;
                }
                if (index != null) {
                    index.put(Long.valueOf(tranId), Long.valueOf(pos));
                }
                // Example: a frame at 0 with 100 bytes of content puts the next frame at 116.
                pos += HEADER_SIZE + flen;
            }
            return pos;
        } finally {
            in.close();
        }
    }

    /**
     * Starts a new frame at the given position; anything behind it is cut off.
     */
    OutputStream startFrame(long pos, long tranId) throws IOException {
        raf = new RandomAccessFile(file, "rw");
        // Cuts off an incomplete frame left behind at pos, so the new frame directly follows the
        // last complete one.
        raf.setLength(pos);
        raf.seek(pos);
        raf.writeLong(tranId);
        // Length -1 until finishFrame, so readers stop in front of this frame.
        raf.writeLong(-1);
        frameStart = pos;
        frameTranId = tranId;
        // The channel position is now pos + 16, so the content lands right behind the header.
        os = new BufferedOutputStream(Channels.newOutputStream(raf.getChannel()), BUFSIZE);
        return os;
    }

    boolean isFrameOpen() {
        return frameStart >= 0;
    }

    long getFrameTranId() {
        return frameTranId;
    }

    /**
     * Completes the open frame by writing its length.
     * @return position of the completed frame
     */
    long finishFrame() throws IOException {
        // Flushing first makes raf.length() include all buffered content.
        os.flush();
        long end = raf.length();
        raf.seek(frameStart + 8);
        // Example: a frame starting at 116 with the file ending at 332 gets length 200.
        raf.writeLong(end - frameStart - HEADER_SIZE);
        // Content and length reach the disk before the frame is reported complete.
        raf.getChannel().force(false);
        long start = frameStart;
        closeFrame();
        return start;
    }

    /**
     * Removes the open frame from the file.
     */
    void dropFrame() throws IOException {
        // Cuts the file back to where the frame started, removing header and content.
        raf.setLength(frameStart);
        closeFrame();
    }

    private void closeFrame() throws IOException {
        frameStart = -1;
        os = null;
        // Closing the file also closes the channel the returned stream writes to.
        raf.close();
        raf = null;
    }

    /**
     * @return content of the complete frame at the given position
     */
    InputStream readFrame(long pos) throws IOException {
        // The length is read first, so the returned stream ends at the frame end and does not run
        // into the next frame.
        long flen;
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            in.seek(pos + 8);
            flen = in.readLong();
        } finally {
            in.close();
        }
        InputStream is = new BufferedInputStream(new FileInputStream(file), BUFSIZE);
        long toSkip = pos + HEADER_SIZE;
        // skip may skip fewer bytes than asked, so it is repeated; 0 means the file ends before
        // the frame.
        while (toSkip > 0) {
            long n = is.skip(toSkip);
            if (n <= 0) {
                is.close();
                throw new EOFException("log file " + file + " is shorter than expected");
            }
            toSkip -= n;
        }
        return new LimitedInputStream(is, flen);
    }

    /**
     * Stream ending after the given number of bytes.
     */
    private static class LimitedInputStream extends FilterInputStream {
        private long left;

        private LimitedInputStream(InputStream in, long left) {
            super(in);
            this.left = left;
        }

        public int read() throws IOException {
            if (left <= 0) {
                return -1;
            }
            int b = in.read();
            if (b >= 0) {
                left--;
            }
            return b;
        }

        public int read(byte[] b, int off, int len) throws IOException {
            if (left <= 0) {
                return -1;
            }
            // len is at most the int range, so the smaller value always fits into an int.
            int n = in.read(b, off, (int) Math.min(len, left));
            if (n > 0) {
                left -= n;
            }
            return n;
        }

        public long skip(long n) throws IOException {
            long s = in.skip(Math.min(n, left));
            left -= s;
            return s;
        }

        public int available() throws IOException {
            return (int) Math.min(in.available(), left);
        }

        public boolean markSupported() {
            // mark and reset would undo reads without restoring left, so they are not offered.
            return false;
        }
    }
}
