/*
 * Wraps a file system with a set of references, calling the create() hook when the first reference
 * arrives and the dispose() hook when the last one leaves.
 */
package com.garnolor.dqc.model.internal.modelimpl;

import com.garnolor.dqc.model.environment.IReferencedFileSystem;
import com.garnolor.dqc.resources.local.IFileSystem;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * 引用计数的简单的文件系统
 */
public class ReferencedSimpleFileSystem extends DelegatingFileSystem implements IReferencedFileSystem {


    //引用集合
    private Set<Object> references = new HashSet<Object>();

    /**
     * 构造一个可引用计数的简单文件系统
     * @param orig 包含的文件系统
     */
    public ReferencedSimpleFileSystem(IFileSystem orig) {
        super(orig);
    }

    /**
     * Empty here; being protected, it can be overridden to build resources on first use. If it
     * throws, addReference adds nothing.
     */
    protected void create() throws IOException {
    }

    protected void dispose() {
    }

    public void addReference(Object ref) throws IOException {
        synchronized (references) {
            if (references.size() == 0) {
                // create() runs before the add, while the set is still empty, so a failing create
                // leaves the count at zero and the next addReference tries again.
                create();
            }
            references.add(ref);
        }
    }

    public void removeReference(Object ref) {
        synchronized (references) {
            // Adding the same reference twice counts it once, and removing an unknown reference
            // returns false, so neither case triggers dispose().
            if (references.remove(ref) && references.size() == 0) {
                dispose();
            }
        }
    }

    public Collection<Object> getReferences() {
        synchronized (references) {
            // Returns a copy taken under the lock, so callers can iterate it while references
            // change.
            return new HashSet(references);
        }
    }

}
