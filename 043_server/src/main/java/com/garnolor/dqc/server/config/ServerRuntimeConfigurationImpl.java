/*
 * Holds a runtime configuration that is loaded once through a serializer and exposes its data
 * sources, database drivers and path variables as transfer objects, copying field by field in both
 * directions. The accessors for those three sections and save all lock on the configuration
 * object, so reads, whole-array replacements and serialization do not interleave. save writes the
 * current state back through the same serializer that loaded it. validate checks drivers first,
 * then data sources against the collected driver names, then path variables, runtime components
 * and contributed configs, and logs every failure it finds rather than stopping at the first.
 */
package com.garnolor.dqc.server.config;

import com.garnolor.dqc.commons.error.LoggerRuntimeErrorReporter;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.util.ExceptionUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.communication.rpc.exception.DataProcessingException;
import com.garnolor.dqc.model.environment.contribution.IModifiableContributedSupportRegistry;
import com.garnolor.dqc.model.internal.modelimpl.config.PathVariable;
import com.garnolor.dqc.processor.bin.config.ClassPathEntry;
import com.garnolor.dqc.processor.bin.config.DataSourceConfig;
import com.garnolor.dqc.processor.bin.config.DataSourceConfigProperty;
import com.garnolor.dqc.processor.bin.config.DataSourceConfigPropertyEncrypted;
import com.garnolor.dqc.processor.bin.config.DatabaseDriverConfig;
import com.garnolor.dqc.processor.bin.config.DefaultRuntimeConfigurationSupport;
import com.garnolor.dqc.processor.bin.config.IRuntimeConfigContributor;
import com.garnolor.dqc.processor.bin.config.IRuntimeConfigurationSupport;
import com.garnolor.dqc.processor.bin.config.ResourceConfiguration;
import com.garnolor.dqc.processor.bin.config.RuntimeConfiguration;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.internal.runner.components.IRuntimeComponent;
import com.garnolor.dqc.server.interfaces.to.DataSourceConfigurationPropertyEncryptedTO;
import com.garnolor.dqc.server.interfaces.to.DataSourceConfigurationPropertyTO;
import com.garnolor.dqc.server.interfaces.to.DataSourceConfigurationTO;
import com.garnolor.dqc.server.interfaces.to.DatabaseDriverConfigurationTO;
import com.garnolor.dqc.server.interfaces.to.PathVariableTO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ServerRuntimeConfigurationImpl implements IServerRuntimeConfiguration {

  /**
   * Result of deserialize in the constructor; also the monitor used by the synchronized accessors
   * and by save.
   */
  private final RuntimeConfiguration runtimeConfig;

  private final IServerRuntimeConfigurationSerializer serializer;

  private final IRuntimeConfigurationSupport rcSupport;

  private final IModifiableContributedSupportRegistry registry;

  /**
   * deserialize must run first because the support object and the registry are both built from its
   * result; if it throws DataProcessingException, construction fails and nothing else is created.
   */
  public ServerRuntimeConfigurationImpl(IServerRuntimeConfigurationSerializer serializer) throws DataProcessingException {
    this.serializer = serializer;
    this.runtimeConfig = serializer.deserialize();
    this.rcSupport = new DefaultRuntimeConfigurationSupport(runtimeConfig);
    this.registry = RuntimeConfigurationHelper.createContributedSupportRegistry(runtimeConfig);
  }

  @Override
  public IModifiableContributedSupportRegistry getContributedSupportRegistry() {
    return registry;
  }

  @Override
  public DataSourceConfigurationTO[] getDataSources() {
    synchronized (runtimeConfig) {
      // Each call builds new transfer objects, so changing the returned array does not alter the
      // configuration until it is passed back through setDataSources.
      return wrap(runtimeConfig.getDataSources());
    }
  }

  @Override
  public void setDataSources(DataSourceConfigurationTO[] value) {
    synchronized (runtimeConfig) {
      // Replaces the whole data source array; a null argument becomes an empty array through
      // unwrap, not null.
      runtimeConfig.setDataSources(unwrap(value));
    }
  }

  @Override
  public DatabaseDriverConfigurationTO[] getDatabaseDrivers() {
    synchronized (runtimeConfig) {
      return wrap(runtimeConfig.getDatabaseDrivers());
    }
  }

  @Override
  public void setDatabaseDrivers(DatabaseDriverConfigurationTO[] value) {
    synchronized (runtimeConfig) {
      runtimeConfig.setDatabaseDrivers(unwrap(value));
    }
  }

  @Override
  public PathVariableTO[] getPathVariables() {
    synchronized (runtimeConfig) {
      return wrap(runtimeConfig.getPathVariables());
    }
  }

  @Override
  public ResourceConfiguration[] getResources() {
    synchronized (runtimeConfig) {
      // Returned as held by the configuration, without conversion to transfer objects.
      return runtimeConfig.getResources();
    }
  }

  @Override
  public void setPathVariables(PathVariableTO[] value) {
    synchronized (runtimeConfig) {
      runtimeConfig.setPathVariables(unwrap(value));
    }
  }

  /**
   * A null source yields an empty array; each entry becomes a new transfer object with every field
   * copied, including the password.
   */
  private DataSourceConfigurationTO[] wrap(DataSourceConfig[] value) {
    List<DataSourceConfigurationTO> out = new ArrayList<>();
    if (value != null) {
      for (DataSourceConfig config : value) {
        DataSourceConfigurationTO dsc = new DataSourceConfigurationTO();
        dsc.setName(config.getName());
        dsc.setUrl(config.getUrl());
        dsc.setUser(config.getUser());
        dsc.setPassword(config.getPassword());
        dsc.setDriverName(config.getDriverName());
        dsc.setDriverClass(config.getDriverClass());
        dsc.setValidationQuery(config.getValidationQuery());
        // Unlike the outer list, the property helpers return null for a null input, so an absent
        // property array stays absent instead of becoming empty.
        dsc.setConfigurationProperties(wrapProperties(config.getProperties()));
        dsc.setConfigurationPropertiesEncrypted(wrapPropertiesEncrypted(config.getPropertiesEncrypted()));
        dsc.setMinSize(config.getMinSize());
        dsc.setMaxAge(config.getMaxAge());
        dsc.setMaxIdleSize(config.getMaxIdleSize());
        out.add(dsc);
      }
    }
    return out.toArray(new DataSourceConfigurationTO[out.size()]);
  }

  private DataSourceConfig[] unwrap(DataSourceConfigurationTO[] value) {
    List<DataSourceConfig> out = new ArrayList<>();
    if (value != null) {
      for (DataSourceConfigurationTO config : value) {
        DataSourceConfig dsc = new DataSourceConfig();
        dsc.setName(config.getName());
        dsc.setUrl(config.getUrl());
        dsc.setUser(config.getUser());
        dsc.setPassword(config.getPassword());
        dsc.setDriverName(config.getDriverName());
        dsc.setDriverClass(config.getDriverClass());
        dsc.setValidationQuery(config.getValidationQuery());
        dsc.setProperties(unwrapProperties(config.getConfigurationProperties()));
        dsc.setPropertiesEncrypted(unwrapPropertiesEncrypted(config.getConfigurationPropertiesEncrypted()));
        dsc.setMinSize(config.getMinSize());
        dsc.setMaxAge(config.getMaxAge());
        dsc.setMaxIdleSize(config.getMaxIdleSize());
        out.add(dsc);
      }
    }
    return out.toArray(new DataSourceConfig[out.size()]);
  }

  private DatabaseDriverConfigurationTO[] wrap(DatabaseDriverConfig[] value) {
    List<DatabaseDriverConfigurationTO> out = new ArrayList<>();
    if (value != null) {
      for (DatabaseDriverConfig config : value) {
        DatabaseDriverConfigurationTO ddc = new DatabaseDriverConfigurationTO();
        // The driver's name maps to driverName and driverClass to driverClassName, and the
        // classpath entries are flattened to their path strings in order.
        ddc.setDriverName(config.getName());
        ddc.setDriverClassName(config.getDriverClass());
        List<String> classPath = new ArrayList<>();
        for (ClassPathEntry entry : config.getClasspath()) {
          classPath.add(entry.getPath());
        }
        String[] classPathArr = classPath.toArray(new String[classPath.size()]);
        ddc.setClassPath(classPathArr);
        out.add(ddc);
      }
    }
    return out.toArray(new DatabaseDriverConfigurationTO[out.size()]);
  }

  private DatabaseDriverConfig[] unwrap(DatabaseDriverConfigurationTO[] value) {
    List<DatabaseDriverConfig> out = new ArrayList<>();
    if (value != null) {
      for (DatabaseDriverConfigurationTO config : value) {
        DatabaseDriverConfig ddc = new DatabaseDriverConfig();
        ddc.setName(config.getDriverName());
        ddc.setDriverClass(config.getDriverClassName());
        String[] cps = config.getClassPath();
        // One ClassPathEntry is created per string, so a class path of two strings gives two
        // entries with the same paths in the same order.
        ClassPathEntry[] cpa = new ClassPathEntry[cps.length];
        for (int i = 0; i < cpa.length; i++) {
          cpa[i] = new ClassPathEntry();
          cpa[i].setPath(cps[i]);
        }
        ddc.setClasspath(cpa);
        out.add(ddc);
      }
    }
    return out.toArray(new DatabaseDriverConfig[out.size()]);
  }

  /**
   * Returns null for null input, keeping "no properties" distinct from an empty array; the plain
   * and encrypted helpers below follow the same rule.
   */
  private DataSourceConfigurationPropertyTO[] wrapProperties(DataSourceConfigProperty[] value) {
    if (value == null) {
      return null;
    }
    List<DataSourceConfigurationPropertyTO> out = new ArrayList<>();
    for (DataSourceConfigProperty prop : value) {
      DataSourceConfigurationPropertyTO cp = new DataSourceConfigurationPropertyTO();
      cp.setName(prop.getName());
      cp.setValue(prop.getValue());
      out.add(cp);
    }
    return out.toArray(new DataSourceConfigurationPropertyTO[out.size()]);
  }

  private DataSourceConfigProperty[] unwrapProperties(DataSourceConfigurationPropertyTO[] value) {
    if (value == null) {
      return null;
    }
    List<DataSourceConfigProperty> out = new ArrayList<>();
    for (DataSourceConfigurationPropertyTO prop : value) {
      DataSourceConfigProperty cp = new DataSourceConfigProperty();
      cp.setName(prop.getName());
      cp.setValue(prop.getValue());
      out.add(cp);
    }

    return out.toArray(new DataSourceConfigProperty[out.size()]);
  }

  private DataSourceConfigurationPropertyEncryptedTO[] wrapPropertiesEncrypted(DataSourceConfigPropertyEncrypted[] value) {
    if (value == null) {
      return null;
    }
    List<DataSourceConfigurationPropertyEncryptedTO> out = new ArrayList<>();
    for (DataSourceConfigPropertyEncrypted prop : value) {
      DataSourceConfigurationPropertyEncryptedTO cp = new DataSourceConfigurationPropertyEncryptedTO();
      cp.setName(prop.getName());
      // The value is copied as is, with no transformation between the stored and transfer forms.
      cp.setValue(prop.getValue());
      out.add(cp);
    }
    return out.toArray(new DataSourceConfigurationPropertyEncryptedTO[out.size()]);
  }

  private DataSourceConfigPropertyEncrypted[] unwrapPropertiesEncrypted(DataSourceConfigurationPropertyEncryptedTO[] value) {
    if (value == null) {
      return null;
    }
    List<DataSourceConfigPropertyEncrypted> out = new ArrayList<>();
    for (DataSourceConfigurationPropertyEncryptedTO prop : value) {
      DataSourceConfigPropertyEncrypted cp = new DataSourceConfigPropertyEncrypted();
      cp.setName(prop.getName());
      cp.setValue(prop.getValue());
      out.add(cp);
    }

    return out.toArray(new DataSourceConfigPropertyEncrypted[out.size()]);
  }

  /**
   * Path variables carry only a name and a value; a null source array gives an empty result.
   */
  private PathVariableTO[] wrap(PathVariable[] value) {
    List<PathVariableTO> out = new ArrayList<>();
    if (value != null) {
      for (PathVariable variable : value) {
        PathVariableTO pv = new PathVariableTO();
        pv.setName(variable.getName());
        pv.setValue(variable.getValue());
        out.add(pv);
      }
    }
    return out.toArray(new PathVariableTO[out.size()]);
  }

  private PathVariable[] unwrap(PathVariableTO[] value) {
    List<PathVariable> out = new ArrayList<>();
    if (value != null) {
      for (PathVariableTO variable : value) {
        PathVariable pv = new PathVariable();
        pv.setName(variable.getName());
        pv.setValue(variable.getValue());
        out.add(pv);
      }
    }
    return out.toArray(new PathVariable[out.size()]);
  }

  @Override
  public void save() throws DataProcessingException {
    // Holding the lock keeps a concurrent setter from replacing a section while the serializer is
    // writing.
    synchronized (runtimeConfig) {
      serializer.serialize(runtimeConfig);
    }
  }

  @Override
  public String getLoggingConfig() {
    return runtimeConfig.getLoggingConfig();
  }

  @Override
  public boolean validate(ILogger logger) {
    // A one-element array lets check clear the shared flag while still returning its own result,
    // which callers use to decide whether to run follow-up checks.
    final boolean[] state = new boolean[]{true};
    Set<String> driverNames = new HashSet<>();
    // Drivers are validated first because the data source loop later looks up driverNames
    // collected here.
    DatabaseDriverConfig[] driverConfigs = runtimeConfig.getDatabaseDrivers();
    if (driverConfigs != null) {
      for (DatabaseDriverConfig driverConfig : driverConfigs) {
        String driverName = StringUtil.trimToNull(driverConfig.getName());
        // The duplicate and driverClass checks run only when the name is present; a name of "  "
        // trims to null, is logged as missing, and the other two checks for that entry are
        // skipped.
        if (check(driverName != null, logger, "missing 'name' in database driver definition", state)) {
          // HashSet.add returns false on the second occurrence, so two drivers named "db" produce
          // one duplicate message for the second.
          check(driverNames.add(driverName), logger, "duplicated definition of database driver '" + driverName + "'", state);
          check(StringUtil.trimToNull(driverConfig.getDriverClass()) != null, logger, "missing 'driverClass' in the definition of the database driver '" + driverName + "'", state);
        }
      }
    }
    DataSourceConfig[] dscs = runtimeConfig.getDataSources();
    Set<String> names = new HashSet<>();
    if (dscs != null) {
      for (DataSourceConfig dsc : dscs) {
        String dName = StringUtil.trimToNull(dsc.getName());
        if (check(dName != null, logger, "missing 'name' in the data source configuration", state)) {
          check(names.add(dName), logger, "duplicated definition of data source '" + dName + "'", state);
          String driverClass = StringUtil.trimToNull(dsc.getDriverClass());
          String driverName = StringUtil.trimToNull(dsc.getDriverName());
          // Together with the next check this demands exactly one of the two: both set fails here,
          // neither set fails on the next line.
          check(driverClass == null || driverName == null, logger, "either 'driverClass' or 'driverName' can be specified in the definition of the data source '" + dName + "'", state);
          check(driverClass != null || driverName != null, logger, "'driverClass' or 'driverName' must be specified in the definition of the data source'" + dName + "'", state);
          if (driverName != null) {
            // Only drivers whose names were present were added to driverNames, so a data source
            // naming a driver without a valid name is reported as undefined.
            check(driverNames.contains(driverName), logger, "driver '" + driverName + "' used in definition of data source '" + dName + "' is not defined", state);
          }
          check(StringUtil.trimToNull(dsc.getUrl()) != null, logger, "missing 'url' in the definition of the data source '" + dName + "'", state);
        }
      }
    }
    // The same set is reused for path variable names, so it must be emptied of data source names
    // first.
    names.clear();
    PathVariable[] pathVars = runtimeConfig.getPathVariables();
    if (pathVars != null) {
      for (PathVariable pv : pathVars) {
        String pName = StringUtil.trimToNull(pv.getName());
        // Unlike the driver and data source loops, the duplicate check below runs whether or not
        // this name check passes.
        check(pName != null, logger, "missing 'name' in the path variable definition", state);
        check(names.add(pName), logger, "duplicated path variable '" + pName + "'", state);
      }
    }
    // Component and contributor failures go through this reporter, which writes to the same logger
    // used by check.
    LoggerRuntimeErrorReporter reporter = new LoggerRuntimeErrorReporter(logger);
    for (IRuntimeComponent rtmComp : runtimeConfig.getRuntimeComponents()) {
      try {
        // Any Throwable from a component is reported with its message and marks the result as
        // failed; the loop then continues with the remaining components.
        rtmComp.validate();
      } catch (Throwable e) {
        reporter.reportError(RuntimeErrorSeverity.ERROR, null, null,
          "runtime.error.runtime_component_definition_error",
          new Object[] { ExceptionUtil.getExceptionMessage(e) }, e);
        state[0] = false;
      }
    }
    for (IRuntimeConfigContributor rcc : runtimeConfig.getContributedConfigs()) {
      // The non-short-circuit &= means every contributor still validates after an earlier failure,
      // while a single false keeps the overall result false.
      state[0] &= rcc.validate(reporter);
    }
    return state[0];
  }

  /**
   * Returns the condition unchanged; when it is false, logs a fatal message prefixed
   * "runtimeConfiguration:" if a logger is given and clears the shared flag.
   */
  private boolean check(boolean condition, ILogger logger, String message, boolean[] state) {
    if (condition) {
      return true;
    }
    if (logger != null) {
      logger.fatal("runtimeConfiguration:" + message);
    }
    state[0] = false;
    return false;
  }

  @Override
  public String getResourcesFolder() {
    String resFolder = runtimeConfig.getResourcesFolder();
    // A null or blank folder falls back to "."; otherwise the original untrimmed value is
    // returned, so " res " comes back as " res ".
    return StringUtil.trimToNull(resFolder) != null ? resFolder : ".";
  }

  @Override
  public IRuntimeConfigurationSupport getRuntimeConfigurationSupport() {
    return rcSupport;
  }
}
