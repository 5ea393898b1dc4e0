package com.garnolor.dqc.gdr.output;

import java.io.IOException;

/**
 * Interface for data of a structure member.
 */
public interface IStructureData extends IMemberDataContainer, IStructureMemberData {
    /**
     * Emits information about the total data size of this structure.
     * @param dataSize the data size
     * @throws IOException when I/O error occurs
     */
    public void emitStructureData(long dataSize) throws IOException;
}
