/*
 * Adapts the library's byte-value condition to this package's ICondition so it can be offered as a
 * configurable implementation. Every call, including evaluate, is forwarded to a single wrapped
 * delegate that holds all the state.
 */
package com.garnolor.dqc.tasks.io.gdr.reader.condition;

import com.garnolor.dqc.gdr.exception.GDRException;
import com.garnolor.dqc.gdr.input.IDataStream;

import java.io.IOException;

public class ByteValueTest implements ICondition {
    
    /**
     * Kept by reference, so the setters here change the very object passed to the constructor.
     */
    private final com.garnolor.dqc.gdr.condition.ByteValueTest delegate;
    
    public ByteValueTest(com.garnolor.dqc.gdr.condition.ByteValueTest delegate) {
        this.delegate = delegate;
    }
    
    /**
     * Creates its own empty delegate, to be filled in through the setters.
     */
    public ByteValueTest() {
        this(new com.garnolor.dqc.gdr.condition.ByteValueTest());
    }

    public Boolean evaluate(IDataStream stream) throws IOException, GDRException {
        return delegate.evaluate(stream);
    }

    public void init() {
        delegate.init();
    }

    public long getOffset() {
        return delegate.getOffset();
    }

    public void setOffset(long offset) {
        delegate.setOffset(offset);
    }

    public int getSize() {
        return delegate.getSize();
    }

    public void setSize(int size) {
        delegate.setSize(size);
    }

    public String getHexValue() {
        return delegate.getHexValue();
    }

    public void setHexValue(String hexValue) {
        delegate.setHexValue(hexValue);
    }

}
