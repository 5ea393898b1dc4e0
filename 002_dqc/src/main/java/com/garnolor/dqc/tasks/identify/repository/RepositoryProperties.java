/*
 * Holds and validates the user-editable settings of a repository. The data source decides the
 * mode. With one, the repository is database-backed and identified by data source plus name;
 * without one, it is file-based and identified by its folder. Text setters trim their input and
 * turn blank values into null, so the other methods only need to test for null. RepositoryFactory
 * and RepositoryConfigCache read these settings through id(), getDataSource() and
 * usesDatabaseRepository().
 */
package com.garnolor.dqc.tasks.identify.repository;

import com.garnolor.dqc.commons.annotations.DataSource;
import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.FolderName;
import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.model.validation.validators.RequiredValidator;
import com.garnolor.dqc.tasks.identify.repository.db.DatabaseAccess;

/**
 * Configuration of repository persistence unifyInstance.
 *
 */
public class RepositoryProperties implements IValidatedConfigElement {

    /**
     * Repository name.
     */
    private String name;

    /**
     * Folder
     */
    private String folder;

    /**
     * Log files folder
     */
    private String logFolder = null;

    /**
     * Should work in read-only mode (just reading repository, not logging).
     */
    private boolean readOnly = false;

    /**
     * Read uncommitted data.
     */
    private boolean dirtyRead = false;

    /**
     * Save logs at the end of execution.
     */
    private boolean saveLogs = false;

    /**
     * Update database tables directly.
     */
    private boolean directUpdate = false;

    /**
     * Data source name
     */
    private String dataSource;

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // Only the setting that identifies the chosen mode is required: folder for file
        // repositories, name for database ones.
        if ( StringUtil.trimToNull( dataSource ) == null ) {
            RequiredValidator.validate( folder, "folder", ctx, path.addProperty( "folder" ) );
        } else {
            RequiredValidator.validate( name, "name", ctx, path.addProperty( "name" ) );
        }
        // Dirty reads on a repository that is also written (not read-only) raise a warning, not an
        // error.
        if ( !readOnly && dirtyRead ) {
            ctx.addMessage( Severity.WARNING, "identify.rep_dirtyread_noro", null, path.getPath() );
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = StringUtil.trimToNull( name );
    }

    @FolderName( existing = false )
    @DisableProtocol( resource = true )
    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = StringUtil.trimToNull( folder );
    }

    @FolderName( existing = true )
    @DisableProtocol( resource = true )
    public String getLogFolder() {
        return logFolder;
    }

    public void setLogFolder(String logFolder) {
        this.logFolder = StringUtil.trimToNull( logFolder );
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isDirtyRead() {
        return dirtyRead;
    }

    public void setDirtyRead(boolean dirtyRead) {
        this.dirtyRead = dirtyRead;
    }

    public boolean isSaveLogs() {
        return saveLogs;
    }

    public void setSaveLogs(boolean saveLogs) {
        this.saveLogs = saveLogs;
    }

    public boolean isDirectUpdate() {
        return directUpdate;
    }

    public void setDirectUpdate(boolean directUpdate) {
        this.directUpdate = directUpdate;
    }

    @DataSource
    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String connectionName) {
        this.dataSource = StringUtil.trimToNull( connectionName );
    }

    /**
     * Database ids join data source and name with a colon: data source "main" and name "cust" give
     * "main:cust". A database setup without a name yields null, which RepositoryConfigCache treats
     * as having no configuration. File ids are the folder string, which may be null.
     */
    public String id() {
        if ( dataSource != null ) {
            if ( name == null ) return null; else return dataSource + ":" + name;
        } else {
            return folder;
        }
    }

    /**
     * All fields are strings or booleans, so a field-by-field copy gives an instance whose later
     * changes do not affect this one.
     */
    public RepositoryProperties copy() {
        final RepositoryProperties out = new RepositoryProperties();
        out.name = name;
        out.folder = folder;
        out.logFolder = logFolder;
        out.saveLogs = saveLogs;
        out.readOnly = readOnly;
        out.dirtyRead = dirtyRead;
        out.directUpdate = directUpdate;
        out.dataSource = dataSource;
        return out;
    }

    /**
     * This test is stricter than the factory's data-source test. It also requires a name, and the
     * context must resolve the data source name to an IDataSource; otherwise it returns false.
     */
    public boolean usesDatabaseRepository(IModelContext context) {
        if ( dataSource != null && name != null ) {
            final IDataSource ds = context.getDatabaseSupport().getDataSourceByName( dataSource );
            return ds != null;
        } else {
            return false;
        }
    }

    /**
     * Returns the DDL text that DatabaseAccess builds for this data source and name with default
     * performance settings. Without both values it returns null; DatabaseAccess errors propagate.
     */
    public String createDataDefinition(IModelContext context) throws Exception {
        if ( dataSource != null && name != null ) {
            return DatabaseAccess.createDDL( context, dataSource, name, DefaultPerformanceSettings.INSTANCE );
        } else {
            return null;
        }
    }
}
