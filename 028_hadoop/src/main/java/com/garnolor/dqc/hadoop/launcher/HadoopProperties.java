/*
 * Reads a launch properties file into typed settings for classpath, authentication, Hadoop
 * directories and cleaning timings, and writes some of them into JVM system properties on request.
 * load reads the main file with environment variables replaced and merges in the sub-files named
 * by keys ending in .properties. It then fills each section from the merged set, resolving every
 * file path through a RelFileProvider based on the main file's folder or on _LOCALROOT_. Getters
 * that take env fall back to system properties or environment variables when the file left a value
 * unset. The ensure methods write the chosen values into process-wide system properties.
 */
package com.garnolor.dqc.hadoop.launcher;

import com.garnolor.dqc.commons.logging.loggers.DevNullLogger;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.secure.SymmetricSecureUtils;
import com.garnolor.dqc.hadoop.HadoopStringUtils;
import com.garnolor.dqc.hadoop.IFileProvider;
import com.garnolor.dqc.hadoop.auth.AuthenticationMethod;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * abstraction to help work with launch properties for Hadoop processing
 */
public class HadoopProperties {

    private static final String AUTH = "auth";
    private static final String BASIC_USER = "basic.user";
    private static final String BASIC_PASSWORD = "basic.password";
    private static final String HADOOP_USER_NAME = "HADOOP_USER_NAME";
    private static final String KERBEROS_CONF = "kerberos.conf";
    /**
     * This constant and KERBEROS_PRINCIPAL_CONF are JVM system property names, which
     * ensureKerberos reads and writes. KERBEROS_CONF and KERBEROS_PRINCIPAL are keys in the launch
     * file.
     */
    private static final String KERBEROS_CONF_CONF = "java.security.krb5.conf";
    private static final String KERBEROS_PRINCIPAL = "kerberos.principal";
    private static final String KERBEROS_PRINCIPAL_CONF = "sun.security.krb5.principal";
    private static final String KERBEROS_KEYTAB = "kerberos.keytab";
    private static final String HADOOP_HOME = "hadoop.home.dir";
    private static final String HADOOP_HOME_ENV = "HADOOP_HOME";
    private static final String HADOOP_SHARED = "hadoop.shared";
    private static final String HADOOP_LOCAL = "hadoop.local";

    /**
     * create sets this to a RelFileProvider, so each path read from the file resolves against the
     * main file's folder or against _LOCALROOT_.
     */
    private final IFileProvider fileProvider;
    private final Properties properties;
    private final ILogger logger;

    private boolean debug;
    private HadoopClasspath cp = new HadoopClasspath(true);
    private HadoopClasspath lcp = new HadoopClasspath(true);
    private File conf;
    private AuthenticationMethod authenticationMethod;
    private String basicUser;
    private String basicPassword;
    private File kerberosConf;
    private String kerberosPrincipal;
    private File kerberosKeytab;
    private File hadoopHome;
    private String hadoopShared;
    private String hadoopLocal;
    /**
     * Keyed by the full property name as built by getCleaningKey, such as
     * cleaning.tmp.shared.interval, and filled by loadCleaning and setCleaningMs.
     */
    private HashMap<String, Long> cleaningMs = new HashMap<>();

    private HadoopProperties(IFileProvider fileProvider, Properties properties, ILogger logger) {
        this.fileProvider = fileProvider;
        this.properties = properties;
        this.logger = logger;
    }

    public static HadoopProperties load(File propertiesFile, ILogger logger) throws IOException {
        return load(IFileProvider.DEFAULT, propertiesFile, logger);
    }

    /**
     * create must run before the section loaders, because it merges sub-files into properties and
     * builds the relative file provider that they resolve paths with.
     */
    public static HadoopProperties load(IFileProvider fp, File propertiesFile, ILogger logger) throws IOException {
        Properties properties = loadFile(fp, propertiesFile);
        HadoopProperties hadoopProperties = create(properties, fp, propertiesFile, logger);
        loadGeneral(hadoopProperties, properties, logger);
        loadCp(hadoopProperties, properties, logger);
        loadAuth(hadoopProperties, properties, logger);
        loadHadoop(hadoopProperties, properties, logger);
        loadCleaning(hadoopProperties, properties, logger);
        return hadoopProperties;
    }

    private static Properties loadFile(IFileProvider fp, File propertiesFile) throws IOException {
        Properties properties = LauncherUtils.loadProperties(fp.getFile(propertiesFile));
        // Environment variable references are replaced file by file, so a sub-file that create
        // loads through here gets the same treatment.
        LauncherUtils.replaceEnvVars(properties);
        return properties;
    }

    private static HadoopProperties create(Properties properties, IFileProvider fp, File propertiesFile, ILogger logger) throws IOException {
        propertiesFile = fp.getFile(propertiesFile);
        // Relative paths are based on the properties file's folder unless _LOCALROOT_ is set. An
        // absolute _LOCALROOT_ replaces that folder and a relative one is joined to it, so
        // /opt/run/app.properties with _LOCALROOT_=../lib gives /opt/run/../lib.
        File relativeTo = propertiesFile.getParentFile();
        String relToProp = properties.getProperty("_LOCALROOT_");
        if (relToProp != null) {
            relativeTo = resolve(relativeTo, relToProp);
        }
        fp = new RelFileProvider(fp, relativeTo);
        // stringPropertyNames returns a set that is not backed by the Properties object, so keys
        // merged in from sub-files are not visited here, and a .properties key inside a sub-file
        // is not followed.
        for (String key : properties.stringPropertyNames()) {
            if (key.endsWith(".properties")) {
                String val = properties.getProperty(key);
                if (val != null) {
                    Properties sub = loadFile(fp, new File(val));
                    for (String key2 : sub.stringPropertyNames()) {
                        // putIfAbsent keeps any value already present. The main file therefore
                        // wins over its sub-files, and among sub-files the one merged first, in
                        // the set's iteration order, wins.
                        properties.putIfAbsent(key2, sub.getProperty(key2));
                    }
                }
            }
        }
        return new HadoopProperties(fp, properties, logger);
    }

    /**
     * Reads only the classpath section, using the default file provider and no logging, and
     * returns the URLs of getAllCp, including the conf path.
     */
    public static URL[] loadCp(File propertiesFile) throws IOException {
        IFileProvider fp = IFileProvider.DEFAULT;
        ILogger logger = DevNullLogger.LOGGER;
        Properties properties = loadFile(fp, propertiesFile);
        HadoopProperties hadoopProperties = create(properties, fp, propertiesFile, logger);
        loadCp(hadoopProperties, properties, logger);
        return hadoopProperties.getAllCp().toURLs();
    }

    private static void loadGeneral(HadoopProperties hadoopProperties, Properties properties, ILogger logger) {
        // debug is on only when the value is true in any letter case; any other value, or a
        // missing key, leaves it off.
        hadoopProperties.setDebug("true".equalsIgnoreCase(properties.getProperty("debug")));
    }

    public boolean isDebug() {
        return debug;
    }

    private void setDebug(boolean debug) {
        this.debug = debug;
    }

    private static void loadCp(HadoopProperties hadoopProperties, Properties properties, ILogger logger) {
        // Both classpaths ask HadoopClasspath.load for unique entries, and only cp passes
        // scala-library*.jar as an exclude.
        hadoopProperties.setCp(getClasspath(hadoopProperties.fileProvider, properties, logger, "cp", true, "scala-library*.jar"));
        hadoopProperties.setLcp(getClasspath(hadoopProperties.fileProvider, properties, logger, "lcp", true));
        hadoopProperties.setConf(resolve(hadoopProperties.fileProvider, properties.getProperty("conf")));
    }

    /**
     * Takes every key named prefix or prefix followed by a dot and more, in sorted order. Each
     * value is split on the platform path separator and each piece is resolved; blank pieces
     * resolve to null and are dropped. With cp=a.jar and cp.x=b.jar on Unix, the keys sort to cp
     * then cp.x, giving a.jar then b.jar relative to the base folder.
     */
    protected static HadoopClasspath getClasspath(IFileProvider fp, Properties properties, ILogger logger, String prefix, boolean unique, String... excludes) {
        Collection<String> cps = getPrefixedProperties(properties, prefix);
        List<File> files = cps.stream().flatMap(cp -> getResolvedSplitProperty(fp, properties, cp).stream()).filter(f -> f != null).collect(Collectors.toList());
        return HadoopClasspath.load(files, unique, logger, excludes);
    }

    protected static List<File> getResolvedSplitProperty(IFileProvider fp, Properties properties, String key) {
        return Arrays.stream(HadoopStringUtils.splitArray(File.pathSeparatorChar, properties.getProperty(key))).map(cp -> resolve(fp, cp)).collect(Collectors.toList());
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public int getIntProperty(String key, int def) {
        String val = properties.getProperty(key);
        if (val == null) {
            return def;
        }
        // The value is not trimmed, so a value with surrounding spaces throws
        // NumberFormatException, as does any non-integer.
        return Integer.parseInt(val);
    }

    public void setCp(HadoopClasspath cp) {
        this.cp = cp;
    }

    public HadoopClasspath getCp() {
        return cp;
    }

    public void setLcp(HadoopClasspath lcp) {
        this.lcp = lcp;
    }

    public HadoopClasspath getLcp() {
        return lcp;
    }

    public void setConf(File conf) {
        this.conf = conf;
    }

    public File getConf() {
        return conf;
    }

    public Map<String, String> getConfValues() {
        Map<String, String> out = new HashMap<>();
        for (String key : getPrefixedProperties(properties, "conf.")) {
            // Strips the five characters of conf., so conf.fs.defaultFS=x becomes fs.defaultFS=x.
            // The plain conf key, which loadCp reads as the configuration path, does not match.
            out.put(key.substring(5), properties.getProperty(key));
        }
        return out;
    }

    public HadoopClasspath getJarsCp() {
        return HadoopClasspath.merged(true, cp, lcp);
    }

    public HadoopClasspath getAllCp() {
        HadoopClasspath hadoopClasspath = getJarsCp();
        if (conf != null) {
            // The conf path is added to the classpath that getJarsCp returns after merging cp and
            // lcp.
            hadoopClasspath.addFile(conf.toPath());
        }
        return hadoopClasspath;
    }

    private static void loadAuth(HadoopProperties hadoopProperties, Properties properties, ILogger logger) {
        hadoopProperties.setAuthenticationMethod(loadAuthenticationMethod(properties));
        hadoopProperties.setBasicUser(properties.getProperty(BASIC_USER));
        // The basic.password value goes through SymmetricSecureUtils.decryptString before it is
        // kept.
        hadoopProperties.setBasicPassword(SymmetricSecureUtils.decryptString(properties.getProperty(BASIC_PASSWORD)));
        hadoopProperties.setKerberosConf(resolve(hadoopProperties.fileProvider, properties.getProperty(KERBEROS_CONF)));
        hadoopProperties.setKerberosPrincipal(properties.getProperty(KERBEROS_PRINCIPAL));
        hadoopProperties.setKerberosKeytab(resolve(hadoopProperties.fileProvider, properties.getProperty(KERBEROS_KEYTAB)));
    }

    public static AuthenticationMethod loadAuthenticationMethod(Properties properties) {
        // The value is trimmed and upper-cased before valueOf, so letter case and surrounding
        // spaces don't matter. A missing or blank value gives the default method, and an unknown
        // one throws with the allowed names and the original exception as cause.
        String auth = StringUtil.trimToNull(properties.getProperty(AUTH));
        if (auth == null) {
            return AuthenticationMethod.defaultMethod();
        }
        try {
            return AuthenticationMethod.valueOf(auth.toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Use auth equal to one of " + Arrays.toString(AuthenticationMethod.values()), e);
        }
    }

    public AuthenticationMethod getAuthenticationMethod() {
        return authenticationMethod;
    }

    public void setAuthenticationMethod(AuthenticationMethod authenticationMethod) {
        this.authenticationMethod = authenticationMethod;
    }

    public String getBasicUser(boolean env) {
        // When env is set and the file has no basic.user, this falls back through StringUtil.nvl
        // over the basic.user system property, then the HADOOP_USER_NAME environment variable,
        // then the user.name system property, in that argument order.
        if (env && basicUser == null) {
            return StringUtil.nvl(System.getProperty(BASIC_USER), System.getenv(HADOOP_USER_NAME), System.getProperty("user.name"));
        }
        return basicUser;
    }

    public void setBasicUser(String authBasic) {
        this.basicUser = authBasic;
    }

    public String getBasicPassword() {
        return basicPassword;
    }

    public void setBasicPassword(String passw) {
        this.basicPassword = passw;
    }

    
    public void ensureBasic() {
        String basicUser = getBasicUser(true);
        if (basicUser == null) {
            throw new IllegalStateException(BASIC_USER + " nor " + HADOOP_USER_NAME + " was not set");
        }
        logger.info("Setting " + HADOOP_USER_NAME + " to " + basicUser);
        // Writes a JVM system property, not an environment variable, so it applies process-wide to
        // code that runs after this call.
        System.setProperty(HADOOP_USER_NAME, basicUser);
    }

    public File getKerberosConf(boolean env) {
        // When env is set and the file has no kerberos.conf, this returns the current
        // java.security.krb5.conf system property as a File, or null when that property is unset.
        if (env && kerberosConf == null) {
            String path = System.getProperty(KERBEROS_CONF_CONF);
            if (path == null) {
                return null;
            }
            return new File(path);
        }
        return kerberosConf;
    }

    public void setKerberosConf(File kerberosConf) {
        this.kerberosConf = kerberosConf;
    }

    public String getKerberosPrincipal(boolean env) {
        if (env && kerberosPrincipal == null) {
            return System.getProperty(KERBEROS_PRINCIPAL_CONF);
        }
        return kerberosPrincipal;
    }

    public void setKerberosPrincipal(String kerberosPrincipal) {
        this.kerberosPrincipal = kerberosPrincipal;
    }

    public File getKerberosKeytab() {
        return kerberosKeytab;
    }

    public void setKerberosKeytab(File kerberosKeytab) {
        this.kerberosKeytab = kerberosKeytab;
    }

    
    public void ensureKerberos() {
        String kerberosPrincipal = getKerberosPrincipal(true);
        if (kerberosPrincipal == null) {
            throw new IllegalStateException(KERBEROS_PRINCIPAL + " must be set");
        }
        System.setProperty(KERBEROS_PRINCIPAL_CONF, kerberosPrincipal);
        logger.info("Setting " + KERBEROS_PRINCIPAL_CONF + " to " + kerberosPrincipal);

        // Unlike the principal, the conf is optional. When none is found the system property stays
        // as it was, and an existing relative value is rewritten as an absolute path.
        File kerberosConf = getKerberosConf(true);
        if (kerberosConf != null) {
            System.setProperty(KERBEROS_CONF_CONF, kerberosConf.getAbsolutePath());
            logger.info("Setting " + KERBEROS_CONF_CONF + " to " + kerberosConf);
        }
    }

    private static void loadHadoop(HadoopProperties hadoopProperties, Properties properties, ILogger logger) {
        hadoopProperties.setHadoopHome(resolve(hadoopProperties.fileProvider, properties.getProperty(HADOOP_HOME)));
        hadoopProperties.setHadoopShared(properties.getProperty(HADOOP_SHARED));
        hadoopProperties.setHadoopLocal(properties.getProperty(HADOOP_LOCAL));
    }

    public File getHadoopHome(boolean env) {
        if (env && hadoopHome == null) {
            // Falls back to the hadoop.home.dir system property, then to the HADOOP_HOME
            // environment variable.
            String hh = StringUtil.nvl(System.getProperty(HADOOP_HOME), System.getenv(HADOOP_HOME_ENV));
            return hh == null ? null : new File(hh);
        }
        return hadoopHome;
    }

    public void setHadoopHome(File hadoopHome) {
        this.hadoopHome = hadoopHome;
    }

    public String getHadoopShared(boolean env) {
        if (env && hadoopShared == null) {
            // /tmp is the default only in env mode; without env a missing value stays null.
            return System.getProperty(HADOOP_SHARED, "/tmp");
        }
        return hadoopShared;
    }

    public void setHadoopShared(String hadoopShared) {
        this.hadoopShared = hadoopShared;
    }

    public String getHadoopLocal(boolean env) {
        if (env && hadoopLocal == null) {
            // Uses the same fallback as getHadoopShared, reading the hadoop.local system property.
            return System.getProperty(HADOOP_LOCAL, "/tmp");
        }
        return hadoopLocal;
    }

    public void setHadoopLocal(String hadoopLocal) {
        this.hadoopLocal = hadoopLocal;
    }

    public void ensureHadoopHome() {
        File hadoopHome = getHadoopHome(true);
        // Unlike the other ensure methods, finding no value is not an error here; the system
        // property is simply left untouched.
        if (hadoopHome != null) {
            logger.info("Setting " + HADOOP_HOME + " to " + hadoopHome);
            System.setProperty(HADOOP_HOME, hadoopHome.getAbsolutePath());
        }
    }

    protected static List<String> getPrefixedProperties(Properties properties, String prefix) {
        Pattern patt;
        // A prefix ending in a dot needs at least one more character after it. Any other prefix
        // matches a key that is exactly the prefix, or the prefix followed by a dot and more. So
        // cp matches cp and cp.x but not cpx, and conf. matches conf.a but not conf.
        if (prefix.endsWith(".")) {
            patt = Pattern.compile(Pattern.quote(prefix) + ".+");
        } else {
            patt = Pattern.compile(Pattern.quote(prefix) + "(\\..+)?");
        }
        // Sorting fixes the order in which classpath keys contribute entries.
        return properties.stringPropertyNames().stream().filter(key -> patt.matcher(key).matches()).sorted().collect(Collectors.toList());
    }

    public Properties getSparkProperties() {
        Properties out = new Properties();
        // Keys keep their spark. prefix here, unlike getConfValues, which strips conf.
        for (String key : getPrefixedProperties(properties, "spark.")) {
            out.setProperty(key, properties.getProperty(key));
        }
        return out;
    }

    private static File resolve(IFileProvider fp, String loc) {
        // A blank or missing location gives null rather than a File for an empty path.
        loc = StringUtil.trimToNull(loc);
        if (loc == null) {
            return null;
        }
        return fp.getFile(new File(loc));
    }

    private static File resolve(File relativeTo, String loc) {
        if (loc == null || loc.isEmpty()) {
            return null;
        }
        char c = loc.charAt(0);
        // A location counts as absolute when it starts with a slash or backslash, or has a colon
        // as its second character as with a drive letter, such as C:\data. Everything else,
        // including ./x, is joined to relativeTo, and no trimming is done here.
        if (c == '\\' || c == '/' || (loc.length() > 1 && loc.charAt(1) == ':')) {
            return new File(loc);
        }
        return new File(relativeTo, loc);
    }


    /**
     * Resolves each requested file against a fixed base folder before passing it to the delegate;
     * a null delegate is replaced by IFileProvider.DEFAULT.
     */
    private static class RelFileProvider implements IFileProvider {

        private final IFileProvider delegate;
        private final File relativeTo;

        private RelFileProvider(IFileProvider delegate, File relativeTo) {
            this.delegate = delegate == null ? IFileProvider.DEFAULT : delegate;
            this.relativeTo = relativeTo;
        }

        @Override
        public File getFile(File file) {
            return delegate.getFile(resolve(relativeTo, file.getPath()));
        }

    }

    private static String getCleaningKey(String sharedOffset, boolean shared, boolean interval) {
        // Builds the map key from three parts joined with dots, so (tmp, true, false) gives
        // cleaning.tmp.shared.retention.
        return "cleaning." + HadoopStringUtils.joinArray('.', new String[] { sharedOffset, shared ? "shared" : "node", interval ? "interval" : "retention" });
    }

    private static void loadCleaning(HadoopProperties hadoopProperties, Properties properties, ILogger logger) {
        // The offset part may not contain a dot, so cleaning.a.b.shared.interval is rejected. The
        // plain cleaning key is also returned by the prefix lookup and gets warned about as
        // illegal.
        Pattern p = Pattern.compile("cleaning\\.([^.]+)\\.(shared|node)\\.(interval|retention)");
        List<String> prefixedProperties = getPrefixedProperties(properties, "cleaning");
        for (String key : prefixedProperties) {
            if (p.matcher(key).matches()) {
                try {
                    // Long.valueOf does not trim, so a value with spaces is logged and skipped
                    // like any other non-number.
                    hadoopProperties.cleaningMs.put(key, Long.valueOf(properties.getProperty(key)));
                } catch (NumberFormatException e) {
                    logger.warn("Cleaning key " + key + " has an invalid value: " + properties.getProperty(key) + "; skipping.");
                }
            } else {
                logger.warn("Illegal cleaning key: " + key + "; skipping.");
            }
        }
    }

    public Long getCleaningMs(String sharedOffset, boolean shared, boolean interval) {
        // Returns null when no value was loaded or set for that combination.
        return cleaningMs.get(getCleaningKey(sharedOffset, shared, interval));
    }

    public void setCleaningMs(String sharedOffset, boolean shared, boolean interval, Long value) {
        // A null value removes the entry instead of storing null.
        if (value != null) {
            cleaningMs.put(getCleaningKey(sharedOffset, shared, interval), value);
        } else {
            cleaningMs.remove(getCleaningKey(sharedOffset, shared, interval));
        }
    }

}
