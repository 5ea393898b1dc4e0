/*
 * Adapts Hadoop's FileSystem contract onto a DBFS REST client. initialize builds that client from
 * the Hadoop configuration and must run before any other call, since the client field is set only
 * there. Every file operation reduces its Path to the URI path component and forwards it to the
 * client. Reads are wrapped by a private adapter that exposes the client's seekable stream as an
 * FSInputStream, and writes are buffered. The stored working directory is only returned by
 * getWorkingDirectory and is not used when building paths.
 */
package com.garnolor.dqc.hadoop.dbricks;

import com.garnolor.dqc.databricks.api.Dbfs;
import com.garnolor.dqc.databricks.core.ClientApiDbfs;
import com.garnolor.dqc.databricks.core.DbrRestClient;
import com.garnolor.dqc.databricks.core.DbrUtils;
import com.garnolor.dqc.hadoop.HadoopConfigStore;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FSDataInputStream;
import org.apache.hadoop.fs.FSDataOutputStream;
import org.apache.hadoop.fs.FSInputStream;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.fs.permission.FsPermission;
import org.apache.hadoop.util.Progressable;

/**
 * Implements a FileSystem API over DBFS.
 *
 */
public class DbrFileSystem extends FileSystem {
    /** URI of the DBFS file system. */
    private static final URI NAME = URI.create("dbfs:///");

    /** DBFS HTTP client. */
    private ClientApiDbfs client;

    /** Working directory. */
    private Path working;

    @Override
    public void initialize(URI name, Configuration conf) throws IOException {
        // Base-class setup runs before the DBFS client is built.
        super.initialize(name, conf);

        setConf(conf);

        // Connection settings for the REST client are read from the Hadoop Configuration through
        // the config store wrapper.
        DbrRestClient client = DbrUtils.createClient(new HadoopConfigStore(conf));

        this.client = new ClientApiDbfs(client);

        // The working directory starts at the DBFS root.
        this.working = new Path("/");
    }

    @Override
    public URI getUri() {
        return NAME;
    }

    @Override
    public FSDataInputStream open(Path f, int bufferSize) throws IOException {
        // bufferSize is not used; wrapping the client's stream lets Hadoop callers seek and do
        // positioned reads.
        return new FSDataInputStream(new FSInputStreamAdapter(client.read(getPath(f))));
    }

    @Override
    public FSDataOutputStream create(Path f, FsPermission permission, boolean overwrite, int bufferSize, short replication, long blockSize,
            Progressable progress) throws IOException {
        // Only overwrite and bufferSize affect the result; permission, replication, blockSize and
        // progress are ignored, and the null statistics argument means no write statistics are
        // kept.
        return new FSDataOutputStream(new BufferedOutputStream(client.write(getPath(f), overwrite), bufferSize), null);
    }

    @Override
    public FSDataOutputStream append(Path f, int bufferSize, Progressable progress) throws IOException {
        throw new IllegalStateException("not implemented");
    }

    @Override
    public boolean rename(Path src, Path dst) throws IOException {
        // Always returns true, so a failed move can surface only as an exception from the client.
        client.move(getPath(src), getPath(dst));

        return true;
    }

    @Override
    public boolean delete(Path f, boolean recursive) throws IOException {
        // As with rename, the result is always true and failures come only as client exceptions.
        client.delete(getPath(f), recursive);

        return true;
    }

    @Override
    public FileStatus[] listStatus(Path f) throws FileNotFoundException, IOException {
        Dbfs.FileInfo[] list = client.list(getPath(f));

        // A null listing from the client yields an empty array, because the length is then 0 and
        // the loop never runs.
        FileStatus[] out = new FileStatus[list == null ? 0 : list.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = createStatus(list[i]);
        }

        return out;
    }

    @Override
    public void setWorkingDirectory(Path new_dir) {
        // Stored exactly as given, without being qualified or checked.
        working = new_dir;
    }

    @Override
    public Path getWorkingDirectory() {
        return working;
    }


    @Override
    public boolean mkdirs(Path f, FsPermission permission) throws IOException {
        // The permission argument is ignored and the result is always true.
        client.mkdirs(getPath(f));
        return true;
    }

    @Override
    public FileStatus getFileStatus(Path f) throws IOException {
        Dbfs.FileInfo fi = client.getStatus(getPath(f));
        // The client reports a missing path as null; it is turned into the FileNotFoundException
        // that FileSystem callers expect.
        if (fi == null) {
            throw new FileNotFoundException(f.toString());
        }

        return createStatus(fi);
    }

    private static String getPath(Path path) {
        return path.toUri().getPath();
    }

    private static FileStatus createStatus(Dbfs.FileInfo fi) {
        // Only size, directory flag and path come from DBFS; replication, block size and both
        // times are zero, and permission, owner and group are null.
        return new FileStatus(
                fi.file_size,
                fi.is_dir,
                0,
                0L,
                0L,
                0L,
                null,
                null,
                null,
                new Path(fi.path));
    }

    /**
     * Presents the client's DBFS stream as an FSInputStream by passing each position, seek and
     * read call straight through.
     */
    private static class FSInputStreamAdapter extends FSInputStream {
        private final ClientApiDbfs.DbrInputStream is;

        public FSInputStreamAdapter(ClientApiDbfs.DbrInputStream is) {
            this.is = is;
        }

        @Override
        public long getPos() throws IOException {
            return is.getPos();
        }

        @Override
        public void seek(long pos) throws IOException {
            is.seek(pos);
        }

        @Override
        public boolean seekToNewSource(long targetPos) throws IOException {
            // DBFS offers no alternate replica to switch to, so this always reports false.
            return false;
        }

        @Override
        public int read(long position, byte[] buffer, int offset, int length) throws IOException {
            return is.read(position, buffer, offset, length);
        }

        @Override
        public int read() throws IOException {
            return is.read();
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            return is.read(b, off, len);
        }
    }
}
