/*
 * Holds the id and length common to buffer providers, and offers safeGet, which runs a lambda that
 * may throw and rewraps any exception it throws in a RuntimeException.
 */
package com.garnolor.dqc.io.storage;

public abstract class BufferProvideBase implements IBufferProvider {
    private final String id;
    private final long length;

    protected BufferProvideBase(final String id, final long length) {
        this.id = id;
        this.length = length;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public long getLength() {
        return length;
    }

    /**
     * Lets subclass constructors call throwing methods, such as File.getCanonicalPath, inside
     * this(...) arguments, where a try block is not allowed.
     */
    protected static <T> T safeGet(final IGet<T> get) {
        try {
            return get.get();
        } catch (final Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected interface IGet<T> {
        T get() throws Exception;
    }
}
