package com.garnolor.dqc.azure.auth.aad;

import com.garnolor.dqc.commons.classloader.ClassLoaderUtil;
import com.garnolor.dqc.commons.paths.PathsHelper;
import com.garnolor.dqc.commons.sql.config.IConnectionConfigurer;
import com.garnolor.dqc.commons.util.ClassPathUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;

public class AzureIdentityResourceHelperProvider {
    /**
     * Set on the first getInstance call and reused after that.
     */
    private static AzureIdentityResourceHelperProvider instance;

    private ClassLoader identityClassLoader;

    public AzureIdentityResourceHelperProvider(ClassLoader identityClassLoader) {
        this.identityClassLoader = identityClassLoader;
    }

    public static AzureIdentityResourceHelperProvider getInstance() {
        if (instance == null) {
            ClassLoader identityClassLoader = AzureIdentityResourceHelperProvider.IdentityClassLoader.create();
            instance = new AzureIdentityResourceHelperProvider(identityClassLoader);
        }

        return instance;
    }

    public ClassLoader getIdentityClassLoader() {
        return identityClassLoader;
    }

    public void setIdentityClassLoader(ClassLoader identityClassLoader) {
        this.identityClassLoader = identityClassLoader;
    }

    public static class IdentityClassLoader extends URLClassLoader {
        private ClassLoader parent;

        private IdentityClassLoader(URL[] urls, ClassLoader parent) {
            // Two parents: the super parent from ClassLoaderUtil serves normal delegation, while
            // the field is consulted only for the shared packages in loadClass.
            super(urls, ClassLoaderUtil.getParentClassLoader());
            this.parent = parent;
        }

        public static ClassLoader create() {
            try {
                String homePath = PathsHelper.guessDqcHome();
                // use the lib folder if it exists, otherwise the runtime folder
                homePath = new File(homePath + "/lib").exists() ? homePath +"/lib" : homePath + "/runtime";
                URL[] urls = ClassPathUtil.expandClassPathToUrls(new String[]{homePath + "/identity/*"});
                AzureClassPathBuilder azureClassPathBuilder = new AzureClassPathBuilder(new ArrayList(Arrays.asList(urls)));
                // "cif-azure-auth-x.jar" or "cif.azure.auth.jar" would match; with no match,
                // addJar throws IOException.
                azureClassPathBuilder.addJar("cif[.-]azure[.-]auth*.jar", new File(homePath).toPath());
                return new AzureIdentityResourceHelperProvider.IdentityClassLoader(azureClassPathBuilder.toUrls(),
                        IConnectionConfigurer.class.getClassLoader());
            } catch (IOException e) {
                // Setup I/O failures, including a missing auth jar, become unchecked, so
                // getInstance fails.
                throw new IllegalStateException(e);
            }
        }

        /**
         * Overrides {@link URLClassLoader#loadClass(String, boolean)} in order to load also classes in following packages from
         * the parent class loader:
         * <ul>
         * <li><code>com.garnolor.dqc.commons</code></li>
         * <li><code>org.slf4j</code></li>
         * </ul>
         *
         * @see URLClassLoader#loadClass(String, boolean)
         */
        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            String packageName = getPackageName(name);
            // Any package under com.garnolor.dqc.commons or org.slf4j, e.g.
            // com.garnolor.dqc.commons.auth, comes from the shared parent; other names follow
            // normal URLClassLoader delegation.
            if ("com.garnolor.dqc.commons.sql.config".equals(packageName)
                    || packageName.startsWith("com.garnolor.dqc.commons")
                    || packageName.startsWith("org.slf4j")) {
                // load the specified class from the parent class loader
                Class<?> cls = parent.loadClass(name);
                if (resolve) {
                    // Honors the resolve flag just as the default path would.
                    super.resolveClass(cls);
                }
                return cls;
            }
            return super.loadClass(name, resolve);
        }

        /**
         * @param name binary class name
         * @return package name
         */
        private String getPackageName(String name) {
            int index = name.lastIndexOf('.');
            // "a.b.C" gives "a.b", and the nested "a.b.C$D" also gives "a.b"; a name without a dot
            // is returned unchanged.
            return index == -1 ? name : name.substring(0, index);
        }
    }
}
