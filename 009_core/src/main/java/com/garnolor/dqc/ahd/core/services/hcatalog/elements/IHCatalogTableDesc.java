package com.garnolor.dqc.ahd.core.services.hcatalog.elements;

import java.io.IOException;

/**
 * Table description in Hive.
 */
public interface IHCatalogTableDesc extends IHCatalogElementDesc {
    /**
     * Get Hive table columns
     *
     * @return Columns
     */
    IHCatalogColumnDesc[] getColumns() throws IOException;

    /**
     * Get Hive table type
     *
     * @return Type
     */
    String getTableType() throws IOException;

    /**
     * Get Hive table input file format
     *
     * @return Input file format
     */
    String getInputFileFormat() throws IOException;

    /**
     * Get Hive table output file format
     *
     * @return Output file format
     */
    String getOutputFileFormat() throws IOException;

    /**
     * Get Hive table SERDE library when present
     *
     * @return SERDE library
     */
    String getSerdeLib() throws IOException;

    /**
     * Get Hive table storage handler when present
     *
     * @return Storage handler
     */
    String getStorageHandler() throws IOException;

    /**
     * Get Hive table location where files are stored
     *
     * @return Location
     */
    String getLocation() throws IOException;

    /**
     * Get Hive table owner
     *
     * @return Owner
     */
    String getOwner() throws IOException;

    /**
     * Get Hive table comment when present
     *
     * @return Comment
     */
    String getComment() throws IOException;
}
