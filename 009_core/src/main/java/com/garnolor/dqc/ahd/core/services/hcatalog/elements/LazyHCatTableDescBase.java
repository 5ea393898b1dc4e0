package com.garnolor.dqc.ahd.core.services.hcatalog.elements;

import java.io.IOException;
import java.text.MessageFormat;

public abstract class LazyHCatTableDescBase implements IHCatalogTableDesc {
    private final String tableName;
    private final String dbName;

    /**
     * Loaded on first use by ensureTableInfo and then reused. Only accessed under this object's
     * monitor.
     */
    private IHCatalogTableDesc desc;

    /**
     * Constructs the table description.
     *
     * @param tableName name of the table.
     * @param dbName    name of the database.
     */
    public LazyHCatTableDescBase(String tableName, String dbName) {
        // Construction never touches the metastore. A missing table is reported only when a detail
        // getter is first called.
        this.tableName = tableName;
        this.dbName = dbName;
    }

    /**
     * Needs no metastore access, so it works even for a table that does not exist.
     */
    @Override
    public String getName() {
        return tableName;
    }

    @Override
    public IHCatalogColumnDesc[] getColumns() throws IOException {
        return ensureTableInfo().getColumns();
    }

    @Override
    public String getTableType() throws IOException {
        return ensureTableInfo().getTableType();
    }

    @Override
    public String getInputFileFormat() throws IOException {
        return ensureTableInfo().getInputFileFormat();
    }

    @Override
    public String getOutputFileFormat() throws IOException {
        return ensureTableInfo().getOutputFileFormat();
    }

    @Override
    public String getSerdeLib() throws IOException {
        return ensureTableInfo().getSerdeLib();
    }

    @Override
    public String getStorageHandler() throws IOException {
        return ensureTableInfo().getStorageHandler();
    }

    @Override
    public String getLocation() throws IOException {
        return ensureTableInfo().getLocation();
    }

    @Override
    public String getOwner() throws IOException {
        return ensureTableInfo().getOwner();
    }

    @Override
    public String getComment() throws IOException {
        return ensureTableInfo().getComment();
    }

    /**
     * Creates the table description.
     *
     * @param dbName    name of the database
     * @param tableName name of the table
     * @return {@link IHCatalogTableDesc} or null if the table does not exist.
     * @throws IOException in case the access to the metastore failed.
     */
    protected abstract IHCatalogTableDesc createTableInfo(String dbName, String tableName) throws IOException;

    /**
     * Ensures that the table description exists.
     *
     * @return the table description
     * @throws IOException in case of an IO error
     */
    private synchronized IHCatalogTableDesc ensureTableInfo() throws IOException {
        // Synchronized so concurrent first calls create the description only once. If
        // createTableInfo throws or returns null, desc remains null, so the next call tries again
        // instead of caching the failure.
        if (desc == null) {
            desc = createTableInfo(dbName, tableName);
            if (desc == null) {
                // Turns a null result into an IOException, which means every getter that delegates
                // here never sees a null description.
                throw new IOException(MessageFormat.format("Table ''{0}'' does not exist.", tableName));
            }
        }
        return desc;
    }
}
