/*
 * Stand-in base of the cloud file systems that only their cloud can answer (the Cloud Storage connector's
 * GoogleHadoopFileSystem, hadoop-azure's SecureAzureBlobFileSystem): the paths of one bucket or container are the
 * files of a local folder, which each file system picks from the URI it is opened with.
 */
package com.garnolor.dqc.cloudfs.standin;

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
 * Hadoop file system of cloud paths kept in a local folder.
 */
public abstract class LocalFolderFileSystem extends FileSystem {

    private final RawLocalFileSystem local = new RawLocalFileSystem();
    private URI uri;
    private File root;
    private Path workingDir;

    /**
     * The local folder holding the files of the bucket or container that {@code name} names.
     */
    protected abstract File localFolder(URI name, Configuration conf);

    /**
     * The local root folder of the setting {@code setting} (Hadoop configuration, else system property, else
     * {@code <java.io.tmpdir>/<defaultName>}).
     */
    protected static File localRoot(Configuration conf, String setting, String defaultName) {
        return new File(conf.get(setting,
                System.getProperty(setting, new File(System.getProperty("java.io.tmpdir"), defaultName).getPath())));
    }

    @Override
    public void initialize(URI name, Configuration conf) throws IOException {
        super.initialize(name, conf);
        setConf(conf);
        this.uri = URI.create(name.getScheme() + "://" + name.getAuthority() + "/");
        this.root = localFolder(name, conf).getAbsoluteFile();
        this.workingDir = new Path(uri);
        local.initialize(URI.create("file:///"), conf);
    }

    @Override
    public URI getUri() {
        return uri;
    }

    /** The local file of a path of this bucket or container. */
    private Path toLocal(Path path) {
        String p = makeQualified(path).toUri().getPath();
        return new Path(new File(root, p).toURI());
    }

    /** The status of a local file with the path of this bucket or container. */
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

    /**
     * Rename here is one move of a local file or folder, so a folder moves whole at once, unlike
     * Cloud Storage, where the connector copies and then deletes each object under the path.
     */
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
