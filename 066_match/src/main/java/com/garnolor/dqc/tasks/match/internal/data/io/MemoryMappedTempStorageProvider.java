/*
 * Builds a new MbbTempStorage on every getTempStorage call. All of these storages share the one
 * temporary file provider given to the constructor, and that provider is also handed back
 * unchanged.
 */
package com.garnolor.dqc.tasks.match.internal.data.io;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.storage.MbbTempStorage;

public class MemoryMappedTempStorageProvider implements IRWStorageProvider {
    private final ITemporaryFileProvider tfp;

    public MemoryMappedTempStorageProvider(ITemporaryFileProvider tfp) {
        this.tfp = tfp;
    }

    @Override
    public IRWStorage getTempStorage() {
        return new MbbTempStorage(tfp);
    }

    @Override
    public ITemporaryFileProvider getTemporaryFileProvider() {
        return tfp;
    }
}
