/*
 * Gives Hadoop file-system access to resources by loading a distribution driver, taking its HDFS
 * service and sending each per-path operation through one connection that is opened lazily. The
 * constructor builds the service from ResourceProviderParameters. Any failure is caught and stored
 * as a validation message rather than thrown, so the provider object always exists. validate
 * reports that stored message, and createConnection turns it into an IOException for every later
 * operation. Subclasses choose the resource class, the provider type and the authentication config
 * used when the connection is first opened.
 */
package com.garnolor.dqc.tasks.hadoop.resource;

import com.garnolor.dqc.ahd.core.FolderBasedHadoopDriverProvider;
import com.garnolor.dqc.ahd.core.HadoopDriverContext;
import com.garnolor.dqc.ahd.core.HadoopDriverLoggerAdapter;
import com.garnolor.dqc.ahd.core.IHadoopDriverContext;
import com.garnolor.dqc.ahd.core.IHadoopDriverProvider;
import com.garnolor.dqc.ahd.core.services.hdfs.HdfsPath;
import com.garnolor.dqc.ahd.core.services.hdfs.IHdfsResourceDesc;
import com.garnolor.dqc.ahd.core.services.hdfs.IHdfsService;
import com.garnolor.dqc.ahd.core.services.hdfs.IHdfsServiceConnection;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.util.reflect.ObjectUtils;
import com.garnolor.dqc.hadoop.HadoopClassPathBuilder;
import com.garnolor.dqc.resources.IManagedResourceProvider;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.IResourceProviderType;
import com.garnolor.dqc.resources.validation.IResourceDescriptor;
import com.garnolor.dqc.resources.validation.IResourceValidationContext;
import com.garnolor.dqc.resources.validation.ResourceSeverity;
import com.garnolor.dqc.resources.validation.ResourceValidationMessage;
import com.garnolor.dqc.tasks.hadoop.support.authentication.IHadoopAuthenticationConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract class for resource providers for hadoop based file systems
 */
public abstract class HadoopResourceProviderBase implements IManagedResourceProvider {

    static final String PROTO_HDFS = "hdfs";

    /**
     * Null when construction failed, in which case isValid is false and validationMessage holds
     * the reason.
     */
    private final IHdfsService hdfsService;
    /**
     * Set inside createHdfsService, so it stays null if that method throws before creating the
     * context, for example on a parameters error message.
     */
    private IHadoopDriverContext driverContext;
    /**
     * Opened by the first createConnection call and reused by every later operation of this
     * provider. Nothing here closes or resets it.
     */
    private IHdfsServiceConnection cachedConn = null;

    /**
     * Assigned only on the failure path of the constructor; read only when isValid is false.
     */
    private ResourceValidationMessage validationMessage;
    private boolean isValid;

    public HadoopResourceProviderBase(ResourceProviderParameters params) {
        IHdfsService hdfsService = null;
        try {
            hdfsService = createHdfsService(params);
            isValid = true;
        } catch (Exception e) {
            isValid = false;
            validationMessage = new ResourceValidationMessage(ResourceSeverity.ERROR,
                    "runtime.error.hadoop.distribution.problem",
                    new Object[]{params.getDistrName(), params.getResourceName(),
                    e.getMessage()});
        }
        // Assigned once after the try so the final field gets exactly one assignment, whether the
        // service was created or not.
        this.hdfsService = hdfsService;
    }

    /**
     * Builds the class path URLs, creates the driver context, loads the driver through
     * FolderBasedHadoopDriverProvider and asks that driver for its IHdfsService. Any step may
     * throw, and the constructor turns the throw into a validation message.
     */
    private IHdfsService createHdfsService(ResourceProviderParameters params) throws Exception {
        // An error-only parameters object has no other fields set, so it must stop here before
        // they are read.
        if (params.getErrorMessage() != null) {
            throw new IllegalStateException(params.getErrorMessage());
        }

        List<URL> urls = new ArrayList<>();
        File configDir = null;
        // When a config folder is given, its URL is the first entry in the list passed to the
        // driver provider. Without it the context gets a null folder.
        if (params.getConfigDir() != null) {
            configDir = new File(params.getConfigDir());
            urls.add(configDir.toURI().toURL());
        }

        boolean separate = false;
        // The name must match exactly. Only this distribution sets the separate flag and hands the
        // same URL list to HadoopClassPathBuilder to add the Hadoop 3 distribution; every other
        // name uses just the config folder.
        if ("NativeHadoop3".equals(params.getDistrName())) {
            separate = true;
            new HadoopClassPathBuilder(urls).addHadoop3Distribution();
        }
        // The context is kept in a field so subclasses can reach it through getDriverContext. The
        // property map may be null, since HdfsResourceProvider passes none.
        driverContext = new HadoopDriverContext(HadoopDriverLoggerAdapter.NULL_LOGGER, configDir, params.getPropertyMap(), true);
        String driverClass = params.getDriverClass();
        URL[] urlsArr = urls.toArray(new URL[urls.size()]);
        IHadoopDriverProvider prov = new FolderBasedHadoopDriverProvider(driverClass, urlsArr, separate, driverContext);
        IHdfsService hdfsService = prov.getDriver().getService(IHdfsService.class);
        // A driver without a file-system service is treated as a construction failure, like any
        // other exception here.
        if (hdfsService == null) {
            throw new IllegalStateException("Distribution does not have filesystem service.");
        }
        return hdfsService;
    }


    /**
     * Returns HadoopResource for specified path
     * Different implementation is required for webhdfs and hdfs filesystems
     *
     * @return HadoopResource for specified path
     */
    public abstract HadoopResourceBase createResource(Path path);

    @Override
    public abstract IResourceProviderType getType();

    @Override
    public IResource getResource(Path path) {
        return createResource(path);
    }

    /**
     * Path and descriptor are ignored; the only check is whether construction succeeded, and
     * nothing is added when it did.
     */
    @Override
    public void validate(Path path, IResourceDescriptor desc, IResourceValidationContext ctx) {
        if (!isValid) {
            ctx.addMessage(validationMessage.getSeverity(), validationMessage.getKey(),
                    validationMessage.getArgs());
        }
    }

    /**
     * Both this and getCanonicalPath return the path's string form without contacting the file
     * system.
     */
    public String getAbsolutePath(HadoopResourceBase resource) {
        return resource.getPath().toString();
    }

    public String getCanonicalPath(HadoopResourceBase resource) throws IOException {
        return resource.getPath().toString();
    }

    /**
     * Returns the fully qualified form produced by the connection. The path part and "/" are both
     * handed to ObjectUtils.nvl, so root is the alternative when the path part is missing.
     */
    public String getHadoopPath(HadoopResourceBase resource) throws IOException {
        IHdfsServiceConnection conn = this.createConnection();
        HdfsPath hdfsPath = new HdfsPath(ObjectUtils.nvl(new String[]{resource.getPath().getPath(), "/"}));
        return conn.makeQualified(hdfsPath);
    }

    /**
     * A missing path gives false. Other IOExceptions, including the one for an invalid provider,
     * reach the caller.
     */
    public boolean resourceExists(HadoopResourceBase resource) throws IOException {
        IHdfsServiceConnection conn = this.createConnection();

        try {
            HdfsPath hdfsPath = new HdfsPath(resource.getPath().getPath());
            IHdfsResourceDesc status = conn.getFileStatus(hdfsPath);
            return status.isDirectory() || status.isFile() || status.isSymLink();
        } catch (FileNotFoundException e) {
            return false;
        }
    }

    /**
     * The returned stream belongs to the caller, who must close it; the shared connection stays
     * open.
     */
    public InputStream getInputStream(HadoopResourceBase resource) throws IOException {
        IHdfsServiceConnection conn = this.createConnection();
        return conn.openInputStream(new HdfsPath(resource.getPath().getPath()));
    }

    public OutputStream getOutputStream(HadoopResourceBase aHdfsResource) throws IOException {
        IHdfsServiceConnection conn = this.createConnection();
        return conn.createFile(new HdfsPath(aHdfsResource.getPath().getPath()));
    }

    public boolean isFile(HadoopResourceBase aHdfsResource) throws IOException {
        IHdfsServiceConnection conn = this.createConnection();

        try {
            HdfsPath hdfsPath = new HdfsPath(aHdfsResource.getPath().getPath());
            IHdfsResourceDesc status = conn.getFileStatus(hdfsPath);
            return status.isFile();
        } catch (FileNotFoundException e) {
            return false;
        }
    }

    public boolean isDirectory(HadoopResourceBase resource) throws IOException {
        IHdfsServiceConnection conn = this.createConnection();

        try {
            HdfsPath hdfsPath = new HdfsPath(resource.getPath().getPath());
            IHdfsResourceDesc status = conn.getFileStatus(hdfsPath);
            return status.isDirectory();
        } catch (FileNotFoundException e) {
            return false;
        }
    }

    /**
     * A resource whose path part is null lists as empty without a file-system call. Each child
     * path is built by appending only the last name of the listed entry to this resource's path,
     * and createResource lets the subclass choose the child class.
     */
    public HadoopResourceBase[] listResources(HadoopResourceBase resource) throws IOException {
        IHdfsServiceConnection conn = this.createConnection();
        Path resourcePath = resource.getPath();
        if (resourcePath.getPath() == null) {
            return new HdfsResource[0];
        } else {
            HdfsPath hdfsPath = new HdfsPath(resourcePath.getPath());
            IHdfsResourceDesc[] aryDesc = conn.listResources(hdfsPath);
            HadoopResourceBase[] resources = new HadoopResourceBase[aryDesc.length];

            for (int i = 0; i < aryDesc.length; ++i) {
                Path childPath = resourcePath.createChild(aryDesc[i].getPath().getName());
                resources[i] = this.createResource(childPath);
            }

            return resources;
        }
    }

    /**
     * Unlike isFile and isDirectory, a missing path is not caught here, so the
     * FileNotFoundException propagates.
     */
    public long length(HadoopResourceBase resource) throws IOException {
        IHdfsServiceConnection conn = this.createConnection();
        HdfsPath hdfsPath = new HdfsPath(resource.getPath().getPath());
        IHdfsResourceDesc status = conn.getFileStatus(hdfsPath);
        return status.getLength();
    }

    /**
     * Sums file lengths depth first through the resource's own isFile, isDirectory and length. For
     * example, a directory holding files of 10 and 20 bytes and a subdirectory with one 5-byte
     * file gives 35. Anything that is neither a file nor a directory counts 0.
     */
    public long lengthRecursive(HadoopResourceBase resource) throws IOException {
        if (resource.isFile()) {
            return resource.length();

        } else if (resource.isDirectory()) {
            HadoopResourceBase[] listChilds = this.listResources(resource);
            long sum = 0L;
            for (HadoopResourceBase iResource : listChilds) {
                sum += this.lengthRecursive(iResource);
            }
            return sum;
        } else {
            return 0L;
        }
    }

    public long lastModified(HadoopResourceBase resource) throws IOException {
        IHdfsServiceConnection conn = this.createConnection();
        HdfsPath hdfsPath = new HdfsPath(resource.getPath().getPath());
        IHdfsResourceDesc status = conn.getFileStatus(hdfsPath);
        return status.getModificationTime();
    }

    public boolean mkdirs(HadoopResourceBase resource) throws IOException {
        IHdfsServiceConnection conn = this.createConnection();
        HdfsPath hdfsPath = new HdfsPath(resource.getPath().getPath());
        return conn.mkdirs(hdfsPath);
    }

    /**
     * A missing path yields false instead of an exception.
     */
    public boolean delete(HadoopResourceBase resource) throws IOException {
        IHdfsServiceConnection conn = this.createConnection();

        try {
            HdfsPath hdfsPath = new HdfsPath(resource.getPath().getPath());
            return conn.delete(hdfsPath, false);
        } catch (FileNotFoundException e) {
            return false;
        }
    }

    /**
     * An IOException from the rename gives false. The invalid-provider IOException is thrown
     * before the try and still reaches the caller.
     */
    public boolean move(HadoopResourceBase resource, HadoopResourceBase target) throws IOException {
        IHdfsServiceConnection conn = this.createConnection();

        try {
            HdfsPath sourcePath = new HdfsPath(resource.getPath().getPath());
            HdfsPath targetPath = new HdfsPath(target.getPath().getPath());
            return conn.rename(sourcePath, targetPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * On an invalid provider, throws an IOException whose text is the localized message for the
     * stored key and arguments. Otherwise the first caller connects under the lock with the
     * subclass's auth config, and later callers get the same connection.
     */
    private IHdfsServiceConnection createConnection() throws IOException {
        if (!isValid) {
            IMessageResources resources = PluginConfiguration.getInstance().getMessageResources();
            throw new IOException(resources.getMessage(validationMessage.getKey(), validationMessage.getArgs()));
        }
        if (this.cachedConn == null) {
            synchronized (this) {
                if (this.cachedConn == null) {
                    IHadoopAuthenticationConfig authCfg = getAuthConfig();
                    IHdfsServiceConnection conn = this.hdfsService.connect(authCfg);
                    this.cachedConn = conn;
                    return this.cachedConn;
                } else {
                    return this.cachedConn;
                }
            }
        } else {
            return this.cachedConn;
        }
    }

    /**
     * Called once, when the connection is first opened; HdfsResourceProvider returns null when no
     * HDFS service config is in use.
     */
    protected abstract IHadoopAuthenticationConfig getAuthConfig();


    /**
     * Null if construction failed before the driver context was created.
     */
    protected IHadoopDriverContext getDriverContext() {
        return driverContext;
    }
}
