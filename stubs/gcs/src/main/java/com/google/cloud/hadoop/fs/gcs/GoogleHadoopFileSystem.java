/*
 * Stand-in for the Cloud Storage connector's Hadoop file system (gcs-connector), which only Google Cloud Storage
 * can answer: the Google resource names this class in fs.gs.impl. The objects of gs://<bucket>/<path> are the
 * files <root>/<bucket>/<path> of a local folder; the root is the setting fs.gs.local.root (Hadoop
 * configuration or system property; default <java.io.tmpdir>/gcs). Credentials and project settings are read by
 * the real connector only.
 */
package com.google.cloud.hadoop.fs.gcs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FSDataInputStream;
import org.apache.hadoop.fs.FSDataOutputStream;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.fs.RawLocalFileSystem;
import org.apache.hadoop.fs.permission.FsPermission;
import org.apache.hadoop.util.Progressable;

/**
 * Hadoop file system of {@code gs://} paths kept in a local folder.
 */
public class GoogleHadoopFileSystem extends FileSystem {

    /** setting of the local folder holding the buckets */
    public static final String LOCAL_ROOT = "fs.gs.local.root";

    private final RawLocalFileSystem local = new RawLocalFileSystem();
    private URI uri;
    private File root;
    private Path workingDir;

    public GoogleHadoopFileSystem() {
    }

    @Override
    public void initialize(URI name, Configuration conf) throws IOException {
        super.initialize(name, conf);
        setConf(conf);
        this.uri = URI.create(name.getScheme() + "://" + name.getAuthority() + "/");
        this.root = new File(conf.get(LOCAL_ROOT,
                System.getProperty(LOCAL_ROOT, new File(System.getProperty("java.io.tmpdir"), "gcs").getPath())),
                name.getAuthority()).getAbsoluteFile();
        this.workingDir = new Path(uri);
        local.initialize(URI.create("file:///"), conf);
    }

    @Override
    public String getScheme() {
        return "gs";
    }

    @Override
    public URI getUri() {
        return uri;
    }

    /** The local file of a path of this bucket. */
    private Path toLocal(Path path) {
        String p = makeQualified(path).toUri().getPath();
        return new Path(new File(root, p).toURI());
    }

    /** The status of a local file with the path of this bucket. */
    private FileStatus toRemote(FileStatus status) throws IOException {
        String localPath = new File(status.getPath().toUri()).getAbsolutePath();
        String rel = localPath.substring(root.getPath().length()).replace(File.separatorChar, '/');
        FileStatus out = new FileStatus(status);
        out.setPath(new Path(uri.getScheme(), uri.getAuthority(), rel.isEmpty() ? "/" : rel));
        return out;
    }

    @Override
    public FSDataInputStream open(Path f, int bufferSize) throws IOException {
        return local.open(toLocal(f), bufferSize);
    }

    @Override
    public FSDataOutputStream create(Path f, FsPermission permission, boolean overwrite, int bufferSize,
            short replication, long blockSize, Progressable progress) throws IOException {
        return new FSDataOutputStream(local.create(toLocal(f), permission, overwrite, bufferSize, replication,
                blockSize, progress).getWrappedStream(), statistics);
    }

    @Override
    public FSDataOutputStream append(Path f, int bufferSize, Progressable progress) throws IOException {
        return new FSDataOutputStream(local.append(toLocal(f), bufferSize, progress).getWrappedStream(), statistics);
    }

    @Override
    public boolean rename(Path src, Path dst) throws IOException {
        return local.rename(toLocal(src), toLocal(dst));
    }

    @Override
    public boolean delete(Path f, boolean recursive) throws IOException {
        return local.delete(toLocal(f), recursive);
    }

    @Override
    public FileStatus[] listStatus(Path f) throws FileNotFoundException, IOException {
        FileStatus[] statuses = local.listStatus(toLocal(f));
        FileStatus[] out = new FileStatus[statuses.length];
        for (int i = 0; i < statuses.length; i++) {
            out[i] = toRemote(statuses[i]);
        }
        return out;
    }

    @Override
    public void setWorkingDirectory(Path newDir) {
        this.workingDir = makeQualified(newDir);
    }

    @Override
    public Path getWorkingDirectory() {
        return workingDir;
    }

    @Override
    public boolean mkdirs(Path f, FsPermission permission) throws IOException {
        return local.mkdirs(toLocal(f), permission);
    }

    @Override
    public FileStatus getFileStatus(Path f) throws IOException {
        return toRemote(local.getFileStatus(toLocal(f)));
    }

    @Override
    public void close() throws IOException {
        super.close();
        local.close();
    }
}
