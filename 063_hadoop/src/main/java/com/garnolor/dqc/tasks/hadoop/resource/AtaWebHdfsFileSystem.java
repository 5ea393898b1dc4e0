/*
 * Exposes a REST-based HDFS service as a Hadoop FileSystem under the "atawebhdfs" scheme,
 * forwarding each file operation to a service connection. The static updateConfiuration writes the
 * implementation class, default file system, REST URL and credentials into a config store. Hadoop
 * later calls initialize, which reads those same properties back, builds a REST driver and opens
 * the connection. Relative paths are resolved against the working directory before being turned
 * into HdfsPath values, and service descriptors are turned back into FileStatus objects.
 * initialize must run before any other operation, because every operation uses the connection and
 * working directory it sets.
 */
package com.garnolor.dqc.tasks.hadoop.resource;

import com.garnolor.dqc.ahd.core.HadoopDriverContext;
import com.garnolor.dqc.ahd.core.HadoopDriverLoggerAdapter;
import com.garnolor.dqc.ahd.core.configuration.IConfiguration;
import com.garnolor.dqc.ahd.core.services.authentication.IHadoopAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.authentication.IKerberosAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.authentication.ISimpleAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.authentication.KerberosAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.authentication.SimpleAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.hdfs.AbstractHdfsInputStream;
import com.garnolor.dqc.ahd.core.services.hdfs.HdfsPath;
import com.garnolor.dqc.ahd.core.services.hdfs.IHdfsResourceDesc;
import com.garnolor.dqc.ahd.core.services.hdfs.IHdfsService;
import com.garnolor.dqc.ahd.core.services.hdfs.IHdfsServiceConnection;
import com.garnolor.dqc.ahd.restapi.Driver;
import com.garnolor.dqc.ahd.restapi.RestApiUtil;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.hadoop.HadoopConfigStore;

import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FSDataInputStream;
import org.apache.hadoop.fs.FSDataOutputStream;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.fs.PositionedReadable;
import org.apache.hadoop.fs.Seekable;
import org.apache.hadoop.fs.permission.FsPermission;
import org.apache.hadoop.security.UserGroupInformation;
import org.apache.hadoop.util.Progressable;

public class AtaWebHdfsFileSystem extends FileSystem {
  
  /**
   * Used both as the property prefix and as the scheme that replaces the REST URL's scheme in
   * fs.defaultFS.
   */
  private static final String SCHEME = "atawebhdfs";
  private static final String SCHEME_SEPARATOR = "://";
  
  private static final String PROP_PREFIX = "fs.atawebhdfs.";
  private static final String PROP_URL = PROP_PREFIX + "url";
  private static final String PROP_AUTHENTICATION = PROP_PREFIX + "authentication";
  private static final String PROP_USER = PROP_PREFIX + "user";
  private static final String PROP_PASSWORD = PROP_PREFIX + "password";
  private static final String PROP_PRINCIPAL = PROP_PREFIX + "principal";
  private static final String PROP_KEYTAB = PROP_PREFIX + "keytab";
  
  private static final String VALUE_AUTH_TYPE_SIMPLE = "simple";
  private static final String VALUE_AUTH_TYPE_KERBEROS = "kerberos";
  
  /**
   * Set once in initialize; every file operation goes through it, so calls made before initialize
   * fail.
   */
  private IHdfsServiceConnection connection;
  private Path workingDirectory;
  private URI uri;
  
  public String getScheme() {
    return SCHEME;
  }
  
  @Override
  public void initialize(final URI uri, final Configuration conf) throws IOException {
    super.initialize(uri, conf);
    this.uri = uri;
    // Reads the keys that updateConfiuration and storeAuthentication wrote, so both sides must use
    // the same property names.
    final HadoopConfigStore config = new HadoopConfigStore(conf);
    final String url = config.getValue(PROP_URL);
    final IHadoopAuthenticationConfig authConfig = readAuthentication(config);
    
    // The driver finds its endpoint under "restapi.fs.url", the same key updateConfiuration reads
    // when it derives the URL, so the configured URL is passed straight back in.
    final Map<String, String> map = new HashMap<String, String>();
    map.put("restapi.fs.url", url);
    final Driver driver = new Driver();
    final HadoopDriverContext context = new HadoopDriverContext(HadoopDriverLoggerAdapter.NULL_LOGGER, null, map, false);
    driver.initialize(context, this.getClass().getClassLoader());
    final IHdfsService service = driver.getService(IHdfsService.class);
    
    this.connection = service.connect(authConfig);
    this.workingDirectory = new Path("/user/" + UserGroupInformation.getCurrentUser().getShortUserName()).makeQualified(uri, null);
  }
  
  @Override
  public URI getUri() {
    return this.uri;
  }
  
  @Override
  public FSDataInputStream open(final Path path, final int bufferSize) throws IOException {
    // FSDataInputStream only accepts streams that are Seekable and PositionedReadable, so the raw
    // REST stream is wrapped in the inner adapter first.
    final AbstractHdfsInputStream is = this.connection.openInputStream(toHdfsPath(path));
    return new FSDataInputStream(new InputStream(is));
  }
  
  @Override
  public FSDataOutputStream create(final Path path, final FsPermission permission, final boolean overwrite, final int bufferSize, final short replication, final long blockSize, final Progressable progress) throws IOException {
    // The REST stream is wrapped with null statistics, so no byte counts are recorded for it.
    final OutputStream os = this.connection.createFile(toHdfsPath(path));
    return new FSDataOutputStream(os, null);
  }
  
  @Override
  public FSDataOutputStream append(final Path path, final int bufferSize, final Progressable progress) throws IOException {
    final OutputStream os = this.connection.append(toHdfsPath(path), bufferSize);
    return new FSDataOutputStream(os, null);
  }
  
  @Override
  public boolean rename(final Path src, final Path dst) throws IOException {
    return this.connection.rename(toHdfsPath(src), toHdfsPath(dst));
  }
  
  @Override
  public boolean delete(final Path path, final boolean recursive) throws IOException {
    return this.connection.delete(toHdfsPath(path), recursive);
  }
  
  @Override
  public FileStatus[] listStatus(Path path) throws FileNotFoundException, IOException {
    // Returns one FileStatus per descriptor, in the order the service returns them. An empty
    // listing gives an empty array.
    final IHdfsResourceDesc[] descs = connection.listResources(toHdfsPath(path));
    final List<FileStatus> out = new ArrayList<FileStatus>(descs.length);
    for (IHdfsResourceDesc desc : descs) {
      out.add(toFileStatus(desc));
    }
    return out.toArray(new FileStatus[out.size()]);
  }
  
  @Override
  public void setWorkingDirectory(Path workingDirectory) {
    this.workingDirectory = workingDirectory;
  }
  
  @Override
  public Path getWorkingDirectory() {
    return this.workingDirectory;
  }
  
  @Override
  public boolean mkdirs(Path path, FsPermission permission) throws IOException {
    return connection.mkdirs(toHdfsPath(path));
  }
  
  @Override
  public FileStatus getFileStatus(Path path) throws IOException {
    final IHdfsResourceDesc desc = this.connection.getFileStatus(toHdfsPath(path));
    return toFileStatus(desc);
  }
  
  /**
   * Only REST-API providers are accepted; any other provider throws IllegalStateException. An
   * IOException from the URL lookup is rethrown as an unchecked RuntimeException.
   */
  public static void updateConfiuration(final HdfsResourceProvider provider, IConfigStore conf) {
    if (!provider.isRestApi()) {
      throw new IllegalStateException("HDFS resource provider must be REST API based.");
    }
    final IConfiguration config = RestApiUtil.createConfiguration(provider.getDriverContext(), IHdfsService.class);
    
    final URL url;
    try {
      url = RestApiUtil.getUrlForRestClient(config, "restapi.fs.url");
    } catch (IOException e) {
      throw new RuntimeException(e);
    }

    conf.setValue("fs." + SCHEME + ".impl", AtaWebHdfsFileSystem.class.getName());
    
    // The default file system is the REST URL with its scheme replaced by this file system's scheme
    final String urlString = url.toString();
    String defaultFsUrlString = urlString;
    final int index = urlString.indexOf(SCHEME_SEPARATOR);
    if (index != -1) {
      defaultFsUrlString = SCHEME + SCHEME_SEPARATOR + urlString.substring(index + SCHEME_SEPARATOR.length()); 
    }

    conf.setValue("fs.defaultFS", defaultFsUrlString);
    // Keeps the original REST URL, with its http scheme, under the key initialize reads as
    // PROP_URL.
    conf.setValue("fs.atawebhdfs.url", urlString);
    
    final IHadoopAuthenticationConfig authConfig = provider.getAuthConfig();
    storeAuthentication(authConfig, conf);
  }
  
  private static void storeAuthentication(final IHadoopAuthenticationConfig authConfig, final IConfigStore conf) {
    // Simple authentication stores a user and an optional password; Kerberos stores a principal
    // and an optional keytab. Any other config type throws.
    if (authConfig instanceof ISimpleAuthenticationConfig) {
      final ISimpleAuthenticationConfig simpleAuthConfig = (ISimpleAuthenticationConfig) authConfig;
      conf.setValue(PROP_AUTHENTICATION, VALUE_AUTH_TYPE_SIMPLE);
      conf.setValue(PROP_USER, simpleAuthConfig.getUser());
      setNotNull(conf, PROP_PASSWORD, simpleAuthConfig.getPassword());
    } else if (authConfig instanceof IKerberosAuthenticationConfig) {
      final IKerberosAuthenticationConfig kerbAuthConfig = (IKerberosAuthenticationConfig) authConfig;
      conf.setValue(PROP_AUTHENTICATION, VALUE_AUTH_TYPE_KERBEROS);
      conf.setValue(PROP_PRINCIPAL, kerbAuthConfig.getPrincipal());
      setNotNull(conf, PROP_KEYTAB, kerbAuthConfig.getKeytab());
    } else {
      throw new IllegalStateException("Unsupported authentication type: " + authConfig.getClass().getName());
    }
  }
  
  /**
   * Mirror of storeAuthentication. An auth type that is missing or unrecognised throws
   * IllegalStateException.
   */
  private static IHadoopAuthenticationConfig readAuthentication(final IConfigStore conf) {
    final String authType = conf.getValue(PROP_AUTHENTICATION);
    if (VALUE_AUTH_TYPE_SIMPLE.equals(authType)) {
      final SimpleAuthenticationConfig simpleAuthConfig = new SimpleAuthenticationConfig();
      simpleAuthConfig.setUser(conf.getValue(PROP_USER));
      simpleAuthConfig.setPassword(conf.getValue(PROP_PASSWORD));
      return simpleAuthConfig;
    }
    if (VALUE_AUTH_TYPE_KERBEROS.equals(authType)) {
      final KerberosAuthenticationConfig kerbAuthConfig = new KerberosAuthenticationConfig();
      kerbAuthConfig.setPrincipal(conf.getValue(PROP_PRINCIPAL));
      kerbAuthConfig.setKeytab(conf.getValue(PROP_KEYTAB));
      return kerbAuthConfig;
    }
    throw new IllegalStateException("Unsupported authentication type: " + authType);
  }
  
  private static void setNotNull(final IConfigStore conf, final String key, final String value) {
    // Null values are skipped, so an absent optional credential leaves its key unset instead of
    // writing null.
    if (value != null) {
      conf.setValue(key, value);
    }
  }
  
  private FileStatus toFileStatus(final IHdfsResourceDesc desc) {
    // The service path is converted back to a Hadoop Path through its string form.
    return new FileStatus(desc.getLength(), desc.isDirectory(), desc.getReplication(), desc.getBlockSize(), desc.getModificationTime(), desc.getAccessTime(), new FsPermission(desc.getPermission()), desc.getOwner(), desc.getGroup(), fromHdfsPath(desc.getPath()));
  }
  
  private Path fromHdfsPath(final HdfsPath path) {
    return new Path(path.toString());
  }
  
  private HdfsPath toHdfsPath(final Path path) {
    final Path resolved = path.isAbsolute() ? path : new Path(this.workingDirectory, path);
    return new HdfsPath(resolved.toString());
  }
  
  /**
   * Adapts the REST input stream to the Seekable and PositionedReadable interfaces that
   * FSDataInputStream requires. Positioned reads seek the shared stream and restore the previous
   * position afterwards, as the usual contract requires.
   */
  private class InputStream extends FilterInputStream implements Seekable, PositionedReadable {
    /**
     * Every method below casts the wrapped stream, which relies on this constructor accepting only
     * AbstractHdfsInputStream.
     */
    protected InputStream(final AbstractHdfsInputStream in) {
      super(in);
    }
    
    /**
     * Seeks, reads, then restores the old position in finally, so the position is restored even if
     * the read throws. For example, at position 100, read(10, ...) reads from offset 10 and leaves
     * the stream back at 100.
     */
    public int read(long position, byte[] buffer, int offset, int length) throws IOException {
      final long oldPos = this.getPos();
      try {
        this.seek(position);
        return ((AbstractHdfsInputStream) this.in).read(buffer, offset, length);
      } finally {
        this.seek(oldPos);
      }
    }
    
    /**
     * Uses the same save, seek and restore pattern, but fills the whole requested length.
     */
    public void readFully(long position, byte[] buffer, int offset, int length) throws IOException {
      final long oldPos = this.getPos();
      try {
        this.seek(position);
        ((AbstractHdfsInputStream) this.in).readFully(buffer, offset, length);
      } finally {
        this.seek(oldPos);
      }
    }
    
    public void readFully(long position, byte[] buffer) throws IOException {
      final long oldPos = this.getPos();
      try {
        this.seek(position);
        ((AbstractHdfsInputStream) this.in).readFully(buffer);
      } finally {
        this.seek(oldPos);
      }
    }
    
    public void seek(long pos) throws IOException {
      ((AbstractHdfsInputStream) this.in).seek(pos);
    }
    
    public long getPos() throws IOException {
      return ((AbstractHdfsInputStream) this.in).getPos();
    }
    
    /**
     * Returns false, meaning no alternative source is ever tried.
     */
    public boolean seekToNewSource(long targetPos) throws IOException {
      return false;
    }
  }
}
