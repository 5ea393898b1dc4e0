/*
 * File system that also tracks a collection of reference objects; adding a reference can fail with
 * IOException.
 */
package com.garnolor.dqc.model.environment;

import com.garnolor.dqc.resources.local.IFileSystem;

import java.io.IOException;
import java.util.Collection;

public interface IReferencedFileSystem extends IFileSystem {
    void addReference(Object reference) throws IOException;
    void removeReference(Object reference);
    Collection<Object> getReferences();
}
