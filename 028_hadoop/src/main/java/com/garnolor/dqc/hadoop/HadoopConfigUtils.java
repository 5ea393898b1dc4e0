/*
 * Helpers for the Hadoop side of the program. They build a Configuration with default resources
 * and fill it from HadoopProperties: authentication, a debug flag, shared and local roots unique
 * per host and user, extra values and cleaning intervals. Other helpers read those values back,
 * store and restore a project model through the creator class recorded in the configuration,
 * convert beans to and from XML, and run code under a file lock on a local directory. Every key is
 * namespaced with this class name by makeKey. getSharedLoc and getLocalLoc read the roots written
 * by setupEnv or setupRoots.
 */
package com.garnolor.dqc.hadoop;

import com.garnolor.dqc.commons.util.reflect.BeanUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.TypeUtils;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.util.xml.XmlPrinter;
import com.garnolor.dqc.hadoop.auth.AuthenticationMethod;
import com.garnolor.dqc.hadoop.auth.AuthenticationMethods;
import com.garnolor.dqc.hadoop.launcher.HadoopProperties;
import com.garnolor.dqc.hadoop.sync.FileSyncContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.mapreduce.JobContext;
import org.apache.hadoop.mapreduce.util.ConfigUtil;
import org.apache.hadoop.security.UserGroupInformation;
import org.apache.hadoop.util.ReflectionUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class HadoopConfigUtils {

  private static final String SHRKEY = makeKey("SHR", HadoopConfigUtils.class);
  private static final String LOCKEY = makeKey("LOC", HadoopConfigUtils.class);

  private static final String MODEL = makeKey("MODEL", HadoopConfigUtils.class);

  public static final String CELKEY = makeKey("CEL", HadoopConfigUtils.class);

  private static final String DBGKEY = makeKey("DBG", HadoopConfigUtils.class);

  /**
   * Guarded by the synchronized initConfigDefaults.
   */
  private static boolean initialized = false;

  private static synchronized void initConfigDefaults() {
    if (!initialized) {
      // These calls register process-wide default resources, so they run only once per JVM.
      ConfigUtil.loadResources();
      Configuration.addDefaultResource("bde-default.xml");
      Configuration.addDefaultResource("bde-conf.xml");
      initialized = true;
    }
  }

  public static Configuration getConfiguration() {
    initConfigDefaults();

    Configuration conf = new Configuration();
    // Makes the file output committer write a _SUCCESS marker into each job's output directory.
    conf.setBoolean("mapreduce.fileoutputcommitter.marksuccessfuljobs", true);

    return conf;
  }

  public static Configuration setupEnv(HadoopProperties hp) throws IOException {
    Configuration conf = getConfiguration();
    setupEnv(conf, hp);
    return conf;

  }

  /**
   * Augments the given configuration with authentication, debug flag, the shared and local folder
   * properties used by {@link FileSyncContext}, the configured values and the cleaning properties.
   * The shared and local directories are made unique per host and user.
   * 
   * @param config
   *          The configuration to augment with hadoop info
   * @param hp
   *          The hadoop properties to take the settings from
   * @throws IOException
   */
  public static void setupEnv(Configuration config, HadoopProperties hp) throws IOException {
    hp.ensureHadoopHome();

    AuthenticationMethod authenticationMethod = hp.getAuthenticationMethod();
    // A null authentication method falls back to the default method.
    if (authenticationMethod == null) {
      authenticationMethod = AuthenticationMethod.defaultMethod();
    }
    AuthenticationMethods.getAuthentication(authenticationMethod).setup(hp, config);

    config.setBoolean(DBGKEY, hp.isDebug());

    // For example, host "node1" and user "user1" give "node1_user1", so the shared root becomes
    // <shared>/node1_user1.
    String userRoot = getLocalHost() + "_" + UserGroupInformation.getLoginUser().getShortUserName();

    config.set(SHRKEY, new Path(hp.getHadoopShared(true), userRoot).toString());
    config.set(LOCKEY, new Path(hp.getHadoopLocal(true), userRoot).toString());

    // add rest of the values
    for (Map.Entry<String, String> me : hp.getConfValues().entrySet()) {
      // These are set after the built-in keys, so an entry with the same key replaces them.
      config.set(me.getKey(), me.getValue());
    }

    Long value;
    // set cleaning properties
    for (String sharedOffset : FileSyncContext.DIRS) {
      Configuration subConf = FileSyncContext.getSubConfiguration(config, sharedOffset);
      if ((value = hp.getCleaningMs(sharedOffset, true, false)) != null) {
        subConf.set(FileSyncContext.SDRMS, Long.toString(value));
      }
      if ((value = hp.getCleaningMs(sharedOffset, true, true)) != null) {
        subConf.set(FileSyncContext.SCIMS, Long.toString(value));
      }
      if ((value = hp.getCleaningMs(sharedOffset, false, false)) != null) {
        subConf.set(FileSyncContext.NDRMS, Long.toString(value));
      }
      if ((value = hp.getCleaningMs(sharedOffset, false, true)) != null) {
        subConf.set(FileSyncContext.NCIMS, Long.toString(value));
      }
    }
  }

  /**
   * Sets the roots exactly as given, without the host and user suffix that setupEnv adds.
   */
  public static void setupRoots(Configuration config, String shared, String local) {
    config.set(SHRKEY, shared);
    config.set(LOCKEY, local);
  }

  private static String getLocalHost() {
    try {
      return InetAddress.getLocalHost().getHostName();
    } catch (UnknownHostException e) {
      // Turns a failed host lookup into an unchecked exception.
      throw new RuntimeException(e);
    }
  }

  /**
   * For example, shared root "/s/node1_user1" with offset "tmp" gives "/s/node1_user1/tmp".
   */
  public static Path getSharedLoc(Configuration conf, String sharedOffset) {
    return new Path(getSharedLoc(conf), sharedOffset);
  }

  public static Path getSharedLoc(Configuration conf) {
    return new Path(conf.get(SHRKEY));
  }

  public static File getLocalLoc(Configuration conf, String sharedOffset) {
    return new File(getLocalLoc(conf), sharedOffset);
  }

  public static File getLocalLoc(Configuration conf) {
    return new File(conf.get(LOCKEY));
  }

  public static void setDebug(Configuration conf, boolean debug) {
    conf.setBoolean(DBGKEY, debug);
  }

  public static boolean isDebug(Configuration conf) {
    // Returns false when the key is not set.
    return conf.getBoolean(DBGKEY, false);
  }

  /**
   * For example makeKey("DBG", HadoopConfigUtils.class) gives
   * "com.garnolor.dqc.hadoop.HadoopConfigUtils.DBG".
   */
  public static String makeKey(String key, Class<?> context) {
    return context.getName() + "." + key;
  }

  /**
   * Records the creator class under MODEL before saving, so loadModel can instantiate the same
   * creator through ReflectionUtils, which needs a no-argument constructor.
   */
  public static void saveModel(IProjectModel model, Configuration conf) throws Exception {
    IProjectModelCreator creator = model.getCreator();

    conf.setClass(MODEL, creator.getClass(), IProjectModelCreator.class);

    creator.save(model, conf);
  }

  public static IProjectModel loadModel(JobContext job) throws Exception {
    Configuration conf = job.getConfiguration();

    Class<? extends IProjectModelCreator> cls = conf
        .getClass(MODEL, null, IProjectModelCreator.class);

    // No recorded creator class means no model was saved into this configuration.
    if (cls == null) {
      throw new IllegalStateException("model class not configured");
    } else {
      IProjectModelCreator creator = ReflectionUtils.newInstance(cls, conf);

      return creator.load(job);
    }
  }

  /**
   * A null xml returns the bean unchanged.
   */
  public static <T> T loadBean(T bean, String xml) throws ReflectionException, SAXException, IOException {
    if (xml == null) {
      return bean;
    }
    return deserializeBean(bean, XmlDomUtil.createRootElementFromString(xml));
  }

  public static <T> T loadBean(T bean, InputStream is) throws ReflectionException, SAXException, IOException {
    return deserializeBean(bean, XmlDomUtil.createRootElement(is, true, true));
  }

  /**
   * Fills the given bean in place and returns that same instance.
   */
  private static <T> T deserializeBean(T bean, Element root) throws ReflectionException {
    BeanUtil.setUpBean(bean, root);
    return bean;
  }

  public static String saveBean(Object bean) throws ReflectionException, IOException {
    StringWriter writer = new StringWriter();
    XmlPrinter.write(serializeBean(bean), "UTF-8", writer);
    return writer.toString();
  }

  public static void saveBean(Object bean, OutputStream os) throws ReflectionException, IOException {
    XmlPrinter.write(serializeBean(bean), "UTF-8", os, false);
  }

  /**
   * The root element is named after the bean's simple class name.
   */
  private static Element serializeBean(Object bean) throws ReflectionException {
    Document doc = XmlDomUtil.createNewDocument();

    Element root = doc.createElement(TypeUtils.getSimpleClassName(bean.getClass()));
    BeanUtil.serialize(root, bean);
    return root;
  }

  /**
   * Holds the lock on dir/.lock while run executes. Acquiring blocks until the lock is free, and
   * the lock is released in finally even when run throws.
   */
  public static <T, E extends Throwable> T runSynchronizedByFile(File dir, ILockedRun<T, E> run) throws E,
                                                                                               IOException {
    Lock lock = Lock.lock(dir);

    try {
      return run.run();
    } finally {
      lock.unlock();
    }
  }

  /**
   * Works recursively, creating parent folders first. It stops at null or at an existing
   * directory, and deletes a plain file at the path before creating the folder. The new folder is
   * made readable, writable and executable for all users, not just the owner.
   */
  public static void ensureLocalWorkingDir(File dir) throws IOException {
    if (dir == null || dir.isDirectory()) {
      return;
    }

    if (dir.isFile()) {
      if (!dir.delete()) {
        throw new IOException("Cannot delete file: " + dir);
      }
    }

    ensureLocalWorkingDir(dir.getParentFile());

    if (!dir.mkdir()) {
      throw new IOException("Cannot create folder: " + dir);
    }

    dir.setReadable(true, false);
    dir.setWritable(true, false);
    dir.setExecutable(true, false);
  }

  public interface ILockedRun<T, E extends Throwable> {

    public T run() throws E;
  }

  private static class Lock {

    private static final String LOCKF = ".lock";

    private final File f;
    private final FileOutputStream fos;

    public Lock(File f, FileOutputStream fos) {
      this.f = f;
      this.fos = fos;
    }

    @SuppressWarnings("resource")
    public static Lock lock(File file) throws IOException {
      File f = new File(file, LOCKF);

      while (true) {
        // Append mode keeps the mark that a previous holder wrote before releasing.
        FileOutputStream fos = new FileOutputStream(f, true);
        // Blocks until this process holds an exclusive lock on the file.
        fos.getChannel().lock();

        // A non-empty file was already deleted by its holder; retry on the current file.
        if (fos.getChannel().size() == 0) {
          // An empty file is the live lock file, so the lock is now held.
          return new Lock(f, fos);
        }
        // Closing releases the lock on the deleted file before the next attempt opens or creates a
        // fresh one.
        fos.close();
      }
    }

    public void unlock() throws IOException {
      // The file is deleted and marked non-empty while still locked; closing the stream then
      // releases the lock.
      try {
        if (f.delete()) {
          // The mark is written only after a successful delete; waiters that then get the lock see
          // size 1 and retry.
          fos.write(0);
        }
      } finally {
        fos.close();
      }
    }
  }

  public static Integer getClusterExecLimit(Configuration conf) {
    // -1 marks an unset limit, so both a missing key and an explicit -1 return null.
    int cn = conf.getInt(CELKEY, -1);

    return cn == -1 ? null : cn;
  }
}
