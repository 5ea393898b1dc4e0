package com.garnolor.dqc.resources.impl;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.resources.IResource;

import java.io.IOException;

/**
 * Base class of resources of a remote storage. The status bits keep what is already known about
 * the resource (e.g. from the listing of its folder), so that no request is needed for it:
 * bit 0 (value 1) for a file, bit 1 (value 2) for a folder; 0 means nothing is known. Moving and
 * copying between resources of the same type is left to the storage ({@link #moveSameType} and
 * {@link #copySameType}), otherwise it goes through streams.
 */
public abstract class RemoteResourceBase extends ResourceBase {

    /** status bit of a known file */
    private static final int STATUS_FILE = 1;

    /** status bit of a known folder */
    private static final int STATUS_DIRECTORY = 1 << 1;

    /** what is known about the resource, see the class description */
    protected int status;

    /**
     * Creates new instance.
     *
     * @param path path the resource was obtained for
     * @param status what is known about the resource (see the class description)
     */
    protected RemoteResourceBase(Path path, int status) {
        super(path);
        this.status = status;
    }

    @Override
    public boolean isFile() throws IOException {
        // Status 1 answers both checks with no request: isFile true, isDirectory false. Status 0
        // asks the storage.
        if ((this.status & STATUS_FILE) != 0) {
            return true;
        }
        // A known folder is not a file, so no request is needed.
        if ((this.status & STATUS_DIRECTORY) != 0) {
            return false;
        }
        return doIsFile();
    }

    @Override
    public boolean isDirectory() throws IOException {
        if ((this.status & STATUS_DIRECTORY) != 0) {
            return true;
        }
        if ((this.status & STATUS_FILE) != 0) {
            return false;
        }
        return doIsDirectory();
    }

    /**
     * Asks the storage whether the resource is an existing file.
     *
     * @return <code>true</code> for an existing file
     * @throws IOException on access error
     */
    protected abstract boolean doIsFile() throws IOException;

    /**
     * Asks the storage whether the resource is an existing folder.
     *
     * @return <code>true</code> for an existing folder
     * @throws IOException on access error
     */
    protected abstract boolean doIsDirectory() throws IOException;

    /**
     * {@inheritDoc}
     * <p>
     * A target of the same type is moved by {@link #moveSameType(IResource)}; if that is not
     * possible the file is copied and deleted.
     */
    @Override
    public void move(IResource target) throws IOException {
        // adaptTo with the exact runtime class; ResourceBase gives null for other classes, which
        // falls back to streams.
        IResource same = target.adaptTo(getClass());
        // If moveSameType returns false, the move still happens through super.
        if (same != null && moveSameType(same)) {
            return;
        }
        // super.move calls copy, which dispatches to the override below, so copySameType is tried
        // before streams; then this resource is deleted.
        super.move(target);
    }

    /**
     * {@inheritDoc}
     * <p>
     * A target of the same type is copied by {@link #copySameType(IResource)}; if that is not
     * possible the content is copied through streams.
     */
    @Override
    public void copy(IResource target) throws IOException {
        IResource same = target.adaptTo(getClass());
        if (same != null && copySameType(same)) {
            return;
        }
        super.copy(target);
    }

    /**
     * Moves the resource within the storage.
     *
     * @param target target of the same class as this resource
     * @return <code>true</code> if moved, <code>false</code> to move through streams
     * @throws IOException on access error
     */
    protected boolean moveSameType(IResource target) throws IOException {
        // The default says "not possible", so subclasses without a storage-side move still work
        // through streams.
        return false;
    }

    /**
     * Copies the resource within the storage.
     *
     * @param target target of the same class as this resource
     * @return <code>true</code> if copied, <code>false</code> to copy through streams
     * @throws IOException on access error
     */
    protected boolean copySameType(IResource target) throws IOException {
        // The default says "not possible", so the content goes through streams.
        return false;
    }

}
