/*
 * Supplies new read-write temporary storage and its temporary file provider.
 */
package com.garnolor.dqc.tasks.match.internal.data.io;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.io.storage.IRWStorage;

public interface IRWStorageProvider {
    IRWStorage getTempStorage();
    ITemporaryFileProvider getTemporaryFileProvider();
}
