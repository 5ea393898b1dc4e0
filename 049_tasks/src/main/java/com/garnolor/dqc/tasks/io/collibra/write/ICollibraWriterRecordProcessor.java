/*
 * Produces the next import file for a Collibra writer.
 */
package com.garnolor.dqc.tasks.io.collibra.write;

import java.io.File;

public interface ICollibraWriterRecordProcessor {
    public File createImportFile() throws Exception;
}
