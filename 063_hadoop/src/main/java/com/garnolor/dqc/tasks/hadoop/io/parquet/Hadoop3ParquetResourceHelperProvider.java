/*
 * Supplies Hadoop3ParquetResourceHelper instances created inside a separate class loader built
 * from Hadoop 3 and Parquet jars. getInstance builds that loader once, loads the helper class
 * through it and keeps its (Map, String) constructor. createParquetResourceHelper then calls that
 * constructor for each conf map and path. ParquetClassLoader hands the shared interface and model
 * packages to the loader of IParquetResourceHelper, so the objects it creates can be returned as
 * that interface.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet;

import com.garnolor.dqc.commons.classloader.ClassLoaderUtil;
import com.garnolor.dqc.hadoop.HadoopClassPathBuilder;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IParquetResourceHelper;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;

public class Hadoop3ParquetResourceHelperProvider {

    private static Hadoop3ParquetResourceHelperProvider instance;

    public static Hadoop3ParquetResourceHelperProvider getInstance() {
        // The instance is made on the first call and reused afterwards. A failure while building
        // it is rethrown as a RuntimeException and leaves the field null, so the next call tries
        // again.
        if (instance == null) {
            try {
                final HadoopClassPathBuilder builder = new HadoopClassPathBuilder();
                builder.addHadoop3Jars();
                builder.addParquetJars();
                final ClassLoader classLoader =
                        new ParquetClassLoader(builder.toUrls(), IParquetResourceHelper.class.getClassLoader());
                final Class<?> loadedClass = classLoader.loadClass(Hadoop3ParquetResourceHelper.class.getName());
                Constructor<IParquetResourceHelper> constructor = (Constructor<IParquetResourceHelper>) loadedClass.getConstructor(Map.class, String.class);
                instance = new Hadoop3ParquetResourceHelperProvider(constructor);
            } catch (ClassNotFoundException | IOException | NoSuchMethodException | SecurityException e) {
                throw new RuntimeException("Cannot create Parquet resouce helper provider", e);
            }
        }
        return instance;
    }

    private Constructor<IParquetResourceHelper> constructor;

    private Hadoop3ParquetResourceHelperProvider(Constructor<IParquetResourceHelper> constructor) {
        this.constructor = constructor;
    }

    public IParquetResourceHelper createParquetResourceHelper(final Map<String, String> conf, final String hadoopPath) {
        try {
            // Reflection errors are rethrown as a RuntimeException. These include exceptions
            // thrown by the helper's own constructor, which arrive wrapped in
            // InvocationTargetException.
            return constructor.newInstance(conf, hadoopPath);
        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            throw new RuntimeException("Cannot create Parquet resource helper", e);
        }
    }

    private static class ParquetClassLoader extends URLClassLoader {
        private ClassLoader parent;

        private ParquetClassLoader(final URL[] urls, final ClassLoader parent) {
            // Ordinary lookups go first to the loader from ClassLoaderUtil and then to the jar
            // URLs. The loader passed in as parent is kept only for the shared packages handled
            // below.
            super(urls, ClassLoaderUtil.getParentClassLoader());
            this.parent = parent;
        }

        @Override
        protected Class<?> loadClass(final String name, final boolean resolve) throws ClassNotFoundException {
            final String packageName = getPackageName(name);
            // The version package and model.elements.data must match exactly, while any package
            // starting with the commons prefix matches. For example, IRecordFormat comes from the
            // outer loader, so both sides see the same Class object.
            if ("com.garnolor.dqc.tasks.hadoop.io.parquet.version".equals(packageName) || "com.garnolor.dqc.model.elements.data".equals(packageName)
                    || packageName.startsWith("com.garnolor.dqc.commons")) {
                Class<?> cls = parent.loadClass(name);
                if (resolve) {
                    // Resolves the class when the caller asks for it, as the default loadClass
                    // would.
                    super.resolveClass(cls);
                }
                return cls;
            }
            return super.loadClass(name, resolve);
        }

        /**
         * Example: "a.b.C" gives "a.b", and a name with no dot is returned whole.
         */
        private String getPackageName(final String name) {
            final int index = name.lastIndexOf('.');
            return index == -1 ? name : name.substring(0, index);
        }

    }
}
