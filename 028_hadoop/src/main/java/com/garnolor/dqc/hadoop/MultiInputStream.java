/*
 * Presents a sequence of stream resources as one continuous InputStream. Resources are opened
 * lazily, one at a time, in array order, and each is closed before the next opens. An empty array
 * yields end of stream at once.
 */
package com.garnolor.dqc.hadoop;

import java.io.IOException;
import java.io.InputStream;

public class MultiInputStream extends InputStream {
    private final IStreamResource[] resources;

    private InputStream current = null;
    private int currIdx = -1;

    MultiInputStream(IStreamResource[] resources) throws IOException {
        this.resources = resources;
        openNext();
    }

    @Override
    public int read() throws IOException {
        // On end of a resource, opens the next one and retries. It returns -1 only after the last
        // resource is exhausted.
        while (current != null) {
            int b = current.read();
            if (b >= 0) {
                return b;
            }
            if (openNext()) {
                break;
            }
        }

        return -1;
    }

    @Override
    public int read(final byte[] b, int off, int len) throws IOException {
        if (current == null) {
            return -1;
        }

        int start = off;
        // Unlike a plain InputStream, this keeps reading across resources until len bytes are
        // filled. Example: resources of 3 and 5 bytes and len 4 give 3 bytes from the first and 1
        // from the second, returning 4.
        while (len > 0) {
            int r = current.read(b, off, len);
            if (r >= 0) {
                off += r;
                len -= r;
            } else {
                if (openNext()) {
                    break;
                }
            }
        }

        // all resources exhausted without reading anything
        if (off == start && current == null) {
            return -1;
        }
        return off - start;
    }

    /**
     * Returns true when no resource remains, leaving current null. Otherwise it returns false
     * after opening the next resource.
     */
    private boolean openNext() throws IOException {
        if (current != null) {
            current.close();
            current = null;
        }

        currIdx++;
        if (currIdx < resources.length) {
            current = resources[currIdx].openStream();
            return false;
        } else {
            return true;
        }
    }

    public static interface IStreamResource {
        InputStream openStream() throws IOException;
    }
}
