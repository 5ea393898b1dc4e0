/*
 * Holds the runtime settings that the helper fills by reflection from an XML root element and
 * later turns into logger, database, file-system, adapter and contributed-support objects. Most
 * array properties start empty, and their setters swap null for an empty array, so validate and
 * the helper's factory methods can loop over them without null checks. The resources array is the
 * exception and may stay null. validate walks the parts in a fixed order and collects every
 * failure rather than stopping at the first.
 */
package com.garnolor.dqc.processor.bin.config;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.SerializedByReflection;
import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.util.ExceptionUtil;
import com.garnolor.dqc.model.internal.modelimpl.config.PathVariable;
import com.garnolor.dqc.processor.internal.runner.components.IRuntimeComponent;

@SerializedByReflection
public class RuntimeConfiguration {

    private PathVariable[] pathVariables = new PathVariable[0];
    private String[] fsRoots = new String[0];
    private DataSourceConfig[] dataSources = new DataSourceConfig[0];
    private DatabaseDriverConfig[] databaseDrivers = new DatabaseDriverConfig[0];
    private IRuntimeComponent[] runtimeComponents = new IRuntimeComponent[0];
    private String authenticode;
    private String licensePath;
    private IAdapterSupportFactory adapterSupportFactory;
    /**
     * Each contributor validates itself in validate and creates one contributed support in the
     * helper. The helper sizes its support array from this array's length, so the field must not
     * be null.
     */
    private IRuntimeConfigContributor[] contributedConfigs = new IRuntimeConfigContributor[0];
    /**
     * Unlike the other arrays, this one starts as null and setResources keeps a null argument, so
     * readers must check for it; validate does not look at it.
     */
    private ResourceConfiguration[] resources;
    private String resourcesFolder;
    private String loggingConfig;
    /**
     * Defaults to 1; the setter stores any int without a range check.
     */
    private int parallelismLevel = 1;

    public IAdapterSupportFactory getAdapterSupportFactory() {
        return adapterSupportFactory;
    }

    public void setAdapterSupportFactory(IAdapterSupportFactory adapterSupportFactory) {
        this.adapterSupportFactory = adapterSupportFactory;
    }

    public IRuntimeConfigContributor[] getContributedConfigs() {
        return contributedConfigs;
    }

    public void setContributedConfigs(IRuntimeConfigContributor[] runtimeConfigContributors) {
        if (runtimeConfigContributors == null) {
            runtimeConfigContributors = new IRuntimeConfigContributor[0];
        }

        this.contributedConfigs = runtimeConfigContributors;
    }

    /**
     * An empty root list makes the helper's createFileSystem build the file system from path
     * variables and contributed support only, without explicit roots.
     */
    public void setFsRoots(String[] fsroots) {
        if (fsroots == null) {
            fsroots = new String[0];
        }

        this.fsRoots = fsroots;
    }

    public String[] getFsRoots() {
        return fsRoots;
    }

    public void setPathVariables(PathVariable[] pathVariables) {
        this.pathVariables = pathVariables;
        if (this.pathVariables == null) {
            this.pathVariables = new PathVariable[0];
        }
    }

    public PathVariable[] getPathVariables() {
        return pathVariables;
    }

    public void setDataSources(DataSourceConfig[] dataSourceConfigs) {
        this.dataSources = dataSourceConfigs;
        if (this.dataSources == null) {
            this.dataSources = new DataSourceConfig[0];
        }
    }

    public DataSourceConfig[] getDataSources() {
        return dataSources;
    }

    public void setDatabaseDrivers(DatabaseDriverConfig[] databaseDrivers) {
        if (databaseDrivers == null) {
            databaseDrivers = new DatabaseDriverConfig[0];
        }
        this.databaseDrivers = databaseDrivers;
    }

    public DatabaseDriverConfig[] getDatabaseDrivers() {
        return databaseDrivers;
    }

    public String getLicensePath() {
        return licensePath;
    }

    public void setLicensePath(String licensePath) {
        this.licensePath = licensePath;
    }

    /**
     * Reports found errors to errorReporter
     *
     * @param errorReporter receives the found errors
     * @return {@code true} when no problem was found
     */
    public boolean validate(IRuntimeErrorsReporter errorReporter) {
        // Starts false and only ever becomes true, so one bad item makes the result false even
        // when everything later passes. Example: with two path variables where the second throws,
        // one error is reported, the remaining loops still run, and validate returns false.
        boolean problemFound = false;
        for (int i = 0; i < pathVariables.length; i++) {
            // Throwable is caught per item, so each failure is reported with its exception
            // attached and the next item is still checked.
            try {
                pathVariables[i].validate();
            } catch (Throwable e) {
                errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "runtime.error.path_variable_error", new Object[0], e);
                problemFound = true;
            }
        }
        for (int i = 0; i < dataSources.length; i++) {
            try {
                // Each data source is checked against the whole driver array, so drivers have to
                // be set before validate is called.
                dataSources[i].validate(databaseDrivers);
            } catch (Throwable e) {
                errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "runtime.error.data_source_definition_error", new Object[0], e);
                problemFound = true;
            }
        }
        for (DatabaseDriverConfig databaseDriver : databaseDrivers) {
            try {
                databaseDriver.validate();
            } catch (Throwable e) {
                errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "runtime.error.database_driver_definition_error", new Object[0], e);
                problemFound = true;
            }
        }
        for (int i = 0; i < runtimeComponents.length; i++) {
            try {
                runtimeComponents[i].validate();
            } catch (Throwable e) {
                // Only this message passes the exception's text as a message argument; the three
                // loops above pass an empty argument array.
                errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "runtime.error.runtime_component_definition_error", new Object[]{ExceptionUtil.getExceptionMessage(e)}, e);
                problemFound = true;
            }
        }
        for (IRuntimeConfigContributor rcc : contributedConfigs) {
            // Contributors report their own errors and return true when fine. The or-assignment
            // keeps an earlier failure and still lets every later contributor run.
            problemFound |= !rcc.validate(errorReporter);
        }
        return !problemFound;
    }

    public void setRuntimeComponents(IRuntimeComponent[] runtimeComponents) {
        this.runtimeComponents = runtimeComponents;
        if (this.runtimeComponents == null) {
            this.runtimeComponents = new IRuntimeComponent[0];
        }
    }

    public IRuntimeComponent[] getRuntimeComponents() {
        return runtimeComponents;
    }

    public void setAuthenticode(String authenticode) {
        this.authenticode = authenticode;
    }

    public String getAuthenticode() {
        return authenticode;
    }

    public int getParallelismLevel() {
        return parallelismLevel;
    }

    public void setParallelismLevel(int parallelismLevel) {
        this.parallelismLevel = parallelismLevel;
    }

    /**
     * The helper's updateFilePaths finds this property by its FileName annotation. When the
     * configuration is loaded with a parent directory, a relative logging path is rewritten
     * against that directory: parent /etc/app and value log.xml become /etc/app/log.xml.
     */
    @FileName
    @DisableProtocol(resource = true)
    public String getLoggingConfig() {
        return loggingConfig;
    }

    public void setLoggingConfig(String loggingConfig) {
        this.loggingConfig = loggingConfig;
    }

    public ResourceConfiguration[] getResources() {
        return resources;
    }

    public void setResources(ResourceConfiguration[] resources) {
        this.resources = resources;
    }

    public String getResourcesFolder() {
        return resourcesFolder;
    }

    public void setResourcesFolder(String resourcesFolder) {
        this.resourcesFolder = resourcesFolder;
    }
}
