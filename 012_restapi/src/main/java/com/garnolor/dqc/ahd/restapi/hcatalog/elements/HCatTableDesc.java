/*
 * Holds one table's description exactly as passed to the constructor. Every getter returns its
 * field unchanged, and nothing is computed or checked.
 */
package com.garnolor.dqc.ahd.restapi.hcatalog.elements;

import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogColumnDesc;
import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogTableDesc;

/**
 * Table described by the extended table description of the HCatalog REST API.
 */
public class HCatTableDesc implements IHCatalogTableDesc {

    /**
     * All values are read once from the response; optional parts the server omits are null.
     */
    private final String name;
    private final String inputFileFormat;
    private final String outputFileFormat;
    /**
     * The array reference is kept as passed, not copied, so later changes to the caller's array
     * show through getColumns.
     */
    private final IHCatalogColumnDesc[] columns;
    private final String tableType;
    private final String serdeLib;
    private final String storageHandler;
    private final String location;
    private final String owner;
    private final String comment;

    /**
     * The argument order differs from the getter order: the two file formats come right after the
     * name and before the columns. Swapping neighbouring String arguments still compiles but mixes
     * up the fields.
     */
    public HCatTableDesc(String name, String inputFileFormat, String outputFileFormat, IHCatalogColumnDesc[] columns,
                         String tableType, String serdeLib, String storageHandler, String location, String owner,
                         String comment) {
        this.name = name;
        this.inputFileFormat = inputFileFormat;
        this.outputFileFormat = outputFileFormat;
        this.columns = columns;
        this.tableType = tableType;
        this.serdeLib = serdeLib;
        this.storageHandler = storageHandler;
        this.location = location;
        this.owner = owner;
        this.comment = comment;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public IHCatalogColumnDesc[] getColumns() {
        // Returns the same array instance on every call; callers that change it change this
        // descriptor.
        return columns;
    }

    @Override
    public String getTableType() {
        return tableType;
    }

    @Override
    public String getInputFileFormat() {
        return inputFileFormat;
    }

    @Override
    public String getOutputFileFormat() {
        return outputFileFormat;
    }

    @Override
    public String getSerdeLib() {
        return serdeLib;
    }

    @Override
    public String getStorageHandler() {
        return storageHandler;
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public String getOwner() {
        return owner;
    }

    @Override
    public String getComment() {
        return comment;
    }
}
