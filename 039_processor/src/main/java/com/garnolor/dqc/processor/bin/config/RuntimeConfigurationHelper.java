package com.garnolor.dqc.processor.bin.config;

import com.garnolor.dqc.commons.annotations.ClassPath;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.logging.config.LoggingConfigImpl;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.sql.DatabaseDriverConfiguration;
import com.garnolor.dqc.commons.sql.DynamicDatabaseSupport;
import com.garnolor.dqc.commons.sql.PooledDatabaseSupport;
import com.garnolor.dqc.commons.sql.PoolingDataSourceConfiguration;
import com.garnolor.dqc.commons.sql.util.DefaultDatabaseDriverRegistry;
import com.garnolor.dqc.commons.sql.util.DefaultDatabaseSupport;
import com.garnolor.dqc.commons.sql.util.IDatabaseDriverRegistry;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;
import com.garnolor.dqc.commons.util.reflect.BeanUtil;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.model.elements.steps.bean.PropertyPath;
import com.garnolor.dqc.model.environment.adapter.IAdapterSupport;
import com.garnolor.dqc.model.environment.contribution.IContributedSupport;
import com.garnolor.dqc.model.environment.contribution.IContributedSupportRegistry;
import com.garnolor.dqc.model.environment.contribution.IModifiableContributedSupportRegistry;
import com.garnolor.dqc.model.internal.modelimpl.DefaultFileSystem;
import com.garnolor.dqc.model.internal.modelimpl.adapter.DefaultAdapterSupport;
import com.garnolor.dqc.model.internal.modelimpl.config.PathVariable;
import com.garnolor.dqc.model.internal.modelimpl.contribution.DefaultContributedSupportRegistry;
import com.garnolor.dqc.processor.engine.InvalidRuntimeConfigException;
import com.garnolor.dqc.resources.local.IFileSystem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import org.w3c.dom.Element;

/**
 * Helper for creating and manipulating with RuntimeConfiguration
 */
public class RuntimeConfigurationHelper {

    /**
     * Creates empty runtime configuration.
     *
     * @return empty runtime configuration
     */
    public static RuntimeConfiguration createConfiguration() {
        return new RuntimeConfiguration();
    }

    /**
     * Creates runtime configuration from given file. If file is null, default empty configuration is created.
     *
     * @param file runtime description
     * @return runtime configuration
     * @throws InvalidRuntimeConfigException thrown when supplied description is invalid
     */
    public static RuntimeConfiguration createConfiguration(File file) throws InvalidRuntimeConfigException {
        if (file == null) {
            return new RuntimeConfiguration();
        }
        return createFrom(file);
    }

    /**
     * Creates runtime configuration from given url. If url is null, default empty configuration is created.
     *
     * @param url
     * @return
     * @throws InvalidRuntimeConfigException thrown when supplied description is invalid
     */
    public static RuntimeConfiguration createConfiguration(URL url) throws InvalidRuntimeConfigException {
        if (url == null) {
            return new RuntimeConfiguration();
        }
        return createFrom(url, null);
    }

    /**
     * Creates runtime configuration from given file. Relative paths are resolved against the directory of the file.
     *
     * @param file runtime description
     * @return runtime configuration
     * @throws InvalidRuntimeConfigException thrown when supplied description is invalid
     */
    public static RuntimeConfiguration createFrom(File file) throws InvalidRuntimeConfigException {
        try {
            // The absolute file is taken first so getParentFile yields a directory even when the
            // file was given by a bare relative name.
            return createConfiguration(XmlDomUtil.createRootElement(file), file.getAbsoluteFile().getParentFile());
        } catch (Throwable e) {
            throw new InvalidRuntimeConfigException("Runtime configuration '" + file + "' is invalid", e);
        }
    }

    /**
     * Creates runtime configuration from given url.
     *
     * @param url    url full url of runtime description.
     * @param parent parent, where should be resolved relative directories. Can be null.
     * @return runtime configuration
     * @throws InvalidRuntimeConfigException thrown when supplied description is invalid
     */
    public static RuntimeConfiguration createFrom(URL url, File parent) throws InvalidRuntimeConfigException {
        try {
            return createConfiguration(XmlDomUtil.createRootElement(url, false, true), parent);
        } catch (Throwable e) {
            throw new InvalidRuntimeConfigException("Runtime configuration '" + url + "' is invalid", e);
        }
    }

    /**
     * Creates runtime configuration from given inputstream.
     *
     * @param is     inputstream with full runtime definition.
     * @param parent parent, where should be resolved relative directories. Can be null.
     * @return runtime configuration
     * @throws InvalidRuntimeConfigException thrown when supplied description is invalid
     */
    public static RuntimeConfiguration createFrom(InputStream is, File parent) throws InvalidRuntimeConfigException {
        try {
            return createConfiguration(XmlDomUtil.createRootElement(is, true, true), parent);
        } catch (Throwable e) {
            throw new InvalidRuntimeConfigException("Runtime configuration stream is invalid", e);
        }
    }

    /**
     * The bean is filled first, then relative FileName/ClassPath paths are rewritten; with a null
     * parent, paths stay as written in the XML.
     */
    private static RuntimeConfiguration createConfiguration(Element root, File parent) throws Exception {
        RuntimeConfiguration cfg = new RuntimeConfiguration();
        BeanUtil.setUpBean(cfg, root);

        if (parent != null) {
            IFileNameVisitor visitor = new IFileNameVisitor() {
                @Override
                public String visit(String val, PropertyPath propertyPath, Annotation... annotations) {
                    return resolveRelativePath(parent, val);
                }
            };
            updateFilePaths(cfg, visitor);
        }

        return cfg;
    }

    /**
     * Visitor
     */
    public interface IFileNameVisitor {

        /**
         * Returns the first annotation of the requested type, or null when none matches.
         */
        @SuppressWarnings("unchecked")
        public static <E extends Annotation> E getAnnotation(Class<E> annotationClass, Annotation... annotations) {
            for (Annotation annotation : annotations) {
                if (annotationClass.isInstance(annotation)) {
                    return (E) annotation;
                }
            }
            return null;
        }

        /**
         * @param val            actual value of string
         * @param propertyPath   path to this value
         * @param annotations    full list of annotations on this value
         * @return new value of the string; inside a string array, {@code null} removes the element
         */
        public String visit(String val, PropertyPath propertyPath, Annotation... annotations);
    }

    /**
     * Go through configuration and finds all string memebers with {@link FileName} or {@link ClassPath} annotation. Values of these members are changes by {@code visitor}
     *
     * @param cfg     configuration
     * @param visitor visitor
     */
    public static void updateFilePaths(RuntimeConfiguration cfg, IFileNameVisitor visitor) throws Exception {
        updateFilePaths(cfg, visitor, new PropertyPath());
    }

    /**
     * Walks the bean graph depth-first; propertyPath is shared and mutable, so every add must be
     * matched by removeLast before returning or the next path is wrong.
     */
    private static void updateFilePaths(Object bean, IFileNameVisitor visitor, PropertyPath propertyPath) throws Exception {
        if (bean == null) {
            return;
        }
        Class<?> cls = bean.getClass();
        // A null class loader means a bootstrap class such as String or Integer, so the walk stops
        // at JDK types and descends only into application beans.
        if (cls.isPrimitive() || cls.getClassLoader() == null) {
            return;
        }
        if (cls.isArray()) {
            if (cls.getComponentType().isPrimitive()) {
                return;
            }
            Object[] beanArray = (Object[]) bean;
            for (int i = 0; i < beanArray.length; i++) {
                propertyPath.addIndex(i);
                updateFilePaths(beanArray[i], visitor, propertyPath);
                propertyPath.removeLast();
            }

        } else {
            PropertyDescriptor[] pds = ReflectionUtil.getPropertyDescriptors(cls);


            for (PropertyDescriptor pd : pds) {

                Class<?> type = pd.getPropertyType();
                // Class-typed properties are skipped because every object exposes getClass as a
                // property.
                if (type.isPrimitive() || type == Class.class) {
                    continue;
                }

                Method write = pd.getWriteMethod();
                Method read = pd.getReadMethod();
                // Write-only properties cannot be read and so are skipped.
                if (read == null) {
                    continue;
                }
                Object val = read.invoke(bean);
                if (val == null) {
                    continue;
                }

                propertyPath.addProperty(pd.getName());

                FileName fna = pd.getAnnotation(FileName.class);
                ClassPath cpa = pd.getAnnotation(ClassPath.class);
                if ((fna != null || cpa != null)) {

                    // A String is rewritten only when it can be written back; otherwise it falls
                    // through and is walked as a bean, which stops at once because String is a
                    // bootstrap class.
                    if (val instanceof String && write != null) {
                        write.invoke(bean, visitor.visit((String) val, propertyPath, pd.getAnnotations()));
                        propertyPath.removeLast();

                        continue;
                    } else if (val instanceof String[] && write != null) {
                        String[] vals = (String[]) val;
                        // Compacts the array in place: non-null results move forward to index j.
                        // For example, results a, null, b leave j = 2, and the array is copied to
                        // length 2.
                        int j = 0;
                        for (int i = 0; i < vals.length; i++) {
                            propertyPath.addIndex(i);
                            String result = visitor.visit(vals[i], propertyPath, pd.getAnnotations());
                            if (result != null) {
                                vals[j++] = result;
                            }
                            propertyPath.removeLast();
                        }
                        // Unchanged-length arrays are edited in place and need no setter call;
                        // only a shortened copy is written back.
                        if (j != vals.length) {
                            vals = Arrays.copyOf(vals, j);
                            write.invoke(bean, (Object) vals);
                        }
                        propertyPath.removeLast();
                        continue;
                    }
                }
                updateFilePaths(val, visitor, propertyPath);
                propertyPath.removeLast();
            }
        }
    }

    /**
     * Absolute paths are kept as they are: a leading slash or backslash, or a drive letter such as
     * "C:x". A blank value resolves to the parent directory itself.
     */
    private static String resolveRelativePath(File parent, String path) {
        if (path == null) {
            return null;
        }
        path = path.trim();
        if (path.isEmpty()) {
            return parent.getPath();
        }
        char c = path.charAt(0);
        if (c == '/' || c == '\\') {
            return path;
        }
        c = Character.toLowerCase(c);

        if (c >= 'a' && c <= 'z' && path.length() >= 2 && path.charAt(1) == ':') {
            return path;
        }
        return new File(parent, path).getPath();
    }

    /**
     * Create new ILogger as described by {@code cfg}
     *
     * @param cfg runtime config
     * @return new logger, is never {@code null}
     */
    public static ILogger createLogger(RuntimeConfiguration cfg) {
        // A null config or logging file gives the default logger, so this never returns null.
        if (cfg == null || cfg.getLoggingConfig() == null) {
            return new LoggingConfigImpl().createLogger();
        }

        return new LoggingConfigImpl(new File(cfg.getLoggingConfig()), null).createLogger();
    }

    /**
     * Creates database driver registry, based on supplied configuration of database drivers
     *
     * @param drivers drivers
     * @return database driver registry
     */
    public static IDatabaseDriverRegistry createDatabaseDriverRegistry(DatabaseDriverConfig[] drivers) {
        DefaultDatabaseDriverRegistry driverRegistry = new DefaultDatabaseDriverRegistry();
        driverRegistry.registerDrivers(convertToDatabaseDriverConfigurations(drivers));
        return driverRegistry;
    }


    /**
     * Creates default database support
     *
     * @param cfg configuration
     * @return default database support
     */
    public static IDatabaseSupport createDatabaseSupport(RuntimeConfiguration cfg) {
        DataSourceConfig[] dataSourceConfigs = cfg.getDataSources();
        DatabaseDriverConfig[] driverConfigs = cfg.getDatabaseDrivers();

        IDatabaseDriverRegistry driverRegistry = createDatabaseDriverRegistry(driverConfigs);
        DefaultDatabaseSupport dbSupport = new DefaultDatabaseSupport(driverRegistry);

        // getDataSources on a configuration never returns null, so this check only matters for
        // other callers of the setter path.
        if (dataSourceConfigs != null) {
            for (DataSourceConfig dataSourceConfig : dataSourceConfigs) {
                dbSupport.registerDS(dataSourceConfig.getName(), dataSourceConfig.toDataSourceConfiguration());
            }
        }
        return dbSupport;
    }


    /**
     * Creates default integration support, which uses connection pool.
     *
     * @param cfg    configuration
     * @param logger default logger
     * @return database support
     */
    public static IDatabaseSupport createPooledDatabaseSupport(RuntimeConfiguration cfg, ILogger logger) {
        DataSourceConfig[] dataSourceConfigs = cfg.getDataSources();
        DatabaseDriverConfig[] driverConfigs = cfg.getDatabaseDrivers();

        IDatabaseDriverRegistry driverRegistry = createDatabaseDriverRegistry(driverConfigs);
        PooledDatabaseSupport dbSupport = new PooledDatabaseSupport(logger, driverRegistry);

        if (dataSourceConfigs != null) {
            for (int i = 0; i < dataSourceConfigs.length; i++) {
                dataSourceConfigs[i].registerDataSource(dbSupport);
            }
        }
        return dbSupport;
    }

    /**
     * Creates default database support, which supports loading drivers at runtime. This support also supports pooled data sources.
     *
     * @param cfg    configuration
     * @param logger logger
     * @return database support
     */
    public static IDatabaseSupport createDynamicDatabaseSupport(RuntimeConfiguration cfg, ILogger logger) {

        // Suppliers read the configuration lazily each time they are called, so the drivers and
        // data sources used are those present at call time, not at creation.
        Supplier<Collection<DatabaseDriverConfiguration>> driverConfSupp
                = () -> getDriverConfigs(cfg.getDatabaseDrivers());

        Supplier<Collection<PoolingDataSourceConfiguration>> sourceConfSupp
                = () -> getSourceConfigs(cfg.getDataSources());

        return new DynamicDatabaseSupport(driverConfSupp, sourceConfSupp, logger);
    }

    private static Collection<DatabaseDriverConfiguration> getDriverConfigs(DatabaseDriverConfig[] configs) {
        Collection<DatabaseDriverConfiguration> out = new ArrayList<DatabaseDriverConfiguration>(configs.length);

        for (DatabaseDriverConfig config : configs) {
            out.add(config.toDatabaseDriverConfiguration());
        }

        return out;
    }

    private static Collection<PoolingDataSourceConfiguration> getSourceConfigs(DataSourceConfig[] configs) {
        Collection<PoolingDataSourceConfiguration> out = new ArrayList<PoolingDataSourceConfiguration>(configs.length);

        for (DataSourceConfig config : configs) {
            out.add(config.toDataSourceConfiguration());
        }

        return out;
    }

    /**
     * Creates modifiable registry, where is supplied contributed support
     *
     * @param cfg configuration
     * @return registry
     */
    public static IModifiableContributedSupportRegistry createContributedSupportRegistry(RuntimeConfiguration cfg) {
        IRuntimeConfigContributor[] contributors = cfg.getContributedConfigs();
        // Support objects keep the order of the contributors.
        IContributedSupport[] support = new IContributedSupport[contributors.length];

        for (int i = 0; i < contributors.length; i++) {
            support[i] = contributors[i].createSupport();
        }

        return new DefaultContributedSupportRegistry(support);
    }

    /**
     * Creates adapter support. If factory is not supplied in configuration, {@link DefaultAdapterSupport} is used.
     *
     * @param cfg
     * @return adapter support
     */
    public static IAdapterSupport createAdapterSupport(RuntimeConfiguration cfg) {
        IAdapterSupportFactory adapterSupportFactory = cfg.getAdapterSupportFactory();

        if (adapterSupportFactory == null) {
            return new DefaultAdapterSupport();
        }

        return adapterSupportFactory.createSupport();
    }

    /**
     * @param fsRoots
     * @param pathVariables          may be null
     * @param contributedSupport     may be null
     * @return
     * @throws IOException
     */
    public static IFileSystem createFileSystem(String[] fsRoots, PathVariable[] pathVariables,
            IContributedSupportRegistry contributedSupport) throws IOException {
        // A null or empty root list both fall back to the file system without explicit roots.
        if (fsRoots == null || fsRoots.length == 0) {
            return new DefaultFileSystem(pathVariables, contributedSupport);
        } else {
            File[] roots = new File[fsRoots.length];
            for (int i = 0; i < fsRoots.length; i++) {
                roots[i] = new File(fsRoots[i]);
            }
            return new DefaultFileSystem(roots, pathVariables, contributedSupport);
        }
    }

    public static DatabaseDriverConfiguration[] convertToDatabaseDriverConfigurations(DatabaseDriverConfig[] driverConfigs) {
        List<DatabaseDriverConfiguration> out = new ArrayList<DatabaseDriverConfiguration>();
        // A null array gives an empty result instead of an exception.
        if (driverConfigs == null) {
            return new DatabaseDriverConfiguration[0];
        }

        for (DatabaseDriverConfig driverConfig : driverConfigs) {
            out.add(driverConfig.toDatabaseDriverConfiguration());
        }

        return out.toArray(new DatabaseDriverConfiguration[out.size()]);
    }
}
