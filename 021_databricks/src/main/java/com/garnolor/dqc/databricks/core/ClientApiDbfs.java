package com.garnolor.dqc.databricks.core;

import com.garnolor.dqc.commons.http.AuthHttpClient;
import com.garnolor.dqc.commons.util.Base64Coder;
import com.garnolor.dqc.databricks.api.Dbfs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * DBFS API functions.
 */
public class ClientApiDbfs extends ClientApiBase {
    /**
     * One MiB, 1048576 bytes, the largest block sent in a single put or add-block call.
     */
    protected static final int MAXBLOCK = 1 << 20;
    
    /**
     * Constructor of class.
     * 
     * @param client  communication client
     */
    public ClientApiDbfs(DbrRestClient client) {
        super(client);
    }

    /**
     * Lists directory contents or properties of a file.
     * 
     * @param path  source file or directory
     * @return      matching remote files
     * @throws IOException 
     */
    public Dbfs.FileInfo[] list(String path) throws IOException {
    	try {
    		return client.call(AuthHttpClient.HttpMethod.GET, "dbfs/list", makeParmMap("path", path), null, Dbfs.List.class).files;
        } catch (DbrRestClientException e) {
        	// A missing path gives null instead of an exception; every other error is rethrown.
        	if ("RESOURCE_DOES_NOT_EXIST".equals(e.getErrorCode())) {
        		return null;
        	}
			throw e;
        }
    }

    /**
     * Lists properties of a file or directory.
     * 
     * @param path  source file or directory
     * @return      matching remote file
     * @throws IOException 
     */
    public Dbfs.FileInfo getStatus(String path) throws IOException {
        try {
            return client.call(AuthHttpClient.HttpMethod.GET, "dbfs/get-status", makeParmMap("path", path), null, Dbfs.FileInfo.class);
        } catch (DbrRestClientException e) {
            if ("RESOURCE_DOES_NOT_EXIST".equals(e.getErrorCode())) {
                return null;
            }
            throw e;
        }
    }
    
    /**
     * Deletes file or directory, directory can be removed recursively.
     *  
     * @param path       path name
     * @param recursive  recursive option
     * @throws IOException 
     */
    public void delete(String path, boolean recursive) throws IOException {
        client.callPost("dbfs/delete", null, makeMap("path", path, "recursive", recursive));
    }
    
    /**
     * Creates directory, directory hierarchy is created automatically.
     * 
     * @param path  path name
     * @throws IOException 
     */
    public void mkdirs(String path) throws IOException {
        client.callPost("dbfs/mkdirs", null, makeMap("path", path));
    }

    /**
     * Moves file or directory.
     * 
     * @param src  source path
     * @param trg  target path
     * @throws IOException 
     */
    public void move(String src, String trg) throws IOException {
    	client.callPost("dbfs/move", null, makeMap("source_path", src, "destination_path", trg));
    }

    /**
     * Opens remote file for writing. Data are written to databricks in 1MB units.
     * 
     * @param path      api path
     * @param overwrite overwrite option
     * @return          output stream
     * @throws IOException
     */
    public OutputStream write(String path, boolean overwrite) throws IOException {
        // Nothing is sent until the first block fills or the stream is closed.
        return new DbrOutputStream(path, overwrite);
    }

    /**
     * Opens remote file for reading. Data are read from databricks in blocks.
     * 
     * @param path      api path
     * @return          input stream
     */
    public DbrInputStream read(String path) {
        return new DbrInputStream(path);
    }

    /**
     * Api call to open file for block writing.
     * 
     * @param path       file path
     * @param overwrite  overwrite option
     * @return           output file handle
     * @throws IOException
     */
    public long writeOpen(String path, boolean overwrite) throws IOException {
        return client.call(AuthHttpClient.HttpMethod.POST, "dbfs/create", null, makeMap("path", path, "overwrite", overwrite), Dbfs.Create.class).handle;
    }
    
    /**
     * Api call to write block of data. 
     * 
     * @param handle       file handle
     * @param buf          data buffer
     * @param off          buffer offset
     * @param len          data length in buffer
     * @throws IOException
     */
    public void writeBlock(long handle, byte[] buf, int off, int len) throws IOException {
        // Splits large writes, for example 2.5 MiB becomes two full 1 MiB calls and then one 0.5
        // MiB call.
        while (len > MAXBLOCK) {
            writeBlock(handle, buf, off, MAXBLOCK);
            off += MAXBLOCK;
            len -= MAXBLOCK;
        }
        // A zero length sends nothing, so closing with an empty buffer makes no extra call.
        if (len > 0) {
            client.callPost("dbfs/add-block", null, makeMap("handle", handle, "data", enc64(buf, off, len)));
        }
    }
    
    /**
     * Api call to close open call.
     * 
     * @param handle file handle
     * @throws IOException 
     */
    public void writeClose(long handle) throws IOException {
        client.callPost("dbfs/close", null, makeMap("handle", handle));
    }

    /**
     * Writes db file data.
     * 
     * @param path       file path
     * @param overwrite  overwrite option
     * @param buf        data buffer
     * @param off        buffer offset
     * @param len        data length
     * @throws IOException 
     */
    public void writeData(String path, boolean overwrite, byte[] buf, int off, int len) throws IOException {
        // A zero length makes no call, so no file is created at all.
        if (len > 0) {
            // Small payloads use one put call; larger ones use the create, add-block, close
            // sequence.
            if (len <= MAXBLOCK) {
                client.callPost("dbfs/put", null, makeMap("path", path, "overwrite", overwrite, "contents", enc64(buf, off, len)));
            } else {
                long handle = writeOpen(path, overwrite);
                writeBlock(handle, buf, off, len);
                writeClose(handle);
            }
        }
    }

    private static String enc64(byte[] buf, int off, int len) {
        // Copies the slice because the encoder takes a whole array.
        byte[] encBuf = new byte[len];
        System.arraycopy(buf, off, encBuf, 0, len);
        return Base64Coder.encode(encBuf);
    }
   
    /**
     * Api call to read data block from databricks. 
     * 
     * @param path       file path
     * @param buf        data buffer
     * @param pos        file position
     * @param off        data offset
     * @param len        data length
     * @return           number of bytes read
     * @throws IOException 
     */
    public int readBlock(String path, byte[] buf, long pos, int off, int len) throws IOException {
        int r = 0;
        // Loops because a call may return fewer bytes than asked for; it stops early at end of
        // file.
        while (r < len) {
           // at most 512 kB per read call
        	long l = Math.min(524288, len - r);
           Dbfs.Read res = client.call(AuthHttpClient.HttpMethod.GET, "dbfs/read", makeParmMap("path", path, "offset", pos, "length", l), null, Dbfs.Read.class);
           // Zero or fewer bytes read means end of file, so r can be less than len.
           if (res.bytes_read <= 0) break;
           int br = (int)res.bytes_read;
           System.arraycopy(Base64Coder.decode(res.data), 0, buf, off, br);
           pos += br; off += br; r += br;
        }
        return r;
    }

    /**
     * Buffered input stream for dbfs.
     */
    public class DbrInputStream extends InputStream {
        private final String path;
        /**
         * Single-byte reads are served from this 256-byte buffer to avoid one call per byte.
         */
        private final byte[] buffer = new byte[256];
        private int bPos = 0, bLen = 0;


        private long pos = 0;
        private boolean eof = false;
        
        protected DbrInputStream(String path) {
            this.path = path;
        }
        
        public void seek(long pos) throws IOException {
            if (pos == this.pos) return;
            // Seeking backwards clears end of file; seeking forward past it leaves eof set.
            if (eof && pos < this.pos) {
            	eof = false;
            }
            this.pos = pos;
            // Discards buffered bytes because they belong to the old position.
            bLen = 0;
        }
        
        public long getPos() throws IOException {
            return pos;
        }
        
        /** 
         * Read single byte from file.
         * 
         * @return next byte read or -1 if end of file
         */
        @Override
        public int read() throws IOException {
            if (eof) return -1;
            if (bPos >= bLen) {
                bPos = 0;
                // The refill starts at pos, which is the file offset of the next unread byte.
                bLen = readBlock(path, buffer, pos, 0, buffer.length); 
                if (bLen <= 0) {
                	eof = true;
                	return -1;
                }
            }
            pos++;
            return buffer[bPos++] & 0xFF;
        }
        
        /** 
         * Reads bytes from file into array.
         * 
         * @return number of bytes read or -1 if end of file
         */
        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (eof) return -1;
            if (len <= 0) return 0;
            final int out = readBlock(path, b, pos, off, len);
            if (out <= 0) {
            	eof = true;
            	return -1;
            }
            pos += out;
            // The array read bypasses the buffer, so pos alone tracks the file position here.
            bPos += out;
            // A short read is taken as end of file, so the next call returns -1.
            if (out < len) {
            	eof = true;
            }
            return out;
        }
        
        /**
         * Reads data from file.
         * 
         * @param pos  file position
         * @param b    output buffer
         * @param off  offset
         * @param len  length
         * @return     data read
         * @throws IOException
         */
        public int read(long pos, byte[] b, int off, int len) throws IOException {
            // Positional read that leaves pos, the buffer and the eof state unchanged.
            return readBlock(path, b, pos, off, len);
        }
    }
    
    private class DbrOutputStream extends OutputStream {
        private final String path;
        private final boolean overwrite;
        /**
         * The buffer holds at most one block; once that fills, it is sent through an opened
         * handle.
         */
        private final byte[] buf = new byte[MAXBLOCK];
        private int count = 0;
        private long handle = -1;
        private boolean closed = false;
        
        protected DbrOutputStream(String path, boolean overwrite) throws IOException {
            this.path = path;
            this.overwrite = overwrite;
        }

        @Override
        public void write(int b) throws IOException {
            checkBuffer(1);
            buf[count++] = (byte) b;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // After a flush, a chunk of at least one block is sent directly instead of copied into
            // the buffer.
            if (checkBuffer(len)) {
                writeBlock(handle, b, off, len);
            } else {
                System.arraycopy(b, off, buf, count, len);
                count += len;
            }
        }

        private boolean checkBuffer(int len) throws IOException {
            // Returns false when the data still fits; otherwise it flushes the buffer and opens
            // the handle on first overflow.
            if (count + len <= MAXBLOCK) return false;
            if (handle < 0) {
                handle = writeOpen(path, overwrite);
            }
            writeBlock(handle, buf, 0, count);
            count = 0;
            // Data smaller than a block is copied after the flush; it fits because count is now
            // zero.
            return len >= MAXBLOCK ? true : false;
        }

        @Override
        public void close() throws IOException {
            if (!closed) {
                // If no handle was ever opened, all data fits in one block and goes out as a
                // single put.
                if (handle < 0) {
                    writeData(path, overwrite, buf, 0, count);
                } else {
                    writeBlock(handle, buf, 0, count);
                    writeClose(handle);
                }
                closed = true;
                handle = -1;
                count = 0;
            }
        }
    }
}
