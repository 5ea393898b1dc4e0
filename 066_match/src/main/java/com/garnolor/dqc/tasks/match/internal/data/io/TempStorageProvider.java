/*
 * Builds a new TempStorage on every getTempStorage call. All of these storages share the single
 * temporary file provider given to the constructor, which is also returned unchanged.
 */
package com.garnolor.dqc.tasks.match.internal.data.io;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.storage.TempStorage;

public class TempStorageProvider implements IRWStorageProvider {
    private final ITemporaryFileProvider tfp;

    public TempStorageProvider(ITemporaryFileProvider tfp) {
        this.tfp = tfp;
    }

    @Override
    public IRWStorage getTempStorage() {
        return new TempStorage(tfp);
    }

    @Override
    public ITemporaryFileProvider getTemporaryFileProvider() {
        return tfp;
    }
}
