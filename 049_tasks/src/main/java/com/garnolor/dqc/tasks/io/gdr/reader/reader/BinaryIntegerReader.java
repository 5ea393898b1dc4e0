/*
 * Wraps a gdr-level binary integer reader so it can be configured and validated as a task setting.
 * Every getter, setter and read call forwards to the one wrapped instance, which holds all state.
 * Only validate adds logic of its own: it reports a size that is not positive.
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
 * Implements reading of binary integers from data file.
 *
 */
public class BinaryIntegerReader implements IBigIntegerReader {
    /**
     * Holds all configuration and is kept by reference, so changes made through this wrapper and
     * through any other holder of this object affect the same reader.
     */
    private final com.garnolor.dqc.gdr.reader.BinaryIntegerReader delegate;

    public BinaryIntegerReader(com.garnolor.dqc.gdr.reader.BinaryIntegerReader delegate) {
        this.delegate = delegate;
    }

    public BinaryIntegerReader() {
        this(new com.garnolor.dqc.gdr.reader.BinaryIntegerReader());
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
    
    public boolean isBigEndian() {
        return delegate.isBigEndian();
    }

    public void setBigEndian(boolean bigEndian) {
        delegate.setBigEndian(bigEndian);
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
        // Zero and negative sizes both fail: size 0 adds an ERROR at the size path, while size 4
        // passes. The check only records a message and does not throw.
        if (getSize() <= 0) {
            ctx.addMessage(Severity.ERROR, "tasks.gdr.size_not_positive", null, path.addProperty("size"));
        }
    }
}
