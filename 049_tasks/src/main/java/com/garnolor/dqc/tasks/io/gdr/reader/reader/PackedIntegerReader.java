/*
 * Wraps a gdr-level packed integer reader so its size and signed settings can be edited and
 * checked as task configuration. All state lives in the wrapped instance, and read returns its
 * BigInteger unchanged.
 */
package com.garnolor.dqc.tasks.io.gdr.reader.reader;

import com.garnolor.dqc.gdr.exception.GDRException;
import com.garnolor.dqc.gdr.input.IDataStream;
import com.garnolor.dqc.gdr.output.IMemberDataContainer;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

import java.io.IOException;
import java.math.BigInteger;

/**
 * Implements reading of packed integers from data file.
 *
 */
public class PackedIntegerReader implements IBigIntegerReader {
    /**
     * Shared by reference with whoever supplied it, as ReaderUtil.transform does, so the setters
     * here change that same object.
     */
    private final com.garnolor.dqc.gdr.reader.PackedIntegerReader delegate;

    public PackedIntegerReader(com.garnolor.dqc.gdr.reader.PackedIntegerReader delegate) {
        this.delegate = delegate;
    }

    public PackedIntegerReader() {
        this(new com.garnolor.dqc.gdr.reader.PackedIntegerReader());
    }

    /**
     * @return number of bytes read by this reader
     */
    public int getSize() {
        return delegate.getSize();
    }

    /**
     * @param size number of bytes read by this reader
     */
    public void setSize(int size) {
        delegate.setSize(size);
    }
    
    public boolean isSigned() {
        return delegate.isSigned();
    }

    public void setSigned(boolean signed) {
        delegate.setSigned(signed);
    }

    @Override
    public BigInteger read(IDataStream dataStream, IMemberDataContainer instance, String filename, Integer lineIndex) throws IOException, GDRException {
        return delegate.read(dataStream, instance, filename, lineIndex);
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // Rejects size 0 and below with an ERROR at the size path. Signedness is not checked, and
        // any positive size, such as 1, passes.
        if (getSize() <= 0) {
            ctx.addMessage(Severity.ERROR, "tasks.gdr.size_not_positive", null, path.addProperty("size"));
        }
    }
}
