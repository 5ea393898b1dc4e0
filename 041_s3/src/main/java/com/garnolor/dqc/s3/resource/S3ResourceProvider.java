/*
 * Implements the storage operations behind S3RemoteResource with one AmazonS3 client per provider,
 * created on first use. Each call resolves the resource path against the configured S3Address into
 * a bucket and an object key, then sends metadata requests, prefix listings with a "/" delimiter,
 * or put, copy and delete requests. A path counts as a directory when anything is listed under key
 * + "/", and mkdirs writes a zero-length marker object under that key. Client exceptions are
 * rethrown as IOException. The nested Type recognises "s3" paths and S3ResourceConfig configs and
 * creates providers from them.
 */
package com.garnolor.dqc.s3.resource;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.amazonaws.services.s3.model.GetObjectMetadataRequest;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.resources.IManagedResourceProvider;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.IResourceConfig;
import com.garnolor.dqc.resources.IResourceProviderType;
import com.garnolor.dqc.resources.impl.ResourceConfigBase;
import com.garnolor.dqc.resources.impl.ResourceProviderTypeBase;
import com.garnolor.dqc.resources.namedResources.INamedResourceConfig;
import com.garnolor.dqc.resources.util.ResourceConfigHelper;
import com.garnolor.dqc.resources.validation.IResourceDescriptor;
import com.garnolor.dqc.resources.validation.IResourceValidationContext;
import com.garnolor.dqc.s3.S3Address;
import com.garnolor.dqc.s3.S3Helper;
import com.garnolor.dqc.s3.config.S3Resource;
import com.garnolor.dqc.s3.hadoop.AtaS3InputStream;
import com.garnolor.dqc.s3.hadoop.AtaS3OutputStream;
import com.garnolor.dqc.s3.hadoop.AtaS3Utils;
import com.garnolor.dqc.s3.hadoop.S3Compatible;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Remote S3 resource provider
 */
public class S3ResourceProvider implements IManagedResourceProvider {

    private static final String PROTO_S3 = "s3";

    /**
     * Connection and encryption settings, read when the client is built, when objects are
     * uploaded, and when Hadoop configuration is filled in.
     */
    private final S3Resource cfg;

    /**
     * A base address built once from cfg; S3Helper.createAddress resolves every resource path
     * against it to get a bucket and a key.
     */
    private final S3Address s3Address;

    /**
     * Set by ensureConnect on first use and then reused; every method here that sends a request
     * calls ensureConnect first.
     */
    private AmazonS3 s3;

    public S3ResourceProvider(S3Resource cfg) {
        this.cfg = cfg;
        this.s3Address = S3Address.builder()
                .withType(S3Address.Type.DEFAULT_HADOOP)
                .withResource(cfg)
                .build();
    }

    public S3Resource getConfig() {
        return cfg;
    }

    public IResource getResource(Path path) {
        return new S3RemoteResource(path, this);
    }

    /**
     * Performs no checks, so any path and descriptor pass.
     */
    public void validate(Path path, IResourceDescriptor desc, IResourceValidationContext ctx) {
    }

    public IResourceProviderType getType() {
        return Type.INSTANCE;
    }

    public long lastModified(S3RemoteResource resource) throws IOException {
        try {
            // A directory has no object of its own at this key, so it reports 0 without sending a
            // request.
            if (resource.isDirectory()) {
                return 0;
            }
            ensureConnect();
            S3Address address = S3Helper.createAddress(s3Address, resource.getPath().getPath());
            ObjectMetadata md = s3.getObjectMetadata(address.getBucket(), address.getObject());
            return md.getLastModified().getTime();
        } catch (AmazonClientException e) {
            throw new IOException(e);
        }
    }

    public long lengthRecursive(S3RemoteResource resource) throws IOException {
        // A file gives its own length, a directory gives the sum over its whole subtree, and a
        // path that is neither gives 0. Example: a directory holding a.csv of 10 bytes and
        // sub/b.csv of 5 bytes gives 10 + 5 = 15.
        if (resource.isFile()) {
            return resource.length();
        } else if (resource.isDirectory()) {
            long sum = 0;
            S3RemoteResource[] listChilds = listResources(resource);
            for (S3RemoteResource iResource : listChilds) {
                sum += lengthRecursive(iResource);
            }
            return sum;
        } else {
            return 0L;
        }
    }

    public long getLength(S3RemoteResource resource) throws IOException {
        try {
            // A directory reports length 0 without reading any metadata.
            if (resource.isDirectory()) {
                return 0;
            }
            ensureConnect();
            S3Address address = S3Helper.createAddress(s3Address, resource.getPath().getPath());
            ObjectMetadata md = s3.getObjectMetadata(address.getBucket(), address.getObject());
            return md.getContentLength();
        } catch (AmazonClientException e) {
            throw new IOException(e);
        }
    }

    public boolean resourceExists(S3RemoteResource resource) throws IOException {
        // The resource exists if an object is found at the key, or at the key with its trailing
        // slash toggled. Otherwise a directory made only of deeper keys, with no marker object,
        // still counts through the listing check.
        if (getResourceMetadata(resource) != null) return true;
        return isDirectory(resource);
    }

    public ObjectMetadata getResourceMetadata(S3RemoteResource resource) throws IOException {
        ensureConnect();
        S3Address address = S3Helper.createAddress(s3Address, resource.getPath().getPath());
        String bucket = address.getBucket();
        String key = address.getObject();
        GetObjectMetadataRequest req = new GetObjectMetadataRequest(null, null).withBucketName(bucket).withKey(key);
        try {
            return s3.getObjectMetadata(req);
        } catch (AmazonServiceException e) {
            // A 404 only means there is no object at this key and leads to the second try. Any
            // other status, or a client-side failure, becomes an IOException.
            if (e.getStatusCode() != 404) {
                throw new IOException(e);
            }
        } catch (AmazonClientException e) {
            throw new IOException(e);
        }
        // Retry with opposite slash
        if (key.endsWith("/")) {
            key = key.substring(0, key.length() - 1);
        } else if (!key.endsWith("/")) {
            key = key + "/";
        }
        req = new GetObjectMetadataRequest(null, null).withBucketName(bucket).withKey(key);
        try {
            return s3.getObjectMetadata(req);
        } catch (AmazonServiceException e) {
            if (e.getStatusCode() != 404) {
                throw new IOException(e);
            }
        } catch (AmazonClientException e) {
            throw new IOException(e);
        }
        // Both keys gave 404, so null means no object was found.
        return null;
    }

    public boolean isFile(S3RemoteResource resource) throws IOException {
        try {
            ensureConnect();
            S3Address address = S3Helper.createAddress(s3Address, resource.getPath().getPath());
            String key = address.getObject();
            // The trailing slash is dropped so that a directory marker is not taken for a file.
            if (key.endsWith("/")) {
                key = key.substring(0, key.length() - 1);
            }
            // The "/" delimiter folds deeper keys into common prefixes, so only keys at this level
            // come back as object summaries.
            ListObjectsRequest req = new ListObjectsRequest().withBucketName(address.getBucket()).withPrefix(key).withDelimiter("/");
            ObjectListing list = s3.listObjects(req);
            for (S3ObjectSummary sum : list.getObjectSummaries()) {
                // Only an exact key match counts. For key "data/in", a summary "data/in.bak"
                // shares the prefix but is a different object.
                if (key.equals(sum.getKey())) return true;
            }
            return false;
        } catch (AmazonClientException e) {
            throw new IOException(e);
        }
    }

    public boolean isDirectory(S3RemoteResource resource) throws IOException {
        try {
            ensureConnect();
            S3Address address = S3Helper.createAddress(s3Address, resource.getPath().getPath());
            String key = address.getObject();
            // The trailing slash keeps the prefix to entries inside the directory, so "data/in"
            // does not match "data/input.csv".
            if (!key.endsWith("/")) {
                key = key + "/";
            }
            ListObjectsRequest req = new ListObjectsRequest().withBucketName(address.getBucket()).withPrefix(key).withDelimiter("/");
            ObjectListing list = s3.listObjects(req);
            // Any object, including the marker written by mkdirs, or any deeper common prefix
            // makes the path a directory.
            return !list.getObjectSummaries().isEmpty() || !list.getCommonPrefixes().isEmpty();
        } catch (AmazonClientException e) {
            throw new IOException(e);
        }
    }

    public S3RemoteResource[] listResources(S3RemoteResource resource) throws IOException {
        try {
            ensureConnect();
            S3Address address = S3Helper.createAddress(s3Address, resource.getPath().getPath());
            String okey = address.getObject();
            if (!okey.endsWith("/")) {
                okey = okey + "/";
            }
            ListObjectsRequest req = new ListObjectsRequest().withBucketName(address.getBucket()).withPrefix(okey).withDelimiter("/");
            ObjectListing list = s3.listObjects(req);
            List<S3RemoteResource> resources = new ArrayList<>();
            addResources(resources, resource, list, okey);
            // handle truncated responses
            while (list.isTruncated()) {
                // Each further page is requested from the previous listing until isTruncated is
                // false, so children from every page are collected.
                list = s3.listNextBatchOfObjects(list);
                addResources(resources, resource, list, okey);
            }
            return resources.toArray(new S3RemoteResource[resources.size()]);
        } catch (AmazonClientException e) {
            throw new IOException(e);
        }
    }

    private void addResources(List<S3RemoteResource> resources, S3RemoteResource resource, ObjectListing list, String okey) {
        List<S3ObjectSummary> objectSummaries = list.getObjectSummaries();
        int prefixLength = okey.length();
        for (S3ObjectSummary obj : objectSummaries) {
            String key = obj.getKey();
            // Skips the directory's own marker object, which mkdirs creates under exactly this
            // key.
            if (key.equals(okey)) continue;
            AssertUtil.assertTrue(key.startsWith(okey), "CODE: original key expected as a prefix");
            // The child name is the key with the directory prefix removed; for example,
            // "data/in/a.csv" under "data/in/" gives "a.csv".
            key = key.substring(prefixLength);
            // Listed objects get status 1, and common prefixes below get 1 << 1, the same bit that
            // S3RemoteResource.mkdirs sets.
            resources.add(new S3RemoteResource(resource.getPath().createChild(key), 1, this));
        }
        for (String key : list.getCommonPrefixes()) {
            AssertUtil.assertTrue(key.startsWith(okey), "CODE: original key expected as a prefix");
            // Common prefixes end in "/", and that is cut as well, so "data/in/sub/" gives "sub".
            key = key.substring(prefixLength, key.length() - 1);
            resources.add(new S3RemoteResource(resource.getPath().createChild(key), 1 << 1, this));
        }
    }

    public InputStream getInputStream(S3RemoteResource resource) throws IOException {
        ensureConnect();
        S3Address address = S3Helper.createAddress(s3Address, resource.getPath().getPath());
        // The stream gets the shared client and the resolved bucket and key; no existence check is
        // made here.
        return new AtaS3InputStream(s3, address.getBucket(), address.getObject());
    }

    public OutputStream getOutputStream(S3RemoteResource resource) throws IOException {
        try {
            ensureConnect();
            S3Address address = S3Helper.createAddress(s3Address, resource.getPath().getPath());
            // The server-side encryption type and key come from the configuration, so they apply
            // to every object written through this provider.
            return new AtaS3OutputStream(s3, address.getBucket(), address.getObject(), cfg.getSseType(), cfg.getSseKey());
        } catch (AmazonClientException e) {
            throw new IOException(e);
        }
    }

    public boolean copy(S3RemoteResource source, S3RemoteResource target) throws IOException {
        try {
            ensureConnect();
            S3Address sourceAddress = S3Helper.createAddress(s3Address, source.getPath().getPath());
            S3Address targetAddress = S3Helper.createAddress(s3Address, target.getPath().getPath());
            s3.copyObject(sourceAddress.getBucket(), sourceAddress.getObject(), targetAddress.getBucket(), targetAddress.getObject());
            return true;
        } catch (AmazonClientException e) {
            throw new IOException(e);
        }
    }

    public boolean move(S3RemoteResource source, S3RemoteResource target) throws IOException {
        try {
            ensureConnect();
            S3Address sourceAddress = S3Helper.createAddress(s3Address, source.getPath().getPath());
            S3Address targetAddress = S3Helper.createAddress(s3Address, target.getPath().getPath());
            s3.copyObject(sourceAddress.getBucket(), sourceAddress.getObject(), targetAddress.getBucket(), targetAddress.getObject());
            // The source is deleted only after copyObject has returned. If the copy throws, the
            // delete is never reached and the source stays in place.
            s3.deleteObject(sourceAddress.getBucket(), sourceAddress.getObject());
            return true;
        } catch (AmazonClientException e) {
            throw new IOException(e);
        }
    }

    public boolean mkdirs(S3RemoteResource resource) throws IOException {
        // Returns false without writing anything when the path already is a directory or a file.
        if (isDirectory(resource)) return false;
        if (isFile(resource)) return false;
        try {
            ensureConnect();
            S3Address address = S3Helper.createAddress(s3Address, resource.getPath().getPath());
            String key = address.getObject();
            if (!key.endsWith("/")) {
                key = key + "/";
            }
            ObjectMetadata md = new ObjectMetadata();
            md.setContentLength(0L);
            // Example: the key "logs" becomes the marker key "logs/", stored as an empty body with
            // content length 0.
            PutObjectRequest req = new PutObjectRequest(address.getBucket(), key, new ByteArrayInputStream(new byte[0]), md);
            s3.putObject(req);
            return true;
        } catch (AmazonClientException e) {
            throw new IOException(e);
        }
    }

    public boolean delete(S3RemoteResource resource) throws IOException {
        try {
            ensureConnect();
            S3Address address = S3Helper.createAddress(s3Address, resource.getPath().getPath());
            String key = address.getObject();
            // A directory is removed by deleting its marker key, which ends in "/"; a key that is
            // not a directory is deleted as given.
            if (!key.endsWith("/")) {
                boolean dir = isDirectory(resource);
                if (dir) {
                    key = key + "/";
                }
            }
            DeleteObjectRequest req = new DeleteObjectRequest(address.getBucket(), key);
            // Only this one key is deleted; keys below a directory are not listed or removed here.
            s3.deleteObject(req);
            return true;
        } catch (AmazonClientException e) {
            throw new IOException(e);
        }
    }

    private void ensureConnect() throws IOException {
        if (s3 == null) {
            // S3Compatible.AWS uses the AWS client, and any other value builds a MinIO client that
            // also gets the configured endpoint.
            if (cfg.getS3Compatible() == S3Compatible.AWS) {
                this.s3 = AtaS3Utils.createClient(cfg.getAccessKey(), cfg.getSecretKey(), cfg.getSessionToken(),
                        StringUtil.trimToNull(cfg.getClientEncryptKey()));
            } else {
                this.s3 = AtaS3Utils.createMinIOClient(cfg.getAccessKey(), cfg.getSecretKey(), cfg.getSessionToken(),
                        StringUtil.trimToNull(cfg.getClientEncryptKey()), cfg.getEndpoint());
            }

        }
    }

    /**
     * Update configuration store by configuration properties required to create {@link org.apache.hadoop.fs.FileSystem} for this resource
     *
     * @param configuration configuration to update
     */
    public void updateConfiguration(IConfigStore configuration) {
        // Uses the bucket of the configured base address rather than a resource path, and makes
        // the same AWS-or-MinIO choice as ensureConnect.
        if (cfg.getS3Compatible() == S3Compatible.AWS) {
            AtaS3Utils.initFsConf(configuration, s3Address.getBucket(), cfg.getAccessKey(), cfg.getSecretKey(), cfg.getSessionToken(), cfg.getSseType(), cfg.getSseKey(), false);
        } else {
            AtaS3Utils.initFsConfMinIO(configuration, s3Address.getBucket(), cfg.getEndpoint(), cfg.getAccessKey(),  cfg.getSecretKey(),
                    cfg.getSessionToken(), cfg.getSseType(), cfg.getSseKey());
        }

    }

    /**
     * Get hadoop access path for an S3 resource
     *
     * @param resource resource to get hadoop path for
     * @return hadoop path
     */
    public String getHadoopPath(S3RemoteResource resource) {
        // Resolves the resource path the same way as the other methods and returns the address in
        // its S3 URL form.
        S3Address address = S3Helper.createAddress(s3Address, resource.getPath().getPath());
        return address.getS3Url();
    }

    public static class Type extends ResourceProviderTypeBase<S3ResourceConfig> {

        private static Type INSTANCE = new Type();

        public boolean understands(Path path) {
            // Only paths whose protocol is exactly "s3" are understood.
            return PROTO_S3.equals(path.getProtocol());
        }

        /** {@inheritDoc} */
        public boolean understands(IResourceConfig config) {
            return config instanceof S3ResourceConfig;
        }

        /** {@inheritDoc} */
        @Override
        protected S3ResourceConfig getResourceConfig(IResourceConfig cfg) {
            return ResourceConfigHelper.adaptTo(cfg, S3ResourceConfig.class);
        }

        /** {@inheritDoc} */
        @Override
        protected IManagedResourceProvider createRealProvider(S3ResourceConfig cfg) {
            // Each real provider gets the S3Resource wrapped in the config and creates its client
            // only when it is first used.
            return new S3ResourceProvider(cfg.getConfig());
        }

    }

    /**
     * Wraps one S3Resource as a named resource config, and its name is the name of that
     * S3Resource.
     */
    public static class S3ResourceConfig extends ResourceConfigBase implements INamedResourceConfig {
        private final S3Resource config;

        public S3ResourceConfig(S3Resource config) {
            this.config = config;
        }

        public S3Resource getConfig() {
            return config;
        }

        /** {@inheritDoc} */
        public String getName() {
            return config.getName();
        }

    }

}
