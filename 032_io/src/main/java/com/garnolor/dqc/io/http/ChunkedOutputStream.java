/*
 * Buffers written bytes in a fixed 6 KB array and sends them to the delegate in HTTP chunked
 * format: hex length, CRLF, data, CRLF. A chunk goes out when the buffer fills or on flush. Close
 * sends any buffered data, then the zero-length terminating chunk and a final CRLF, and closes the
 * delegate.
 */
package com.garnolor.dqc.io.http;

import com.garnolor.dqc.commons.util.StringUtil;

import java.io.IOException;
import java.io.OutputStream;

public class ChunkedOutputStream extends OutputStream {
    private final OutputStream delegate;
    private final int MAX_CHUNK_SIZE = 6 << 10; //6KB
    private final byte[] chunkData = new byte[MAX_CHUNK_SIZE];

    private int bytesInChunk = 0;
    private boolean closed = false;

    public ChunkedOutputStream(OutputStream delegate) throws IOException {
        this.delegate = delegate;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (b == null) {
            throw new NullPointerException();
        } else if ((off < 0) || (len < 0) || (off + len > b.length)) {
            throw new ArrayIndexOutOfBoundsException();
        } else if (len == 0) {
            return;
        }

        int restLen = len;
        int chunkLen;
        while (restLen > 0) {
            // Takes only what fits in the buffer's free space; e.g. with 6000 bytes buffered and
            // 1000 to write, 144 go in, a 6144-byte chunk is sent, and the other 856 start the
            // next chunk.
            chunkLen = Math.min(restLen, MAX_CHUNK_SIZE - bytesInChunk);
            writeToData(b, off, chunkLen);
            bytesInChunk += chunkLen;
            restLen -= chunkLen;
            off += chunkLen;
            if (bytesInChunk == MAX_CHUNK_SIZE) {
                writeChunk();
            }
        }
    }

    @Override
    public void write(int b) throws IOException {
        // Needs no bounds check because a full buffer is sent at once, so bytesInChunk stays below
        // MAX_CHUNK_SIZE between calls.
        chunkData[bytesInChunk++] = (byte) b;
        if (bytesInChunk == MAX_CHUNK_SIZE) {
            writeChunk();
        }
    }

    @Override
    public void write(byte[] b) throws IOException {
        this.write(b, 0, b.length);
    }

    @Override
    public void flush() throws IOException {
        writeChunk();
        delegate.flush();
    }

    @Override
    public void close() throws IOException {
        // Later calls do nothing, so the terminating chunk is written only once.
        if (this.closed) {
            return;
        }

        this.flush();
        this.writeLastChunk();
        this.writeCRLF(); // CRLF after last chunk
        delegate.flush();
        delegate.close();

        this.closed = true;
    }

    private void writeLastChunk() throws IOException {
        delegate.write(StringUtil.getUtf8Bytes("0"));
        this.writeCRLF();
    }

    private void writeChunk() throws IOException {
        if (bytesInChunk == 0) {
            // empty chunk not allowed nor necessary
            return;
        }

        // The length is unpadded lowercase hex, e.g. 6144 becomes "1800".
        delegate.write(StringUtil.getUtf8Bytes(Integer.toHexString(bytesInChunk)));
        this.writeCRLF(); // CRLF after chunk size

        delegate.write(chunkData, 0, bytesInChunk);
        this.writeCRLF(); // CRLF after chunk

        // Resetting the count lets the same buffer be reused for the next chunk.
        this.bytesInChunk = 0;
    }

    private void writeCRLF() throws IOException {
        byte crlf[] = new byte[]{13, 10};
        delegate.write(crlf);
    }

    private void writeToData(byte[] b, int off, int len) {
        System.arraycopy(b, off, chunkData, bytesInChunk, len);
    }
}
