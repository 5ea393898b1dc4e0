/*
 * Wraps an IFileSystem so that resource and temporary-file I/O fails with
 * AbortedExecutionException once the shared IAbortableContext reports that it is exiting.
 * Resources and temporary files handed out by the file system are wrapped in inner decorators, and
 * these in turn wrap every stream they open. Each guarded call first runs checkAbortAndClose,
 * which closes the underlying stream and then throws if the flag is set. The flag is read only at
 * these check points, so an abort takes effect at the next read, write, listing or metadata query,
 * not inside a call already running. Parents, children and listings are wrapped again, so every
 * resource reached from getResource stays guarded.
 */
package com.garnolor.dqc.model.internal.modelimpl;

import com.garnolor.dqc.commons.fs.ITemporaryFile;
import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.io.SeekableInputStream;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.model.environment.AbortedExecutionException;
import com.garnolor.dqc.model.environment.IAbortableContext;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.IResourceFilter;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.impl.DelegatingResourceBase;
import com.garnolor.dqc.resources.local.IFileSystem;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Decorator for file system. Makes file system aware of abort flag.
 */
public class AbortableFileSystem extends DelegatingFileSystem {

    /**
     * Shared abort source, polled on every check; this class never changes it.
     */
    private final IAbortableContext abortable;

    public AbortableFileSystem(IFileSystem fs, IAbortableContext abortable) {
        super(fs);
        this.abortable = abortable;
    }

    /**
     * Each call builds a new wrapper around whatever provider the delegate returns, so streams of
     * temporary files made through it are guarded too.
     */
    @Override
    public ITemporaryFileProvider getTemporaryFileProvider() {
        return new AbortableTemporaryFileProvider(super.getTemporaryFileProvider());
    }

    /**
     * A null result from the delegate stays null, because wrapResource passes null through.
     */
    @Override
    public IResource getResource(Path path) throws ResourcePathException {
        return wrapResource(super.getResource(path));
    }

    /**
     * When the context is exiting, the given stream is closed before the exception is thrown, so
     * the caller does not have to close it. An IOException from close is attached as suppressed
     * and does not replace the abort exception. When not exiting, the method returns with no side
     * effect.
     */
    protected void checkAbortAndClose(Closeable closeable) throws AbortedExecutionException {
        if (abortable.isExiting()) {
            AbortedExecutionException exception = new AbortedExecutionException();
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    exception.addSuppressed(e);
                }
            }
            throw exception;
        }
    }

    /**
     * Used by operations that have no stream, such as metadata queries, listings, delete, move and
     * copy; it only throws and closes nothing.
     */
    protected void checkAbort() throws AbortedExecutionException {
        checkAbortAndClose(null);
    }


    /**
     * Null maps to null, so "not found" results from the delegate keep their meaning.
     */
    protected IResource wrapResource(IResource resource) {
        if (resource == null) {
            return null;
        }
        return new AbortableResource(resource);
    }

    /**
     * An empty array is returned as the same instance. Otherwise a new array of equal length is
     * filled, and null entries stay null; for example, {a, null} becomes {wrapped a, null}. The
     * array itself must not be null.
     */
    protected IResource[] wrapResources(IResource[] resources) {
        if (resources.length == 0) {
            return resources;
        }

        IResource[] out = new IResource[resources.length];

        for (int i = 0; i < resources.length; i++) {
            out[i] = wrapResource(resources[i]);
        }

        return out;
    }

    /**
     * Only the files are wrapped; the isolate arguments and the count are passed to the delegate
     * unchanged.
     */
    private class AbortableTemporaryFileProvider implements ITemporaryFileProvider {
        private final ITemporaryFileProvider delegate;

        protected AbortableTemporaryFileProvider(ITemporaryFileProvider delegate) {
            this.delegate = delegate;
        }

        @Override
        public ITemporaryFile createTemporaryFile(ITemporaryFile isolate) throws IOException {
            return new AbortableTemporaryFile(delegate.createTemporaryFile(isolate));
        }

        @Override
        public ITemporaryFile createTemporaryFile(File isolate) throws IOException {
            return new AbortableTemporaryFile(delegate.createTemporaryFile(isolate));
        }

        @Override
        public ITemporaryFile createTemporaryFile() throws IOException {
            return new AbortableTemporaryFile(delegate.createTemporaryFile());
        }

        @Override
        public ITemporaryFile[] createTemporaryFiles(ITemporaryFile isolate, int num) throws IOException {
            return wrap(delegate.createTemporaryFiles(isolate, num));
        }

        @Override
        public ITemporaryFile[] createTemporaryFiles(File isolate, int num) throws IOException {
            return wrap(delegate.createTemporaryFiles(isolate, num));
        }

        @Override
        public ITemporaryFile[] createTemporaryFiles(int num) throws IOException {
            return wrap(delegate.createTemporaryFiles(num));
        }

        /**
         * Replaces each entry in place in the array the delegate returned and returns that same
         * array. For example, num = 3 gives three elements, each an AbortableTemporaryFile.
         */
        private ITemporaryFile[] wrap(ITemporaryFile[] files) {
            for (int i = 0; i < files.length; i++) {
                files[i] = new AbortableTemporaryFile(files[i]);
            }
            return files;
        }
    }

    /**
     * getFile, release and truncate pass straight through. Only streams opened through openInput
     * and openOutput carry the abort check.
     */
    private class AbortableTemporaryFile implements ITemporaryFile {
        private final ITemporaryFile delegate;

        protected AbortableTemporaryFile(ITemporaryFile delegate) {
            this.delegate = delegate;
        }

        @Override
        public File getFile() {
            return delegate.getFile();
        }

        @Override
        public void release() {
            delegate.release();
        }

        @Override
        public void truncate() {
            delegate.truncate();
        }

        @Override
        public InputStream openInput() throws FileNotFoundException {
            return new AbortableInputStream(delegate.openInput());
        }

        @Override
        public OutputStream openOutput(boolean append) throws FileNotFoundException {
            return new AbortableOutputStream(delegate.openOutput(append));
        }

    }


    /**
     * The stream that gets closed on abort is the wrapped one, in. FilterInputStream's
     * read(byte[]) routes through the three-argument read below, so it is checked as well.
     */
    private class AbortableInputStream extends FilterInputStream {
        protected AbortableInputStream(InputStream in) {
            super(in);
        }

        @Override
        public int read() throws IOException {
            checkAbortAndClose(this.in);
            return in.read();
        }

        /**
         * A bulk read makes one check per call, so abort is noticed between buffers, not within
         * one.
         */
        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            checkAbortAndClose(this.in);
            return in.read(b, off, len);
        }
    }

    /**
     * FilterOutputStream's write(byte[]) calls the three-argument write below, so all write paths
     * are checked.
     */
    private class AbortableOutputStream extends FilterOutputStream {
        public AbortableOutputStream(OutputStream out) {
            super(out);
        }

        @Override
        public void write(int b) throws IOException {
            checkAbortAndClose(this.out);
            out.write(b);
        }

        /**
         * FilterOutputStream's own version of this method writes byte by byte through write(int).
         * This override checks once and then hands the whole range to the wrapped stream.
         */
        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            checkAbortAndClose(this.out);
            out.write(b, off, len);
        }
    }

    /**
     * Keeps seekability for callers that cast to SeekableInputStream. The read and readFully
     * methods are checked, while position, mark and close calls go directly to the delegate.
     */
    private class AbortableSeekableInputStream extends SeekableInputStream {
        private final SeekableInputStream delegate;

        public AbortableSeekableInputStream(SeekableInputStream delegate) {
            this.delegate = delegate;
        }

        /**
         * getPos and seek only move or report the position and do no abort check.
         */
        @Override
        public long getPos() throws IOException {
            return delegate.getPos();
        }

        @Override
        public void seek(long position) throws IOException {
            delegate.seek(position);
        }

        @Override
        public int read() throws IOException {
            checkAbortAndClose(delegate);
            return delegate.read();
        }

        @Override
        public int read(byte[] b) throws IOException {
            checkAbortAndClose(delegate);
            return delegate.read(b);
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            checkAbortAndClose(delegate);
            return delegate.read(b, off, len);
        }

        /**
         * skip, available, close, mark, reset and markSupported pass through without an abort
         * check.
         */
        @Override
        public long skip(long n) throws IOException {
            return delegate.skip(n);
        }

        @Override
        public int available() throws IOException {
            return delegate.available();
        }

        @Override
        public void close() throws IOException {
            delegate.close();
        }

        @Override
        public void mark(int readlimit) {
            delegate.mark(readlimit);
        }

        @Override
        public void reset() throws IOException {
            delegate.reset();
        }

        @Override
        public boolean markSupported() {
            return delegate.markSupported();
        }

        /**
         * The check runs once before the whole fill, so an abort during a long readFully shows up
         * only on the next call.
         */
        @Override
        public void readFully(byte[] bytes) throws IOException {
            checkAbortAndClose(delegate);
            delegate.readFully(bytes);
        }

        /**
         * Checks the abort flag, then passes to the delegate's readFully, so len bytes are filled
         * or EOFException is thrown.
         */
        public void readFully(byte[] bytes, int start, int len) throws IOException {
            checkAbortAndClose(delegate);
            delegate.readFully(bytes, start, len);
        }


        /**
         * ByteBuffer reads follow the same rule: one check per call, then delegation.
         */
        @Override
        public int read(ByteBuffer buf) throws IOException {
            checkAbortAndClose(delegate);
            return delegate.read(buf);
        }

        @Override
        public void readFully(ByteBuffer buf) throws IOException {
            checkAbortAndClose(delegate);
            delegate.readFully(buf);
        }
    }

    /**
     * Streams, navigation and listings are wrapped so that anything derived from this resource
     * stays guarded. Metadata and mutating calls check the flag before delegating.
     */
    private class AbortableResource extends DelegatingResourceBase {
        public AbortableResource(IResource delegate) {
            super(delegate);
        }

        /**
         * If the delegate returns a SeekableInputStream, the seekable wrapper is chosen so that
         * callers can still cast to it and seek. Any other stream gets the plain filter wrapper.
         */
        @Override
        public InputStream getInputStream() throws IOException {
            InputStream inputStream = super.getInputStream();

            if (inputStream instanceof SeekableInputStream) {
                return new AbortableSeekableInputStream((SeekableInputStream) inputStream);
            }

            return new AbortableInputStream(inputStream);
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            return new AbortableOutputStream(super.getOutputStream());
        }

        /**
         * Navigation does no abort check, but the result is wrapped, so later I/O on it is
         * checked. A missing parent or child stays null.
         */
        @Override
        public IResource getParentResource() {
            return wrapResource(super.getParentResource());
        }

        @Override
        public IResource getChildResource(String name) {
            return wrapResource(super.getChildResource(name));
        }

        /**
         * The check comes before the delegate lists anything, and every returned child is wrapped.
         */
        @Override
        public IResource[] listResources() throws IOException {
            checkAbort();

            return wrapResources(super.listResources());
        }

        @Override
        public IResource[] listResources(IResourceFilter filter) throws IOException {
            checkAbort();

            return wrapResources(super.listResources(filter));
        }

        /**
         * Abort is tested before the operation starts. An operation that the delegate has already
         * begun is not interrupted by this class.
         */
        @Override
        public boolean delete() throws IOException {
            checkAbort();
            return super.delete();
        }

        @Override
        public boolean exists() throws IOException {
            checkAbort();
            return super.exists();
        }

        @Override
        public boolean isDirectory() throws IOException {
            checkAbort();
            return super.isDirectory();
        }

        @Override
        public boolean isFile() throws IOException {
            checkAbort();
            return super.isFile();
        }

        @Override
        public long length() throws IOException {
            checkAbort();
            return super.length();
        }

        @Override
        public long lastModified() throws IOException {
            checkAbort();
            return super.lastModified();
        }

        @Override
        public long getSize() throws IOException {
            checkAbort();
            return super.getSize();
        }

        @Override
        public boolean mkdirs() throws IOException {
            checkAbort();
            return super.mkdirs();
        }

        /**
         * move and copy check only at the start; the target is passed to the delegate as given,
         * without wrapping.
         */
        @Override
        public void move(IResource target) throws IOException {
            checkAbort();
            super.move(target);
        }

        @Override
        public void copy(IResource target) throws IOException {
            checkAbort();
            super.copy(target);
        }
    }

}
