/*
 * Maps a Hadoop FileSystem onto one S3 bucket: the URI authority names the bucket, and a qualified
 * path without its leading slash becomes the object key. Directories are zero-length marker
 * objects whose key ends in a slash. mkdirs0 writes one for every missing level, and
 * safeGetFileStatus probes the marker first and then the plain key for a file. Reads go through
 * AtaS3InputStream wrapped in an FSInputStream, writes go through AtaS3OutputStream, and listings
 * and deletes page through ListObjects results. initialize must run before any other call, since
 * it sets the bucket, URI, working directory, client and encryption settings the other methods
 * use.
 */
package com.garnolor.dqc.s3.hadoop;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.amazonaws.services.s3.model.DeleteObjectsRequest;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.garnolor.dqc.commons.util.SecureUtils;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.EnumHelper;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FSDataInputStream;
import org.apache.hadoop.fs.FSDataOutputStream;
import org.apache.hadoop.fs.FSInputStream;
import org.apache.hadoop.fs.FileAlreadyExistsException;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.fs.permission.FsPermission;
import org.apache.hadoop.security.UserGroupInformation;
import org.apache.hadoop.util.Progressable;

public class AtaS3FileSystem extends FileSystem {

    private static final String SEPARATOR = "/";

    /**
     * Property names read by initialize; the key values pass through SecureUtils.decryptString,
     * and the SSE type value goes to EnumHelper.getEnumValueSafe.
     */
    public static final String ACCESS_KEY = "fs.s3.access.key";
    public static final String SECRET_KEY = "fs.s3.secret.key";
    public static final String CSE_KEY = "fs.s3.cse.key";
    public static final String SSE_TYPE = "fs.s3.sse.type";
    public static final String SSE_KEY = "fs.s3.sse.key";

    private final static InputStream ZEROIS = new ByteArrayInputStream(new byte[0]);

    private String bucket;
    /**
     * Holds only scheme and bucket, so any path part of the URI given to initialize is dropped;
     * makeQualified resolves paths against it.
     */
    private URI uri;
    /**
     * Base for relative paths; it starts as /user/<short user name>, and setWorkingDirectory
     * stores its argument as given.
     */
    private Path workingDir;
    private AmazonS3 s3;

    private S3SseType sseType;
    private String sseKey;

    @Override
    public void initialize(URI name, Configuration conf) throws IOException {
        super.initialize(name, conf);
        this.bucket = name.getAuthority();
        this.uri = URI.create(name.getScheme() + "://" + bucket);
        // The path is absolute, so qualifying it does not depend on the working directory
        // argument, which is still unassigned on a first call.
        this.workingDir = new Path("/user", getUserName()).makeQualified(uri, getWorkingDirectory());

        String accessKey = SecureUtils.decryptString(getConfParm(conf, ACCESS_KEY));
        String secretKey = SecureUtils.decryptString(getConfParm(conf, SECRET_KEY));
        String encryptKey = SecureUtils.decryptString(getConfParm(conf, CSE_KEY));
        this.sseType = EnumHelper.getEnumValueSafe(S3SseType.class, getConfParm(conf, SSE_TYPE), S3SseType.NONE);
        this.sseKey = SecureUtils.decryptString(getConfParm(conf, SSE_KEY));

        s3 = AtaS3Utils.createClient(accessKey, secretKey, null, StringUtil.trimToNull(encryptKey));

        new BasicAWSCredentials(accessKey, secretKey);
    }

    @Override
    public URI getUri() {
        return uri;
    }

    @Override
    public FSDataInputStream open(Path f, int bufferSize) throws IOException {
        // File keys carry no trailing slash; the AtaS3InputStream constructor fetches the object
        // metadata, so a missing object fails here, not on the first read.
        String key = getObjectKey(f, false);
        final AtaS3InputStream is = new AtaS3InputStream(s3, bucket, key);
        return new FSDataInputStream(new FSInputStream() {
            @Override
            public int read() throws IOException {
                return is.read();
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return is.read(b, off, len);
            }

            @Override
            public boolean seekToNewSource(long targetPos) throws IOException {
                return false;
            }

            @Override
            public void seek(long pos) throws IOException {
                is.seek(pos);
            }

            @Override
            public long getPos() throws IOException {
                return is.getPos();
            }

            @Override
            public void close() throws IOException {
                is.close();
            }
        });
    }

    @Override
    public FSDataOutputStream create(Path f, FsPermission permission, boolean overwrite, int bufferSize, short replication, long blockSize, Progressable progress) throws IOException {
        // Every missing ancestor gets a directory marker first; this throws
        // FileAlreadyExistsException when an ancestor is a file. With overwrite set, an existing
        // object is replaced when the stream closes.
        if (!overwrite && safeGetFileStatus(f) != null) {
            throw new FileAlreadyExistsException("File already exists: " + f);
        }
        mkdirs(f.getParent());
        // Bytes are only buffered until they pass the multipart limit or the stream closes, so the
        // new content may not be in S3 yet when this returns.
        AtaS3OutputStream os = new AtaS3OutputStream(s3, bucket, getObjectKey(f, false), sseType, sseKey);
        return new FSDataOutputStream(os, statistics);
    }

    @Override
    public FSDataOutputStream append(Path f, int bufferSize, Progressable progress) throws IOException {
        throw new IllegalStateException("sorry, not implemented yet");
    }

    @Override
    public boolean rename(Path src, Path dst) throws IOException {
        throw new IllegalStateException("sorry, not implemented yet");
    }

    @Override
    public boolean delete(Path f, boolean recursive) throws IOException {
        // The probe decides between file and directory; a missing path returns false without
        // deleting anything.
        FileStatus st = safeGetFileStatus(f);
        if (st == null) {
            return false;
        } else if (st.isFile()) {
            DeleteObjectRequest req = new DeleteObjectRequest(bucket, getObjectKey(f, false));
            s3.deleteObject(req);
        } else {
            // The slash keeps the prefix to the directory's own keys: for a/b, prefix a/b/ skips a
            // sibling a/bc that prefix a/b would match. For the root the key is empty and the
            // listing spans the whole bucket.
            String key = getObjectKey(f, true);
            ListObjectsRequest request = new ListObjectsRequest();
            request.setBucketName(bucket);
            request.setPrefix(key);
            // Each page of the listing is deleted in turn. The marker object itself carries the
            // prefix, so it is included.
            ObjectListing objects = s3.listObjects(request);
            while (true) {
                List<String> keys = new ArrayList<>();
                for (S3ObjectSummary summary : objects.getObjectSummaries()) {
                    // Without recursion only the marker key itself may appear; any other key under
                    // the prefix throws before the current page is deleted.
                    if (!recursive && !summary.getKey().equals(key)) {
                        throw new IOException("Directory is not empty: " + f);
                    }
                    keys.add(summary.getKey());
                }
                String[] karr = keys.toArray(new String[keys.size()]);
                DeleteObjectsRequest req = new DeleteObjectsRequest(bucket).withKeys(karr);
                s3.deleteObjects(req);
                if (!objects.isTruncated()) {
                    break;
                }
                objects = s3.listNextBatchOfObjects(objects);
            }
        }
        return true;
    }

    @Override
    public FileStatus[] listStatus(Path f) throws FileNotFoundException, IOException {
        // The trailing slash limits matches to entries inside f, and f is qualified so it can be
        // compared with the qualified parents of common prefixes.
        String key = getObjectKey(f, true);
        f = makeQualified(f);

        // The delimiter folds every deeper key into a common prefix, so summaries are direct child
        // objects and prefixes are direct child directories, with or without a marker object.
        ListObjectsRequest req = new ListObjectsRequest()
                .withBucketName(bucket)
                .withPrefix(key)
                .withDelimiter("/");

        ObjectListing list = s3.listObjects(req);
        List<S3ObjectSummary> summaries = new ArrayList<>(list.getObjectSummaries());
        List<String> prefixes = new ArrayList<>(list.getCommonPrefixes());
        while (list.isTruncated()) {
            list = s3.listNextBatchOfObjects(list);
            summaries.addAll(list.getObjectSummaries());
            prefixes.addAll(list.getCommonPrefixes());
        }
        Collection<FileStatus> out = new ArrayList<>();
        for (S3ObjectSummary objSum : summaries) {
            String objKey = objSum.getKey();
            if (objKey.equals(key)) {
                continue;
            }
            if (!objKey.startsWith(key)) {
                continue;
            }
            // Each remaining summary becomes a status at the path rebuilt from its key; a trailing
            // slash marks it as a directory.
            out.add(createFileStatus(objSum.getLastModified(), objSum.getSize(), getObjectPath(objKey), objKey.endsWith("/")));
        }

        for (String pfx : prefixes) {
            Path p = getObjectPath(pfx);
            if (f.equals(p.getParent())) {
                out.add(new FileStatus(0, true, 1, 0, 0, p));
            }
        }

        return out.toArray(new FileStatus[out.size()]);
    }

    @Override
    public void setWorkingDirectory(Path workingDir) {
        this.workingDir = workingDir;
    }

    @Override
    public Path getWorkingDirectory() {
        return workingDir;
    }

    @Override
    public boolean mkdirs(Path f, FsPermission permission) throws IOException {
        // Qualifying first gives mkdirs0 an absolute path whose getParent chain ends at the bucket
        // root.
        return mkdirs0(makeQualified(f), permission);
    }

    /**
     * Walks up to the nearest existing directory, then puts markers on the way back down: with
     * only /a present, mkdirs on /a/b/c puts a/b/ and then a/b/c/. The root always reports a
     * directory, which ends the recursion.
     */
    private boolean mkdirs0(Path f, FsPermission permission) throws IOException {
        FileStatus fs = safeGetFileStatus(f);
        if (fs != null) {
            if (fs.isDirectory()) {
                return true;
            } else {
                // A file anywhere on the path stops the walk before any marker below it is
                // written.
                throw new FileAlreadyExistsException("Path is a file: " + f);
            }
        }

        if (mkdirs0(f.getParent(), permission)) {
            String key = getObjectKey(f, true);
            ObjectMetadata meta = AtaS3Utils.createObjectMetadata(sseType);
            meta.setContentLength(0);
            PutObjectRequest req = new PutObjectRequest(bucket, key, ZEROIS, meta);
            s3.putObject(req);
            return true;
        }

        return false;
    }

    @Override
    public FileStatus getFileStatus(Path f) throws IOException {
        FileStatus out = safeGetFileStatus(f);
        if (out == null) {
            throw new FileNotFoundException("No such file or directory: " + f);
        }
        return out;
    }

    /**
     * Returns null, not an exception, when neither a directory marker nor a file object exists.
     * The marker key is tried first, so a path with both a/b/ and a/b stored reports a directory.
     */
    private FileStatus safeGetFileStatus(Path f) throws IOException {
        String key = getObjectKey(f, true);
        f = makeQualified(f);

        if (key.isEmpty()) {
            return createFileStatus(null, 0L, f, true);
        }

        try {
            ObjectMetadata meta = s3.getObjectMetadata(bucket, key);
            return createFileStatus(meta, f, true);
        } catch (AmazonS3Exception e) {
            // Only 404 means absence; any other status, such as 403, is rethrown.
            if (e.getStatusCode() != 404) {
                throw e;
            }
        }

        // Drops the slash that getObjectKey added, turning a/b/ into the file key a/b.
        key = key.substring(0, key.length() - 1);
        try {
            ObjectMetadata meta = s3.getObjectMetadata(bucket, key);
            return createFileStatus(meta, f, false);
        } catch (AmazonS3Exception e) {
            if (e.getStatusCode() != 404) {
                throw e;
            }
        }
        return null;
    }

    private FileStatus createFileStatus(ObjectMetadata meta, Path qPath, boolean isDir) {
        return createFileStatus(meta.getLastModified(), meta.getContentLength(), qPath, isDir);
    }

    /**
     * Directories get zero length and times whatever the metadata says; files get replication 1,
     * the default block size, the modification time in milliseconds or 0 when absent, and access
     * time -1.
     */
    private FileStatus createFileStatus(Date mt, long size, Path qPath, boolean isDir) {
        if (isDir) {
            return new FileStatus(0, true, 1, 0, 0, qPath);
        }
        return new FileStatus(size, false, 1,
                getDefaultBlockSize(qPath),
                mt == null ? 0 : mt.getTime(),
                -1,
                null,
                null,
                null,
                qPath);
    }

    private static String getUserName() throws IOException {
        UserGroupInformation ugi = UserGroupInformation.getCurrentUser();
        return ugi.getShortUserName();
    }

    /**
     * Returns the value of the first key that is set, in argument order, or null when none is;
     * every call here passes one key.
     */
    private static String getConfParm(Configuration conf, String... keys) {
        for (String k : keys) {
            String v = conf.get(k);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /**
     * Drops the leading slash of the qualified path, so /a/b becomes a/b, or a/b/ with forceDir.
     * The root gives an empty key, left empty even with forceDir, which safeGetFileStatus tests
     * for.
     */
    private String getObjectKey(Path path, boolean forceDir) {
        String out = makeQualified(path).toUri().getPath().substring(1);
        if (out.isEmpty()) {
            return out;
        } else if (forceDir && !out.endsWith("/")) {
            return out + "/";
        }
        return out;
    }

    /**
     * Reverses getObjectKey by restoring the leading slash and qualifying; Path normalization
     * drops the trailing slash of a marker key, so a/b/ and a/b map to the same path.
     */
    private Path getObjectPath(String key) {
        if (!key.startsWith("/")) {
            key = "/" + key;
        }
        return makeQualified(new Path(key));
    }

}
