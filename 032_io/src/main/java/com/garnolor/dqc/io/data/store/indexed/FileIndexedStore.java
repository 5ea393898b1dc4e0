/*
 * Writes serialized objects one after another into a temporary file and returns a long index that
 * lets each object be read back at random. put appends each record through a position-aware stream
 * and pads it to a four-byte boundary. rewind closes the writer and maps the whole file through
 * bufferBase. get then splits the index into offset and length and deserializes from that mapping.
 * Every write pass must therefore be followed by rewind before get, and reset starts a new write
 * pass with the count at zero.
 */
package com.garnolor.dqc.io.data.store.indexed;

import com.garnolor.dqc.commons.fs.ITemporaryFile;
import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.io.storage.IBuffer;
import com.garnolor.dqc.io.storage.IBufferBase;
import com.garnolor.dqc.io.storage.MbbBuffer;
import com.garnolor.dqc.io.stream.BufferInputStream;
import com.garnolor.dqc.io.stream.PositionAwareOutputStream;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileIndexedStore<E> implements IIndexedStore<E> {
    /**
     * ALIGN is 4 bytes. Offsets and lengths are stored divided by it, and DUMMY supplies the zero
     * bytes used for padding.
     */
    private static final int ALIGN_SH = 2;
    private static final int ALIGN = 1 << ALIGN_SH;
    private static final int ALIGN_M = ALIGN - 1;
    private static final byte[] DUMMY = new byte[ALIGN];
    private final ISerializer<E> serializer;
    private long count = 0;
    private ITemporaryFile file = null;
    private PositionAwareOutputStream paos;
    private IBufferBase bufferBase;
    private IBuffer buffer;
    /**
     * Reusable read buffer of 516 bytes at first; bais wraps it and is rebuilt whenever get
     * replaces it.
     */
    private byte[] buf = new byte[128 * ALIGN + ALIGN];
    private InputStream bais = new ByteArrayInputStream(buf);


    public FileIndexedStore(ISerializer<E> serializer, ITemporaryFileProvider tfp) throws IOException {
        this.serializer = serializer;
        file = tfp.createTemporaryFile();
        openWrite();
    }

    @Override
    public long put(E obj) throws IOException {
        long pos = paos.getPosition();
        serializer.serialize(obj, paos);
        long end = paos.getPosition();
        // Number of bytes up to the next multiple of 4. At pos 8, a 5-byte record ends at 13, 13&3
        // is 1, so fill is 3 and end becomes 16.
        int fill = ALIGN - ((int) (end&ALIGN_M));
        // An end that is already aligned gives fill 4 and is not padded. The exception is an empty
        // record, which gets 4 bytes so that its stored length is never zero.
        if (fill != ALIGN || end == pos) {
            paos.write(DUMMY, 0, fill);
            end += fill;
        }
        count++;

        // index = aligned position in the low 48 bits, aligned length in the high 16 bits; a longer
        // record stores 0xffff and get reads it as a stream
        return pos >>> ALIGN_SH | (Math.min(0xffffL, (end-pos) >>> ALIGN_SH) << 48);
    }

    @Override
    public E get(long idx) throws IOException {
        // Reverses put: the example record gives pos 2<<2 = 8 and len 2<<2 = 8, which includes its
        // padding.
        long pos = (idx & 0xffffffffffffL) << ALIGN_SH;
        int len = (int) (idx >>> 48) << ALIGN_SH;
        // A length of 0xffff marks a record that may be longer than the field can hold, so it is
        // deserialized directly from the mapped buffer starting at pos.
        if (len == 0xffff << ALIGN_SH) {
            return serializer.deserialize(new BufferInputStream(buffer, pos));
        }
        // Grows to a third more than needed; for example, 1000 bytes gives 1334.
        if (len > buf.length) {
            buf = new byte[(len * 4)/3 + 1];
            bais = new ByteArrayInputStream(buf);
        }
        buffer.get(pos, buf, 0, len);
        bais.reset();
        return serializer.deserialize(bais);
    }

    @Override
    public void close() throws IOException {
        closeRW();
        file.release();
    }

    @Override
    public void reset() throws IOException {
        closeRW();
        openWrite();
    }

    @Override
    public void rewind() throws IOException {
        // The writer is closed before the file is mapped, and from then on put has no stream until
        // reset.
        closeRW();
        openRead();
    }

    @Override
    public long size() {
        return count;
    }

    private void closeRW() throws IOException {
        if (paos != null) {
            paos.close();
            paos = null;
        }
        if (bufferBase != null) {
            bufferBase.close();
            bufferBase = null;
            buffer = null;
        }
    }

    private void openWrite() throws IOException {
        paos = new PositionAwareOutputStream(new BufferedOutputStream(file.openOutput(false)));
        count = 0;
    }

    private void openRead() throws IOException {
        bufferBase = new MbbBuffer(file.getFile());
        bufferBase.open();
        buffer = bufferBase.map(0,bufferBase.getSize());
    }
}
